/*
 * Signs in from a fresh launch and checks where each kind of account lands: a student login
 * reaches the native home MainVC with the name in the nav bar, while parent and teacher emails
 * reach the web cabinet in MainActivity. Further tests check that a new launch returns to the
 * stored session. They also check that exiting clears the cached account and prices, calls logout,
 * and routes the next launch through MainVC to login.
 */
package ru.evtadex.uchi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.junit.Test;

import ru.evtadex.uchi.Activity.LoginActivity;
import ru.evtadex.uchi.Activity.MainActivity;
import ru.evtadex.uchi.Activity.Navigation.MainVC;
import ru.evtadex.uchi.Helpers.NavBar;
import ru.evtadex.uchi.Helpers.ShopSingleton;
import ru.evtadex.uchi.Models.Navigation.AccountSingleton;
import ru.evtadex.uchi.Tasks.ApiFactory;

public class SignInTest extends AppTest {

    @Test
    public void studentReachesHomeWithNameInNavBar() {
        signInFromStart("vanya", "vanya123", MainVC.class);
        assertEquals("Ваня Петров", text(NavBar.bar, R.id.fio));
    }

    @Test
    public void parentReachesWebCabinetWithSessionCookies() {
        MainActivity cabinet = signInFromStart("parent@example.ru", "parent123", MainActivity.class);
        WebView web = cabinet.findViewById(R.id.webview);
        // The cabinet opens the server's root page.
        assertEquals(ApiFactory.UCHI_SERVER_URL + "/", shadowOf(web).getLastLoadedUrl());
        // The web view shares the session through the cookie manager, so the auth cookie must be
        // set for the same URL.
        assertTrue(CookieManager.getInstance().getCookie(ApiFactory.UCHI_SERVER_URL + "/").contains("_auth="));
    }

    @Test
    public void wrongPasswordShowsErrorAndStays() {
        // Launching with no session leads to LoginActivity, where a wrong password is entered.
        LoginActivity login = signIn(follow(launch(), LoginActivity.class), "vanya", "nope");
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginError).getVisibility());
        assertEquals(login.getString(R.string.login_error), text(login.getWindow().getDecorView(), R.id.loginError));
        // A failed login opens no screen and keeps the login screen alive.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void newStartReturnsToTheStudentSession() {
        signInFromStart("vanya", "vanya123", MainVC.class);
        // A second launch with a stored student session goes straight to home, which stays open.
        assertFalse(follow(launch(), MainVC.class).isFinishing());
    }

    @Test
    public void newStartReturnsToTheWebCabinet() {
        signInFromStart("teacher@example.ru", "teacher123", MainActivity.class);
        follow(launch(), MainActivity.class);
    }

    @Test
    public void exitSignsOutAndNewStartOpensLogin() throws Exception {
        MainVC home = signInFromStart("vanya", "vanya123", MainVC.class);
        // A marker value, so the check below can tell whether exit reset the cached prices.
        ShopSingleton.getInstance().setPrices("cached");
        NavBar.bar.findViewById(R.id.exit).performClick();
        // Login takes the place of every screen, so Back cannot return to the signed-out home.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, shadowOf(home).peekNextStartedActivity().getFlags());
        follow(home, LoginActivity.class);
        // The logout request is checked after navigation, since the screen changes before the
        // server sees it.
        awaitCall("GET /logout");
        assertNull(AccountSingleton.getAccount());
        assertEquals("BAD", ShopSingleton.getInstance().getPrices());
        // The stored session is gone: the next start passes through the home screen to login.
        MainVC next = follow(launch(), MainVC.class);
        // Without a session, home finishes itself at once and hands over to login.
        assertTrue(next.isFinishing());
        follow(next, LoginActivity.class);
    }

    @Test
    public void exitImageSignsOutToo() throws Exception {
        MainVC home = signInFromStart("vanya", "vanya123", MainVC.class);
        // The exit image uses the same sign-out path as the exit text.
        NavBar.bar.findViewById(R.id.exitImg).performClick();
        follow(home, LoginActivity.class);
        awaitCall("GET /logout");
    }
}
