package ru.evtadex.uchi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ru.evtadex.uchi.Activity.LoginActivity;
import ru.evtadex.uchi.Helpers.ShopSingleton;
import ru.evtadex.uchi.Helpers.SplashActivity;
import ru.evtadex.uchi.Models.Navigation.AccountSingleton;
import ru.evtadex.uchi.Tasks.ApiFactory;
import stubserver.StubServer;

/**
 * Starts the stand-in back end on a free loopback port for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    protected StubServer newServer() {
        return new StubServer();
    }

    @Before
    public void startServer() throws Exception {
        server = newServer();
        ApiFactory.UCHI_SERVER_URL = server.start();
        // The app keeps these in static fields, which outlive a test's application; a new process
        // would start them afresh.
        Field client = ApiFactory.class.getDeclaredField("CLIENT");
        client.setAccessible(true);
        for (Object interceptor : ((OkHttpClient) client.get(null)).interceptors()) {
            Field context = interceptor.getClass().getDeclaredField("context");
            context.setAccessible(true);
            context.set(interceptor, RuntimeEnvironment.getApplication());
        }
        ApiFactory.uid = "";
        AccountSingleton.clearAccountInfo();
        ShopSingleton.clear();
    }

    @After
    public void stopServer() throws Exception {
        // Ends this test's screens, so that no late result of theirs reaches the next test.
        settle();
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop();
            } catch (RuntimeException ignored) {
                // not resumed
            }
            try {
                screen.destroy();
            } catch (RuntimeException ignored) {
                // already destroyed
            }
        }
        server.stop();
    }

    /** Opens the screen the activity started last, as the system would. */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(expected, next);
    }

    /** Comes back to a screen that another one covered, as Back does once that one has ended. */
    protected void reenter(Activity covered) {
        for (ActivityController<?> screen : screens) {
            if (screen.get() == covered) {
                screen.pause().stop();
                screen.restart().start().resume();
                settle();
                return;
            }
        }
        throw new AssertionError(covered + " was not opened by this test");
    }

    /** What a WebView gets for the URL: the page, fetched with the cookies the app gave it. */
    protected static String webGet(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) connection.setRequestProperty("Cookie", cookie);
        try (Scanner body = new Scanner(connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream(), "UTF-8")) {
            return body.useDelimiter("\\A").hasNext() ? body.next() : "";
        }
    }

    /** The first link of a page. */
    protected static String link(String page) {
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(page, m.find());
        return m.group(1);
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        screens.add(screen);
        screen.setup();
        settle();
        return screen.get();
    }

    /** Waits for a call that the app makes in the background, such as the logout. */
    protected void awaitCall(String call) throws InterruptedException {
        for (int i = 0; i < 100 && !server.calls().contains(call); i++) Thread.sleep(50);
        assertTrue(call + " was not made", server.calls().contains(call));
        idle();
    }

    /** Takes a step while the server holds back its answer to the call; the screen must not wait it out. */
    protected void stalled(String call, Runnable step) {
        server.stall(call);
        long start = System.nanoTime();
        step.run();
        assertTrue(call + " held the screen", System.nanoTime() - start < 5_000_000_000L);
        settle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main thread until the app's background work (tasks and loaders) has ended and its
     * results have been delivered.
     */
    protected static void settle() {
        try {
            Field field = Class.forName("android.support.v4.content.ModernAsyncTask").getField("THREAD_POOL_EXECUTOR");
            Executor[] pools = {AsyncTask.THREAD_POOL_EXECUTOR, (Executor) field.get(null)};
            for (int quiet = 0, i = 0; quiet < 2 && i < 400; i++) {
                idle();
                int busy = 0;
                for (Executor pool : pools) busy += ((ThreadPoolExecutor) pool).getActiveCount() + ((ThreadPoolExecutor) pool).getQueue().size();
                quiet = busy == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
                Thread.sleep(20);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app at its launcher. */
    protected SplashActivity launch() {
        return open(SplashActivity.class, null);
    }

    /** Starts the app, signs in on the login screen and opens the screen the app chose. */
    protected <T extends Activity> T signInFromStart(String name, String password, Class<T> home) {
        return follow(signIn(follow(launch(), LoginActivity.class), name, password), home);
    }

    protected LoginActivity signIn(LoginActivity login, String name, String password) {
        type(login, R.id.login, name);
        type(login, R.id.password, password);
        click(login, R.id.toLogin);
        return login;
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull(v);
        v.performClick();
        settle();
    }

    /** A row of a list screen, as the list builds it. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** A cell of a grid row, as the grid builds it. */
    protected static View cell(View grid, int position) {
        GridView g = (GridView) grid;
        return g.getAdapter().getView(position, null, g);
    }

    /** The drawable resource a view's background was made from. */
    protected static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
