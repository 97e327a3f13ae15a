/*
 * Robolectric tests of a student's learning path against the test server. Each test signs in from
 * the launcher, opens a subject from the home menu and a lesson from the program, then opens cards
 * and plays them through GameVC's WebView. They check views, started intents, server calls and the
 * student data the server has stored. The private helpers rely on fixed list positions: home row 2
 * is the subject menu and program row 5 is the lesson grid, so reordering the adapters' rows
 * breaks them. Two accounts are used, vanya and masha, which get different subject data from the
 * server.
 */
package ru.evtadex.uchi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import ru.evtadex.uchi.Activity.LoginActivity;
import ru.evtadex.uchi.Activity.Navigation.CongratVC;
import ru.evtadex.uchi.Activity.Navigation.GameListVC;
import ru.evtadex.uchi.Activity.Navigation.GameVC;
import ru.evtadex.uchi.Activity.Navigation.MainVC;
import ru.evtadex.uchi.Activity.Navigation.SubjectVC;
import ru.evtadex.uchi.Activity.Navigation.TrialActivity;
import ru.evtadex.uchi.Activity.shop.Shop;
import ru.evtadex.uchi.Helpers.ImagesCache;
import ru.evtadex.uchi.Tasks.ApiFactory;

public class LearningTest extends AppTest {

    /**
     * Taps the given cell of the home menu grid, row 2 of the home list, and opens the SubjectVC
     * it started.
     */
    private SubjectVC subject(MainVC home, int card) {
        cell(row(home.findViewById(R.id.itemlist), 2), card).performClick();
        settle();
        return follow(home, SubjectVC.class);
    }

    /**
     * The program list of a subject screen. row() builds each row fresh from the adapter, so
     * calling this again after a reload sees the new data.
     */
    private static ListView program(SubjectVC subject) {
        return subject.findViewById(R.id.lvItems);
    }

    /**
     * Taps the given tile of the lesson grid in program row 5 and opens the GameListVC it started.
     */
    private GameListVC lesson(SubjectVC subject, int tile) {
        cell(row(program(subject), 5), tile).performClick();
        settle();
        return follow(subject, GameListVC.class);
    }

    /**
     * Builds the card fresh from the adapter, so it reflects the adapter's current data rather
     * than a view already on screen.
     */
    private static View card(GameListVC list, int index) {
        GridView grid = list.findViewById(R.id.gamelist);
        return grid.getAdapter().getView(index, null, grid);
    }

    /**
     * Works only for a card whose click starts GameVC; for a blocked card, follow fails because
     * nothing was started.
     */
    private GameVC openCard(GameListVC list, int index) {
        card(list, index).performClick();
        settle();
        return follow(list, GameVC.class);
    }

    /** Taps a link inside the game's page; true when the app keeps the WebView from loading it. */
    private static boolean tap(GameVC game, String url) {
        WebView web = game.findViewById(R.id.wv);
        // Calls the app's WebViewClient directly, as the WebView would on a navigation, and settle
        // lets any work it started finish.
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        settle();
        return handled;
    }

    /** Plays the card: its page's link is tapped and, as the WebView does, loaded. */
    private CongratVC play(GameVC game) throws Exception {
        // The card page is fetched with the app's cookies, and its first link is taken as the
        // action that plays the card.
        String link = link(webGet(shadowOf((WebView) game.findViewById(R.id.wv)).getLastLoadedUrl()));
        // The app must return false so the WebView loads the link itself, which webGet then does.
        // By then GameVC must have started CongratVC.
        assertFalse(tap(game, link));
        webGet(link);
        return follow(game, CongratVC.class);
    }

    /**
     * How many times the server has received the call, such as "GET /path", so far in this test.
     */
    private int count(String call) {
        return Collections.frequency(server.calls(), call);
    }

