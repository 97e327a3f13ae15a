/*
 * Robolectric tests of the app's first screen. A launch is followed to LoginActivity. Signing in
 * with the password empty shows the empty-field error. After a second try with the login empty, no
 * request has reached the server, no activity has started and the login screen is still open.
 */
package ru.evtadex.uchi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;

import ru.evtadex.uchi.Activity.LoginActivity;

public class StartTest extends AppTest {

    @Test
    public void freshInstallOpensLogin() {
        follow(launch(), LoginActivity.class);
    }

    @Test
    public void emptyFieldShowsErrorAndSendsNothing() {
        LoginActivity login = follow(launch(), LoginActivity.class);
        signIn(login, "vanya", "");
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginError).getVisibility());
        assertEquals(login.getString(R.string.login_error_empty), text(login.getWindow().getDecorView(), R.id.loginError));
        signIn(login, "", "vanya123");
        assertTrue(server.calls().isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
