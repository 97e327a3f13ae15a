// Stand-in for the app's web back end (ApiFactory.UCHI_SERVER_URL), which can't be had here. It
// answers the calls of ../shared/SERVER.md from an in-memory state seeded from stub-data.json,
// on a free loopback port, with okhttp3's MockWebServer as the HTTP engine (it writes each
// Set-Cookie header as given).
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StubServer extends Dispatcher {

    /** Subject number (the {num} of the program calls and the beads subject id) to its name. */
    private static final String[][] SUBJECTS = {
            {"1", "Математика", "math"}, {"2", "Русский язык", "russian"},
            {"5", "Английский язык", "english"}, {"6", "Окружающий мир", "environment"}};

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /**
     * All state lives in these fields, seeded from stub-data.json on each construction and gone
     * when the process ends. Unlike a production back end, nothing is written to storage.
     */
    private final JsonObject db;
    private final List<JsonObject> students = new ArrayList<>();
    private final List<JsonObject> parents = new ArrayList<>();
    private final List<JsonObject> teachers = new ArrayList<>();
    /** Auth cookie value to the signed-in account. */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private final List<String> calls = new ArrayList<>();
    /** Calls ("METHOD /path") whose answer is held back for six seconds, as a slow network does. */
    private final Set<String> stalled = new HashSet<>();
    private final AtomicInteger nextId = new AtomicInteger(2000);
    private String base;

    public StubServer() {
        db = new JsonParser().parse(new InputStreamReader(
                StubServer.class.getResourceAsStream("/stub-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : db.getAsJsonArray("students")) students.add(account(e, "student"));
        for (JsonElement e : db.getAsJsonArray("parents")) parents.add(account(e, "parent"));
        for (JsonElement e : db.getAsJsonArray("teachers")) teachers.add(account(e, "teacher"));
    }

    private static JsonObject account(JsonElement e, String role) {
        JsonObject o = e.getAsJsonObject();
        o.addProperty("role", role);
        if (role.equals("student")) {
            o.add("passed", new JsonArray());
            o.add("ratings", new JsonObject());
        }
        return o;
    }

    /** Starts on a free loopback port and returns the base URL, without a trailing slash. */
    public String start() throws IOException {
        server.setDispatcher(this);
        server.start(InetAddress.getLoopbackAddress(), 0);
        base = "http://" + server.getHostName() + ":" + server.getPort();
        return base;
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** The requests that have arrived so far, as "METHOD /path". */
    public synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    /** The stored state of a student, found by login (ratings, avatar, e-mail, passed cards). */
    public synchronized JsonObject student(String login) {
        for (JsonObject s : students) if (s.get("login").getAsString().equals(login)) return s;
        return null;
    }

    /** The stored state of a parent or a teacher, found by e-mail. */
    public synchronized JsonObject adult(String email) {
        for (JsonObject a : adults()) if (a.get("email").getAsString().equalsIgnoreCase(email)) return a;
        return null;
    }

    /** Holds back every later answer to the call ("METHOD /path") for six seconds. */
    public synchronized void stall(String call) {
        stalled.add(call);
    }

    /** Whether a charge or a 3-D Secure commit succeeds: this stand-in's billing answers unpaid. */
    protected boolean chargeSucceeds() {
        return false;
    }

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String call = request.getMethod() + " " + request.getRequestUrl().encodedPath();
        calls.add(call);
        try {
            return route(request).setHeadersDelay(stalled.contains(call) ? 6 : 0, TimeUnit.SECONDS);
        } catch (RuntimeException e) {
            return json(400, error(String.valueOf(e)));
        }
    }

    private MockResponse route(RecordedRequest r) {
        HttpUrl url = r.getRequestUrl();
        String path = url.encodedPath();
        String m = r.getMethod();
        JsonObject me = sessions.get(cookie(r, "_auth"));

        if (m.equals("GET") && path.equals("/")) return rootPage(me);
        if (path.equals("/login")) return login(form(r));
        if (path.equals("/logout")) return html(200, "<p>До встречи!</p>").addHeader("Set-Cookie", "_auth=; Path=/; Max-Age=0");
        if (path.equals("/forget_password")) return m.equals("GET") ? tokenPage("") : resetPassword(form(r));
        if (path.equals("/guests/parent2s/new")) return invitePage(url.queryParameter("parent_code"));
        if (path.equals("/guests/parent2s")) return registerInvitedParent(form(r));
        if (path.startsWith("/api/v1/addresses/") || path.startsWith("/api/v1/teachers/boarding/")
                || path.equals("/api/v1/app/learning_levels")) return lookup(path, url);
        if (path.startsWith("/api/v1/app/teachers")) return teacher(path, body(r), me);
        if (path.equals("/api/v1/app/parent2s/create_self_education_parent")) return registerParent(body(r));
        if (path.equals("/api/v1/app/parent2s/check_code")) return checkCode(body(r));
        if (path.endsWith(".svg")) return svg(path);
        // Diploma generation comes from a plain connection that carries no cookies.
        if (path.equals("/pdf/generate")) return pdf("certificate-" + str(body(r), "client_id") + ".pdf");

        // Everything below acts for the signed-in account; most of it for a student only.
        if (me == null) return json(401, error("not signed in"));
        if (path.startsWith("/api/v1/app/payments/") || path.startsWith("/api/v1/app/cloudpayment_email"))
            return payments(path, url, r, me);
        if (!me.get("role").getAsString().equals("student")) return json(403, error("students only"));
        if (path.startsWith("/api/v1/app/student/")) return studentApi(m, path.substring(20), url, r, me);
        if (path.startsWith("/cards/")) return card(path, me);
        if (path.startsWith("/diplomas/")) return pdf("diploma.pdf");
        if (path.startsWith("/passed_olympiads/") || path.startsWith("/games/") || path.startsWith("/olympiads/")
                || path.startsWith("/payments/")) return html(200, "<h1>" + path + "</h1>");
        return json(404, error("no such page"));
    }

    // ---- sign-in, sign-out, password reset ----

    private MockResponse rootPage(JsonObject me) {
        if (me == null) return tokenPage("<a href=\"/login\">Войти</a>");
        if (me.get("role").getAsString().equals("student")) return tokenPage("");
        StringBuilder page = new StringBuilder("<h1>" + displayName(me) + "</h1>");
        if (me.has("profile")) {
            JsonObject school = me.getAsJsonObject("school");
            page.append("<p>").append(school == null ? "" : school.get("official_title").getAsString()).append("</p>");
            for (JsonElement g : me.getAsJsonArray("groups")) page.append("<p>").append(g).append("</p>");
        }
        page.append("<a href=\"/payments/new?subject=1\">Премиум</a><a href=\"/logout?locale=ru\">Выйти</a>");
        return tokenPage(page.toString());
    }

    private MockResponse login(Map<String, String> f) {
        if (!tokens.contains(f.get("authenticity_token"))) return tokenPage("<p>Сессия устарела</p>");
        String login = f.getOrDefault("login", "");
        JsonObject who = student(login);
        if (who == null) who = adult(login);
        if (who == null || !who.get("password").getAsString().equals(f.get("password")))
            return tokenPage("<p>Неверный логин или пароль</p>");
        return signIn(new MockResponse().setResponseCode(302).addHeader("Location", "/"), who);
    }

    private MockResponse signIn(MockResponse response, JsonObject who) {
        String auth = UUID.randomUUID().toString();
        sessions.put(auth, who);
        return response.addHeader("Set-Cookie", "uid=" + uid(who) + "; Path=/")
                .addHeader("Set-Cookie", "_auth=" + auth + "; Path=/");
    }

    private MockResponse resetPassword(Map<String, String> f) {
        String email = f.getOrDefault("email", "");
        boolean known = adult(email) != null;
        // No message is sent. A known address with a valid form token only gets a redirect to /,
        // whereas a live password reset mails the user.
        for (JsonObject s : students) known |= s.get("email").getAsString().equalsIgnoreCase(email) && !email.isEmpty();
        if (tokens.contains(f.get("authenticity_token")) && known)
            return new MockResponse().setResponseCode(302).addHeader("Location", "/");
        return tokenPage("<p>Такой почты нет</p>");
    }

    // ---- registration ----

    private MockResponse lookup(String path, HttpUrl url) {
        if (path.endsWith("/primary_country_info")) return json(200, db.get("country"));
        if (path.endsWith("/learning_levels")) return json(200, db.get("learning_levels"));
        String region = url.queryParameter(path.endsWith("/cities") ? "region_code" : "region");
        String query = url.queryParameter("query") == null ? "" : url.queryParameter("query").toLowerCase();
        boolean withRegion = "true".equals(url.queryParameter("with_regions"));
        JsonArray out = new JsonArray();
        if (path.endsWith("/cities")) {
            for (JsonElement e : db.getAsJsonArray("cities")) {
                JsonObject c = e.getAsJsonObject();
                boolean inRegion = c.get("region").getAsString().equals(region);
                // A single-city region answers with its own city whatever the query.
                boolean regionCity = withRegion && db.getAsJsonObject("country").getAsJsonObject("single_city_regions").has(region);
                if (inRegion && (regionCity || c.get("value").getAsString().toLowerCase().contains(query)))
                    out.add(pick(c, "id", "value"));
            }
        } else {
            String city = url.queryParameter("fias_addrobj_aoguid");
            for (JsonElement e : db.getAsJsonArray("schools")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("region").getAsString().equals(region) && (city == null || city.isEmpty() || s.get("city").getAsString().equals(city))
                        && (s.get("name").getAsString() + " " + s.get("official_title").getAsString()).toLowerCase().contains(query))
                    out.add(pick(s, "id", "name", "official_title"));
            }
        }
        return json(200, out);
    }

    private MockResponse teacher(String path, JsonObject body, JsonObject me) {
        if (path.equals("/api/v1/app/teachers")) {
            JsonObject t = body.getAsJsonObject("teacher");
            String email = str(t, "email");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || adult(email) != null || str(t, "password").isEmpty()
                    || !str(t, "password").equals(str(t, "password_confirmation")))
                return json(422, error("email is invalid or taken"));
            JsonObject created = new JsonObject();
            created.addProperty("email", email);
            created.addProperty("password", str(t, "password"));
            created.add("groups", new JsonArray());
            teachers.add(account(created, "teacher"));
            return signIn(json(200, "true"), created);
        }
        if (me == null || !me.get("role").getAsString().equals("teacher")) return json(403, error("teachers only"));
        if (path.endsWith("/create_profile")) me.add("profile", body.get("teacher"));
        else if (path.endsWith("/create_school")) me.add("school", body.get("school"));
        else if (path.endsWith("/create_group")) me.getAsJsonArray("groups").add(body.get("group"));
        else return json(404, error("no such call"));
        return json(200, "true");
    }

    private MockResponse registerParent(JsonObject b) {
        String email = str(b, "email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || adult(email) != null || str(b, "password").isEmpty()
                || str(b, "parent_name").isEmpty() || str(b, "child_name").isEmpty())
            return json(422, error("email is invalid or taken"));
        JsonObject child = new JsonObject();
        String id = String.valueOf(nextId.incrementAndGet());
        child.addProperty("login", "child" + id);
        child.addProperty("password", UUID.randomUUID().toString().substring(0, 6));
        child.addProperty("name", str(b, "child_name"));
        child.addProperty("surname", str(b, "child_surname"));
        child.addProperty("student_id", id);
        child.addProperty("parent_code", "P" + id);
        child.addProperty("has_parent", true);
        child.addProperty("avatar_id", 1);
        child.addProperty("email", "");
        child.add("premium", new JsonObject());
        JsonObject beads = new JsonObject();
        for (String[] s : SUBJECTS) beads.addProperty(s[0], 20);
        child.add("beads", beads);
        child.add("rewards", new JsonArray());
        students.add(account(child, "student"));
        JsonObject parent = new JsonObject();
        parent.addProperty("email", email);
        parent.addProperty("password", str(b, "password"));
        parent.addProperty("name", str(b, "parent_name"));
        parent.addProperty("last_name", str(b, "parent_last_name"));
        parent.addProperty("middle_name", str(b, "parent_middle_name"));
        parent.addProperty("phone", str(b, "phone"));
        JsonArray children = new JsonArray();
        children.add(new com.google.gson.JsonPrimitive(id));
        parent.add("children", children);
        parents.add(account(parent, "parent"));
        JsonObject reply = new JsonObject();
        reply.add("student", pick(child, "login", "password"));
        return signIn(json(200, reply), parent);
    }

    private MockResponse checkCode(JsonObject b) {
        JsonObject s = byParentCode(str(b, "parent_code"));
        return s == null ? json(404, error("no such code")) : json(200, pick(s, "name", "surname"));
    }

    private MockResponse invitePage(String code) {
        JsonObject s = byParentCode(code);
        return tokenPage("<p>Ребёнок:</p><p>" + (s == null ? "" : s.get("name").getAsString() + " " + s.get("surname").getAsString()) + "</p>");
    }

    private MockResponse registerInvitedParent(Map<String, String> f) {
        JsonObject child = byParentCode(f.get("parent2[parent_code]"));
        String email = f.getOrDefault("parent2[email]", "");
        if (!tokens.contains(f.get("authenticity_token")) || child == null || adult(email) != null
                || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || f.getOrDefault("parent2[password]", "").isEmpty())
            return tokenPage("<p>Проверьте данные</p>");
        JsonObject parent = new JsonObject();
        parent.addProperty("email", email);
        parent.addProperty("password", f.get("parent2[password]"));
        parent.addProperty("name", f.getOrDefault("parent2[name]", ""));
        parent.addProperty("last_name", f.getOrDefault("parent2[last_name]", ""));
        parent.addProperty("middle_name", f.getOrDefault("parent2[middle_name]", ""));
        JsonArray children = new JsonArray();
        children.add(child.get("student_id"));
        parent.add("children", children);
        parents.add(account(parent, "parent"));
        child.addProperty("has_parent", true);
        return signIn(new MockResponse().setResponseCode(302).addHeader("Location", "/"), parent);
    }

    // ---- the student's own calls ----

    private MockResponse studentApi(String m, String call, HttpUrl url, RecordedRequest r, JsonObject me) {
        switch (call) {
            case "account_info": return json(200, accountInfo(me));
            case "main_menu": return json(200, mainMenu(me));
            case "future_olymps": return json(200, db.get("future_olymps"));
            case "banner": return json(200, db.get("banner"));
            case "passed_olympiads": return json(200, db.get("passed_olympiads"));
            case "rewards": return json(200, me.get("rewards"));
            case "avatars": {
                JsonArray out = new JsonArray();
                for (JsonElement id : db.getAsJsonArray("avatars")) {
                    JsonObject a = new JsonObject();
                    a.add("id", id);
                    a.addProperty("picture_path", "{H}/avatars/avatar-" + id.getAsString() + ".svg");
                    out.add(a);
                }
                return json(200, out);
            }
            case "update_avatar":
                me.addProperty("avatar_id", Integer.parseInt(str(body(r), "avatar_id")));
                return json(200, message("Аватар изменён"));
            case "update_student_email": {
                JsonObject b = body(r);
                // The same path also receives usage events, which carry no e-mail.
                if (!b.has("email")) return json(200, message("ok"));
                me.addProperty("email", str(b, "email"));
                return json(200, message("Почта изменена"));
            }
            case "beads_left": {
                JsonObject out = new JsonObject();
                out.add("available", me.getAsJsonObject("beads").get(url.queryParameter("subject_id")));
                return json(200, out);
            }
            default:
                String[] p = call.split("/");
                if (p.length == 3 && p[0].equals("grades"))
                    return json(200, p[2].equals("program") ? program(me, p[1]) : availableLessons(me, p[1]));
                if (p.length == 3 && p[0].equals("cards")) {
                    JsonObject card = findCard(p[1]);
                    if (card == null) return json(404, error("no such card"));
                    if (p[2].equals("set_rating")) {
                        me.getAsJsonObject("ratings").add(p[1], body(r).get("rating"));
                        return json(200, message("Спасибо!"));
                    }
                    JsonObject out = new JsonObject();
                    out.addProperty("rating_type", card.has("rating_type") ? card.get("rating_type").getAsString() : "stars");
                    out.add("possible_ratings", gson.toJsonTree(new int[]{1, 2, 3, 4, 5}));
                    return json(200, out);
                }
                return json(404, error("no such call"));
        }
    }

    private JsonObject accountInfo(JsonObject me) {
        JsonObject out = pick(me, "student_id", "parent_code", "has_parent", "avatar_id", "email", "name", "surname");
        JsonArray subjects = new JsonArray();
        for (String[] s : SUBJECTS) {
            JsonElement exp = me.getAsJsonObject("premium").get(s[1]);
            JsonObject subject = new JsonObject();
            subject.addProperty("name", s[1]);
            subject.addProperty("account_type", exp == null ? "Стандарт" : "Премиум");
            subject.addProperty("subscribe", exp != null);
            subject.add("exp_date", exp == null ? JsonNull.INSTANCE : exp);
            subjects.add(subject);
        }
        out.add("subjects", subjects);
        return out;
    }

    private JsonArray mainMenu(JsonObject me) {
        JsonArray out = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("subjects")) {
            JsonObject s = e.getAsJsonObject();
            int[] done = new int[2];
            for (JsonElement sec : s.getAsJsonArray("sections")) count(me, sec.getAsJsonObject().getAsJsonArray("heads"), done);
            JsonObject item = new JsonObject();
            item.addProperty("type", 1);
            item.add("id", s.get("num"));
            item.add("title", s.get("name"));
            item.addProperty("pictURL", "{H}/img/subject-" + s.get("num").getAsString() + ".svg");
            item.addProperty("progress", 100 * done[0] / done[1]);
            item.addProperty("text", done[0] + " из " + done[1] + " заданий");
            out.add(item);
        }
        out.addAll(db.getAsJsonArray("main_menu_extra"));
        return out;
    }

    /** The subject's program as this student sees it: card looks, lesson progress, the lab. */
    private JsonArray program(JsonObject me, String num) {
        JsonObject subject = subject(num);
        JsonArray out = new JsonArray();
        boolean recommended = false;
        for (JsonElement e : subject.getAsJsonArray("sections")) {
            JsonObject sec = e.getAsJsonObject();
            JsonObject box = new JsonObject();
            box.add("title", sec.get("title"));
            box.add("color", sec.get("color"));
            int[] done = new int[2];
            count(me, sec.getAsJsonArray("heads"), done);
            box.addProperty("progress", 100 * done[0] / done[1]);
            JsonArray heads = heads(me, sec.getAsJsonArray("heads"));
            for (JsonElement h : heads) for (JsonElement l : h.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject lesson = l.getAsJsonObject();
                boolean open = lesson.get("available").getAsBoolean() && !finished(lesson);
                lesson.addProperty("recomended", open && !recommended);
                recommended |= open;
            }
            box.add("items", heads);
            out.add(box);
        }
        if (subject.has("lab")) {
            JsonObject lab = subject.getAsJsonObject("lab");
            boolean open = me.getAsJsonObject("premium").has(subject.get("name").getAsString());
            JsonObject box = new JsonObject();
            box.addProperty("pictURL", "{H}/img/lab-" + num + ".svg");
            box.addProperty("lab_open", open);
            JsonArray parts = new JsonArray();
            if (open) for (String part : new String[]{"teach", "library"}) {
                JsonObject group = new JsonObject();
                group.add("items", heads(me, lab.getAsJsonArray(part)));
                parts.add(group);
            }
            box.add("items", parts);
            out.add(box);
        }
        return out;
    }

    /** The lessons of the subject's sections that are open and not yet finished. */
    private JsonArray availableLessons(JsonObject me, String num) {
        JsonArray out = new JsonArray();
        for (JsonElement e : subject(num).getAsJsonArray("sections"))
            for (JsonElement h : heads(me, e.getAsJsonObject().getAsJsonArray("heads")))
                for (JsonElement l : h.getAsJsonObject().getAsJsonArray("items")) {
                    JsonObject lesson = l.getAsJsonObject();
                    if (lesson.get("available").getAsBoolean() && !finished(lesson)) out.add(lesson);
                }
        // As in the program, the first open, unfinished lesson is the recommended one.
        if (out.size() > 0) out.get(0).getAsJsonObject().addProperty("recomended", true);
        return out;
    }

    private JsonArray heads(JsonObject me, JsonArray seed) {
        JsonArray heads = new JsonArray();
        for (JsonElement h : seed) {
            JsonObject head = new JsonObject();
            head.add("title", h.getAsJsonObject().get("title"));
            JsonArray lessons = new JsonArray();
            for (JsonElement l : h.getAsJsonObject().getAsJsonArray("lessons")) {
                JsonObject src = l.getAsJsonObject();
                JsonObject lesson = new JsonObject();
                lesson.add("id", src.get("id"));
                lesson.add("title", src.get("title"));
                lesson.addProperty("pictURL", "{H}/img/lesson-" + src.get("id").getAsString() + ".svg");
                lesson.addProperty("available", !src.has("available") || src.get("available").getAsBoolean());
                lesson.addProperty("recomended", false);
                JsonArray cards = new JsonArray();
                int passed = 0;
                boolean previousPassed = true;
                for (JsonElement c : src.getAsJsonArray("cards")) {
                    String id = c.getAsJsonObject().get("id").getAsString();
                    boolean isPassed = me.getAsJsonArray("passed").contains(c.getAsJsonObject().get("id"));
                    JsonObject card = new JsonObject();
                    card.add("title", c.getAsJsonObject().get("title"));
                    card.addProperty("status", isPassed ? "passed" : previousPassed ? "available" : "blocked");
                    card.addProperty("pictURL", "{H}/img/card-" + id + ".svg");
                    card.addProperty("gameURL", "{H}/cards/" + id);
                    cards.add(card);
                    passed += isPassed ? 1 : 0;
                    previousPassed = isPassed;
                }
                lesson.addProperty("progress", passed + "/" + cards.size());
                lesson.add("items", cards);
                lessons.add(lesson);
            }
            head.add("items", lessons);
            heads.add(head);
        }
        return heads;
    }

    private static boolean finished(JsonObject lesson) {
        String[] p = lesson.get("progress").getAsString().split("/");
        return p[0].equals(p[1]);
    }

    private static void count(JsonObject me, JsonArray heads, int[] done) {
        for (JsonElement h : heads)
            for (JsonElement l : h.getAsJsonObject().getAsJsonArray("lessons"))
                for (JsonElement c : l.getAsJsonObject().getAsJsonArray("cards")) {
                    done[1]++;
                    if (me.getAsJsonArray("passed").contains(c.getAsJsonObject().get("id"))) done[0]++;
                }
    }

    /**
     * A card's page links to its "completed" URL; fetching that marks the card passed and, for a
     * subject without premium, spends a bead. Without beads the page links to "no_beads_left".
     */
    private MockResponse card(String path, JsonObject me) {
        String[] p = path.split("/");
        JsonObject card = findCard(p[2]);
        if (card == null) return html(404, "<p>Нет такой карточки</p>");
        String num = card.get("num").getAsString();
        boolean premium = me.getAsJsonObject("premium").has(subject(num).get("name").getAsString());
        int beads = me.getAsJsonObject("beads").get(num).getAsInt();
        if (p.length == 4 && p[3].equals("completed")) {
            if (!premium && beads == 0) return html(402, "<p>Бесплатные задания закончились</p>");
            if (!me.getAsJsonArray("passed").contains(card.get("id"))) {
                me.getAsJsonArray("passed").add(card.get("id"));
                if (!premium) me.getAsJsonObject("beads").addProperty(num, beads - 1);
            }
            return html(200, "<p>Задание выполнено!</p>");
        }
        String next = !premium && beads == 0 ? "/cards/" + p[2] + "/no_beads_left" : "/cards/" + p[2] + "/completed";
        return html(200, "<h1>" + card.get("title").getAsString() + "</h1><a id=\"done\" href=\"" + base + next + "\">Готово</a>");
    }

    /** The seeded card with that id, with the number of its subject added as "num". */
    private JsonObject findCard(String id) {
        for (JsonElement s : db.getAsJsonArray("subjects")) {
            JsonObject subject = s.getAsJsonObject();
            List<JsonArray> groups = new ArrayList<>();
            for (JsonElement sec : subject.getAsJsonArray("sections")) groups.add(sec.getAsJsonObject().getAsJsonArray("heads"));
            if (subject.has("lab")) {
                groups.add(subject.getAsJsonObject("lab").getAsJsonArray("teach"));
                groups.add(subject.getAsJsonObject("lab").getAsJsonArray("library"));
            }
            for (JsonArray heads : groups)
                for (JsonElement h : heads)
                    for (JsonElement l : h.getAsJsonObject().getAsJsonArray("lessons"))
                        for (JsonElement c : l.getAsJsonObject().getAsJsonArray("cards"))
                            if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
                                JsonObject card = copy(c);
                                card.add("num", subject.get("num"));
                                return card;
                            }
        }
        return null;
    }

    private JsonObject subject(String num) {
        for (JsonElement s : db.getAsJsonArray("subjects"))
            if (s.getAsJsonObject().get("num").getAsString().equals(num)) return s.getAsJsonObject();
        throw new IllegalArgumentException("no subject " + num);
    }

    // ---- payments ----

    private MockResponse payments(String path, HttpUrl url, RecordedRequest r, JsonObject me) {
        JsonObject prices = db.getAsJsonObject("prices");
        if (path.startsWith("/api/v1/app/cloudpayment_email")) {
            JsonObject out = new JsonObject();
            out.add("email", me.get("email"));
            return json(200, out);
        }
        if (path.equals("/api/v1/app/payments/get_user_data/")) {
            JsonObject out = new JsonObject();
            out.addProperty("accountId", uid(me));
            return json(200, out);
        }
        if (path.equals("/api/v1/app/payments/get_price_list")) {
            // A school that pays for its pupils sells nothing to them.
            if (me.has("free_school") && me.get("free_school").getAsBoolean()) return json(404, error("free school"));
            String subject = url.queryParameter("subject_id");
            // Without a subject: the mathematics list with every game.
            JsonObject list = copy(prices.get(subject == null ? "math" : subject));
            list.add("bundle", prices.get("bundle"));
            if (subject == null)
                for (Map.Entry<String, JsonElement> game : prices.getAsJsonObject("games").entrySet()) list.add(game.getKey(), game.getValue());
            return json(200, list);
        }
        if (path.equals("/api/v1/app/payments/charge_cloudpayment") || path.equals("/api/v1/app/payments/commit_cloudpayment_3ds")) {
            // Each attempt is kept with the account, as the payment system would keep it.
            if (!me.has("charges")) me.add("charges", new JsonArray());
            me.getAsJsonArray("charges").add(body(r));
            JsonObject out = new JsonObject();
            // security is always false, so this server never asks the app for the 3-D Secure step
            // that ends in commit_cloudpayment_3ds.
            out.addProperty("security", false);
            out.addProperty("success", chargeSucceeds());
            if (!chargeSucceeds()) out.addProperty("error", "unpaid");
            return json(200, out);
        }
        return json(404, error("no such call"));
    }

    // ---- helpers ----

    private List<JsonObject> adults() {
        List<JsonObject> all = new ArrayList<>(parents);
        all.addAll(teachers);
        return all;
    }

    private JsonObject byParentCode(String code) {
        for (JsonObject s : students) if (s.get("parent_code").getAsString().equalsIgnoreCase(String.valueOf(code))) return s;
        return null;
    }

    private static String uid(JsonObject who) {
        switch (who.get("role").getAsString()) {
            case "student": return who.get("student_id").getAsString();
            case "parent": return "p" + Math.abs(who.get("email").getAsString().hashCode());
            default: return "t" + Math.abs(who.get("email").getAsString().hashCode());
        }
    }

    private static String displayName(JsonObject who) {
        JsonObject names = who.has("profile") ? who.getAsJsonObject("profile") : who;
        return names.has("name") ? str(names, "last_name") + " " + str(names, "name") + " " + str(names, "middle_name")
                : who.get("email").getAsString();
    }

    private static String cookie(RecordedRequest r, String name) {
        for (String header : r.getHeaders().values("Cookie"))
            for (String pair : header.split(";")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return kv[1];
            }
        return null;
    }

    private static Map<String, String> form(RecordedRequest r) {
        Map<String, String> out = new HashMap<>();
        try {
            for (String pair : r.getBody().readUtf8().split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) out.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return out;
    }

    private static JsonObject body(RecordedRequest r) {
        String text = r.getBody().readUtf8();
        return text.isEmpty() ? new JsonObject() : copy(new JsonParser().parse(text));
    }

    private static JsonObject copy(JsonElement e) {
        return new JsonParser().parse(e.toString()).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) out.add(k, from.has(k) ? from.get(k) : JsonNull.INSTANCE);
        return out;
    }

    private static JsonObject error(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("error", text);
        return o;
    }

    private static JsonObject message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o;
    }

    private MockResponse json(int code, Object body) {
        String text = body instanceof String ? (String) body : gson.toJson(body);
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(text.replace("{H}", base));
    }

    private MockResponse html(int code, String body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><body>" + body + "</body></html>");
    }

    /** A page with a fresh authenticity_token that the next form post must send back. */
    private MockResponse tokenPage(String content) {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return html(200, "<form><input type=\"hidden\" name=\"authenticity_token\" value=\"" + token + "\"></form>" + content);
    }

    private MockResponse svg(String path) {
        boolean wide = path.contains("banner");
        // Any .svg path, known or not, answers with a plain rectangle whose colour comes from the
        // path's hash code, not with a drawn picture.
        String colour = String.format("#%06x", path.hashCode() & 0x7f7f7f);
        // A tile that the app shows without a title carries it as a word on its picture.
        String word = "";
        for (JsonElement e : db.getAsJsonArray("main_menu_extra")) {
            JsonObject tile = e.getAsJsonObject();
            if (tile.get("type").getAsInt() == 3 && tile.get("pictURL").getAsString().equals("{H}" + path))
                word = "<text x=\"50\" y=\"55\" font-size=\"8\" text-anchor=\"middle\" fill=\"#ffffff\">"
                        + tile.get("title").getAsString() + "</text>";
        }
        return new MockResponse().setHeader("Content-Type", "image/svg+xml").setBody(
                "<svg xmlns=\"http://www.w3.org/2000/svg\" viewBox=\"0 0 " + (wide ? "1200 200" : "100 100") + "\">"
                        + "<rect width=\"100%\" height=\"100%\" fill=\"" + colour + "\"/>" + word + "</svg>");
    }

    /**
     * Every diploma and certificate is the same page-less PDF; only the file name in
     * Content-Disposition differs.
     */
    private static MockResponse pdf(String name) {
        return new MockResponse().setHeader("Content-Type", "application/pdf")
                .setHeader("Content-Disposition", "attachment; filename=\"" + name + "\"")
                .setBody("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[]/Count 0>>endobj\n"
                        + "trailer<</Root 1 0 R>>\n%%EOF\n");
    }
}