    @Test
    public void homeShowsBannerInviteCardMenuAndOlympiads() {
        // Home rows are 0 the banner with picture and title, 1 the panel holding mainPanelLayout,
        // 2 the subject menu with seven cells, and 4 the olympiad grid with two.
        MainVC home = signInFromStart("vanya", "vanya123", MainVC.class);
        ListView rows = home.findViewById(R.id.itemlist);
        ViewGroup banner = (ViewGroup) row(rows, 0);
        assertNotNull(((ImageView) banner.getChildAt(0)).getDrawable());
        assertEquals("Премиум со скидкой", ((TextView) banner.getChildAt(1)).getText().toString());
        assertNotNull(row(rows, 1).findViewById(R.id.mainPanelLayout));
        View menu = row(rows, 2);
        assertEquals(7, ((GridView) menu).getAdapter().getCount());
        assertEquals("Математика", text(cell(menu, 0), R.id.title));
        // vanya's first subject shows no progress yet, "0%".
        assertEquals("0%", text(cell(menu, 0), R.id.progresstext));
        assertEquals("Считай на лету", text(cell(menu, 4), R.id.title));
        View olympiads = row(rows, 4);
        assertEquals(2, ((GridView) olympiads).getAdapter().getCount());
        assertEquals("Олимпиада Дино", text(cell(olympiads, 0), R.id.title));
    }

    @Test
    public void offlineHomeShowsThePanelAndRefreshReloads() {
        signInFromStart("vanya", "vanya123", MainVC.class);
        ConnectivityManager connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Still signed in, the app launches straight to MainVC. With no active network, that
        // screen shows the noconnection panel.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainVC home = follow(launch(), MainVC.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.noconnection).getVisibility());
        // Counted before the refresh, so the asserts below check that the refresh, with the saved
        // network restored, makes exactly one new request of each.
        int menus = count("GET /api/v1/app/student/main_menu");
        int olympiads = count("GET /api/v1/app/student/future_olymps");
        shadowOf(connectivity).setActiveNetworkInfo(online);
        click(home, R.id.refresh);
        assertEquals(View.GONE, home.findViewById(R.id.noconnection).getVisibility());
        assertEquals(menus + 1, count("GET /api/v1/app/student/main_menu"));
        assertEquals(olympiads + 1, count("GET /api/v1/app/student/future_olymps"));
    }

    @Test
    public void subjectProgramShowsLessonsProgressAndTheRecommendedOne() {
        SubjectVC maths = subject(signInFromStart("vanya", "vanya123", MainVC.class), 0);
        ListView rows = program(maths);
        // Program rows are 1 the free-task alert (20 of 20 for vanya), 2 the section strip with
        // three sections, 4 the heading of the lesson group, and 5 its lesson grid.
        assertEquals("Осталось бесплатных заданий: 20 из 20", text(row(rows, 1), R.id.message));
        LinearLayout sections = row(rows, 2).findViewById(R.id.lin);
        assertEquals(3, sections.getChildCount());
        assertEquals("Числа и счёт", text(sections.getChildAt(0), R.id.title));
        assertEquals("Сложение", ((TextView) row(rows, 4)).getText().toString());
        View first = cell(row(rows, 5), 0);
        assertTrue(text(first, R.id.text).startsWith("Сложение до 10"));
        // Tile text starts with the lesson title and ends with passed over total cards, here 0/3.
        // The dino marks the recommended lesson: visible on the first tile, invisible on the
        // second.
        assertTrue(text(first, R.id.text).endsWith("0/3"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.dino).getVisibility());
        assertEquals(View.INVISIBLE, cell(row(rows, 5), 1).findViewById(R.id.dino).getVisibility());
        // The list is scrolled so that the recommended lesson's heading, row 4, is the first
        // visible row.
        assertEquals(4, rows.getFirstVisiblePosition());
        // The lesson picture is in ImagesCache under its full server URL, and the tile has a
        // drawable.
        assertNotNull(ImagesCache.getInstance().getImageFromWarehouse(ApiFactory.UCHI_SERVER_URL + "/img/lesson-211.svg"));
        assertNotNull(((ImageView) first.findViewById(R.id.img)).getDrawable());
    }

