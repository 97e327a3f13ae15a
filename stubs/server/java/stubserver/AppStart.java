// The app's start on its host, Robolectric: the launcher SplashActivity, created through the
// manifest with MyApplication, against the stand-in back end on a free loopback port. It follows
// the screens the app opens by itself, then prints the screen it reached and its visible texts.
// With -Dlogin=... -Dpassword=... it signs in on the login screen first.
// Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false [-Dlogin=vanya -Dpassword=vanya123]
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.evtadex.uchi.Activity.LoginActivity;
import ru.evtadex.uchi.Helpers.SplashActivity;
import ru.evtadex.uchi.R;
import ru.evtadex.uchi.Tasks.ApiFactory;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        ApiFactory.UCHI_SERVER_URL = server.start();
        System.out.println("Stand-in back end: " + ApiFactory.UCHI_SERVER_URL);
        Activity screen = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        String login = System.getProperty("login");
        if (login != null && screen instanceof LoginActivity) {
            ((TextView) screen.findViewById(R.id.login)).setText(login);
            ((TextView) screen.findViewById(R.id.password)).setText(System.getProperty("password", ""));
            screen.findViewById(R.id.toLogin).performClick();
            screen = follow(screen);
        }
        System.out.println("Screen: " + screen.getClass().getName());
        print(screen.getWindow().getDecorView(), "  ");
        server.stop();
    }

    /** Lets the screen's background loads arrive. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static Activity follow(Activity screen) throws InterruptedException {
        settle();
        Intent next;
        while ((next = shadowOf(screen).getNextStartedActivity()) != null && next.getComponent() != null) {
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            settle();
        }
        return screen;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof WebView) System.out.println(indent + "WebView: " + ((WebView) view).getUrl());
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            if (!shown.isEmpty()) System.out.println(indent + view.getClass().getSimpleName() + ": " + shown.replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }
}
