package ru.evtadex.uchi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.OkHttpClient;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        server.stop();
    }

    /** Opens the screen the activity started last, as the system would. */
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, next).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app at its launcher. */
    protected SplashActivity launch() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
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
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