    @Test
    public void premiumAlertOnlyForAStandardSubject() {
        MainVC home = signInFromStart("masha", "masha123", MainVC.class);
        // For masha's maths, row 1 has no message view, so no alert. Her Russian shows the alert
        // with 0 of 20 left.
        assertNull(row(program(subject(home, 0)), 1).findViewById(R.id.message));
        ListView russian = program(subject(home, 1));
        assertEquals("Осталось бесплатных заданий: 0 из 20", text(row(russian, 1), R.id.message));
        // The chosen red section tints its progress in the subject's red.
        ProgressBar progress = ((LinearLayout) row(russian, 2).findViewById(R.id.lin)).getChildAt(0).findViewById(R.id.progress);
        // Layer 0 of the progress LayerDrawable carries the PorterDuff filter whose color is
        // compared.
        Drawable bar = ((LayerDrawable) progress.getProgressDrawable()).getDrawable(0);
        assertEquals(home.getColor(R.color.red), ((PorterDuffColorFilter) bar.getColorFilter()).getColor());
    }

    @Test
    public void closedLabShowsTheLockedRow() {
        SubjectVC maths = subject(signInFromStart("vanya", "vanya123", MainVC.class), 0);
        ((LinearLayout) row(program(maths), 2).findViewById(R.id.lin)).getChildAt(2).performClick();
        // Child 2 of the section strip is the lab. For vanya it adds a locked row at 3, so the
        // adapter holds four rows.
        settle();
        View locked = row(program(maths), 3);
        assertEquals(4, program(maths).getAdapter().getCount());
        // The view held from before the tap keeps its toShop button after continuecource, although
        // the rebuilt row 3 no longer has one, so it can still be clicked.
        locked.findViewById(R.id.continuecource).performClick();
        settle();
        assertFalse(row(program(maths), 3).findViewById(R.id.toShop) != null);
        locked.findViewById(R.id.toShop).performClick();
        // Only the intent is checked; Shop is never built.
        assertEquals(Shop.class.getName(), shadowOf(maths).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openLabSwitchesBetweenTeachingAndLibraryAndRefreshesItsLessons() throws Exception {
        SubjectVC maths = subject(signInFromStart("masha", "masha123", MainVC.class), 0);
        ((LinearLayout) row(program(maths), 2).findViewById(R.id.lin)).getChildAt(2).performClick();
        settle();
        // For masha the lab is open: row 3 switches between teaching, whose first lesson is Весы,
        // and the library, headed Задачи на смекалку with first lesson Спички.
        View switcher = row(program(maths), 3);
        assertTrue(text(cell(row(program(maths), 5), 0), R.id.text).startsWith("Весы"));
        switcher.findViewById(R.id.library).performClick();
        settle();
        assertEquals("Задачи на смекалку", ((TextView) row(program(maths), 4)).getText().toString());
        assertTrue(text(cell(row(program(maths), 5), 0), R.id.text).startsWith("Спички"));
        // Switched back to teaching before a lab lesson is opened.
        row(program(maths), 3).findViewById(R.id.teach).performClick();
        settle();
        // A lab lesson played, then opened again after the program's full reload (ids above 127).
        GameListVC lab = lesson(maths, 0);
        // The congratulation and lesson screens are finished by hand so that reenter can resume
        // the program as Back would.
        play(openCard(lab, 0)).finish();
        lab.finish();
        reenter(maths);
        GameListVC again = lesson(maths, 0);
        // cardpassedstand on the fon view shows the played lab card as passed.
        assertEquals(R.drawable.cardpassedstand, background(card(again, 0).findViewById(R.id.fon)));
    }

    @Test
    public void lessonCardsShowTheirStateAndOnlyOpenOnesOpen() {
        GameListVC cards = lesson(subject(signInFromStart("vanya", "vanya123", MainVC.class), 0), 0);
        // Card 0, Яблоки, is open, with card_open status and game_open_background border; card 1
        // is blocked, card_blocked_new.
        assertEquals("Яблоки", text(card(cards, 0), R.id.text));
        assertEquals(R.drawable.card_open, background(card(cards, 0).findViewById(R.id.status)));
        assertEquals(R.drawable.game_open_background, background(card(cards, 0).findViewById(R.id.border)));
        assertEquals(R.drawable.card_blocked_new, background(card(cards, 1).findViewById(R.id.status)));
        assertNotNull(((ImageView) card(cards, 0).findViewById(R.id.img)).getDrawable());
        // A click on a blocked card starts nothing. On an open card it starts GameVC with the
        // card's URL on the test server.
        card(cards, 1).performClick();
        assertNull(shadowOf(cards).getNextStartedActivity());
        card(cards, 0).performClick();
        Intent game = shadowOf(cards).getNextStartedActivity();
        assertEquals(ApiFactory.UCHI_SERVER_URL + "/cards/101", game.getStringExtra("URL"));
        // getBooleanExtra defaults to true here, so the check passes only if NEEED_RETURN is
        // present and false.
        assertFalse(game.getBooleanExtra("NEEED_RETURN", true));
    }

    @Test
    public void playedCardIsRatedStoredAndShownPassed() throws Exception {
        GameListVC cards = lesson(subject(signInFromStart("vanya", "vanya123", MainVC.class), 0), 0);
        GameVC game = openCard(cards, 0);
        // GameVC hides the action bar and has put an _auth cookie for the server into
        // CookieManager, which webGet then sends.
        assertFalse(game.getSupportActionBar().isShowing());
        assertTrue(CookieManager.getInstance().getCookie(ApiFactory.UCHI_SERVER_URL).contains("_auth="));
        CongratVC congrat = play(game);
        // Playing a card ends the game screen.
        assertTrue(game.isFinishing());
        RatingBar stars = congrat.findViewById(R.id.ratingBar);
        // The first press of button replaces the message with the rating question and shows the
        // stars; the second press sends the rating and closes the screen.
        assertEquals(View.GONE, stars.getVisibility());
        click(congrat, R.id.button);
        assertEquals("Тебе понравилось задание?", text(congrat.getWindow().getDecorView(), R.id.label));
        assertEquals(View.VISIBLE, stars.getVisibility());
        stars.setRating(4);
        click(congrat, R.id.button);
        assertTrue(congrat.isFinishing());
        // The rating is posted in the background, so the test waits for the call before reading
        // stored data: rating 4 for card 101, and 19 beads under key 1.
        awaitCall("POST /api/v1/app/student/cards/101/set_rating");
        assertEquals("4", server.student("vanya").getAsJsonObject("ratings").get("101").getAsString());
        assertEquals(19, server.student("vanya").getAsJsonObject("beads").get("1").getAsInt());
        // Back on the lesson, card 0 shows as passed and card 1 has become open.
        reenter(cards);
        assertEquals(R.drawable.card_passed_new, background(card(cards, 0).findViewById(R.id.status)));
        assertEquals(R.drawable.card_open, background(card(cards, 1).findViewById(R.id.status)));
    }

    @Test
    public void slowRatingLookupDoesNotHoldTheCongratulation() throws Exception {
        GameVC game = openCard(lesson(subject(signInFromStart("vanya", "vanya123", MainVC.class), 0), 0), 0);
        String link = link(webGet(shadowOf((WebView) game.findViewById(R.id.wv)).getLastLoadedUrl()));
        // The play is done by hand, without follow, so that the CongratVC intent can be built
        // while rating_type is stalled.
        tap(game, link);
        webGet(link);
        Intent congrat = shadowOf(game).getNextStartedActivity();
        // setup must return within the five-second limit, so CongratVC must not wait on
        // rating_type while it is created.
        stalled("GET /api/v1/app/student/cards/101/rating_type", () -> Robolectric.buildActivity(CongratVC.class, congrat).setup());
    }

    @Test
    public void finishedLessonClosesAndTheProgramCountsIt() throws Exception {
        SubjectVC maths = subject(signInFromStart("vanya", "vanya123", MainVC.class), 0);
        GameListVC cards = lesson(maths, 0);
        for (int i = 0; i < 3; i++) {
            CongratVC congrat = play(openCard(cards, i));
            click(congrat, R.id.button);
            // A card rated before shows oldRating, answered with yes_btn; otherwise five stars are
            // set before the second press.
            if (congrat.findViewById(R.id.oldRating).getVisibility() == View.VISIBLE) {
                click(congrat, R.id.yes_btn);
            } else {
                ((RatingBar) congrat.findViewById(R.id.ratingBar)).setRating(5);
            }
            click(congrat, R.id.button);
            reenter(cards);
            // reenter resumes the lesson list, which finishes itself only after the third and last
            // card (i == 2).
            assertEquals(i == 2, cards.isFinishing());
        }
        // Card 102, the second card, ends with a rating of 5.
        assertEquals("5", server.student("vanya").getAsJsonObject("ratings").get("102").getAsString());
        // ADD_PROGRESS holds 211, the id of the finished lesson whose picture is lesson-211.svg;
        // the default -1 would mean it was never written.
        assertEquals(211, PreferenceManager.getDefaultSharedPreferences(cards).getInt("ADD_PROGRESS", -1));
        reenter(maths);
        // The program now shows 3/3 for the first lesson and moves the dino to the second tile.
        assertTrue(text(cell(row(program(maths), 5), 0), R.id.text).endsWith("3/3"));
        assertEquals(View.VISIBLE, cell(row(program(maths), 5), 1).findViewById(R.id.dino).getVisibility());
    }

    @Test
    public void gameLinksSignOutOpenPdfsAndBuyGames() throws Exception {
        GameListVC cards = lesson(subject(signInFromStart("vanya", "vanya123", MainVC.class), 0), 0);
        GameVC game = openCard(cards, 0);
        // A link on the app's fixed web host is intercepted and loaded from
        // ApiFactory.UCHI_SERVER_URL with the same path.
        assertTrue(tap(game, "https://app.evtadex.ru/cards/102"));
        assertEquals(ApiFactory.UCHI_SERVER_URL + "/cards/102", shadowOf((WebView) game.findViewById(R.id.wv)).getLastLoadedUrl());
        // A PDF link is handed to another app as an ACTION_VIEW intent.
        assertTrue(tap(game, ApiFactory.UCHI_SERVER_URL + "/files/rules.pdf"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
        // sign_out opens LoginActivity and makes the logout call in the background, which is why
        // awaitCall is used.
        tap(game, ApiFactory.UCHI_SERVER_URL + "/cards/sign_out");
        follow(game, LoginActivity.class);
        awaitCall("GET /logout");

        // A GameVC opened directly with a fixed-host URL also loads that path from the test
        // server.
        Intent page = new Intent(cards, GameVC.class).putExtra("URL", "https://app.evtadex.ru/games/countonthefly");
        GameVC shop = open(GameVC.class, page);
        assertEquals(ApiFactory.UCHI_SERVER_URL + "/games/countonthefly", shadowOf((WebView) shop.findViewById(R.id.wv)).getLastLoadedUrl());
    }

    @Test
    public void outOfFreeTasksLeadsToTheShop() throws Exception {
        GameListVC cards = lesson(subject(signInFromStart("masha", "masha123", MainVC.class), 1), 0);
        GameVC game = openCard(cards, 0);
        String link = link(webGet(shadowOf((WebView) game.findViewById(R.id.wv)).getLastLoadedUrl()));
        // For masha's Russian, the card page links to no_beads_left, and tapping it opens
        // TrialActivity instead of CongratVC.
        assertTrue(link.contains("no_beads_left"));
        tap(game, link);
        TrialActivity trial = follow(game, TrialActivity.class);
        assertEquals("Бесплатные задания закончились", text(trial.getWindow().getDecorView(), R.id.label));
        click(trial, R.id.btn_update);
        // The shop intent carries the account's email, account id 1002 and a prices string that
        // mentions countonthefly.
        Intent shop = shadowOf(trial).getNextStartedActivity();
        assertEquals(Shop.class.getName(), shop.getComponent().getClassName());
        assertEquals("masha@example.ru", shop.getStringExtra("Email"));
        assertEquals("1002", shop.getStringExtra("AccountID"));
        assertTrue(shop.getStringExtra("Prices").contains("countonthefly"));
    }
}
