/*
 * Robolectric tests of how the signed-in parent's cabinet in MainActivity handles links,
 * downloads, a lost network and the back key. Before each test a parent signs in from the app
 * start. The test keeps the resulting activity, its WebView and the server root, ending in one
 * slash. Most tests hand a URL to the WebView's client through tap, then use started to check
 * which activity the cabinet launched and with what extras. Others drive the download listener,
 * the connectivity shadow or the back key directly.
 */
package ru.evtadex.uchi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ru.evtadex.uchi.Activity.LoginActivity;
import ru.evtadex.uchi.Activity.MainActivity;
import ru.evtadex.uchi.Activity.Navigation.MainVC;
import ru.evtadex.uchi.Activity.shop.CloudActivity;
import ru.evtadex.uchi.Activity.shop.Shop;
import ru.evtadex.uchi.Tasks.ApiFactory;

public class WebCabinetTest extends AppTest {

    private MainActivity cabinet;
    private WebView web;
    private String host;

    @Before
    public void signInAsParent() {
        cabinet = signInFromStart("parent@example.ru", "parent123", MainActivity.class);
        web = cabinet.findViewById(R.id.webview);
        host = ApiFactory.UCHI_SERVER_URL + "/";
    }

    /** A link tapped in the cabinet's page; true when the app keeps the WebView from loading it. */
    private boolean tap(String url) {
        boolean handled = shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        settle();
        return handled;
    }

    /**
     * Robolectric removes the intent it returns, so successive calls give the launched activities
     * in order and null once none is left.
     */
    private Intent started() {
        return shadowOf(cabinet).getNextStartedActivity();
    }

    @Test
    public void studentHomeLinkReadsTheUidAndOpensNativeHome() {
        assertTrue(tap(host + "ru/students/main"));
        // The expected value is how StubServer.uid names a parent: "p" plus the absolute hash code
        // of the e-mail, which signing in sends as the uid cookie.
        assertEquals("p" + Math.abs("parent@example.ru".hashCode()), ApiFactory.uid);
        assertEquals(MainVC.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void logoutLinkSignsOut() throws Exception {
        assertTrue(tap(host + "logout?locale=ru"));
        follow(cabinet, LoginActivity.class);
        awaitCall("GET /logout");
        assertTrue(cabinet.isFinishing());
        // A new start still opens the cabinet, whose page for a signed-out visitor offers sign-in.
        MainActivity again = follow(launch(), MainActivity.class);
        WebView page = again.findViewById(R.id.webview);
        // The signed-out root page built by StubServer.rootPage has /login as its only link.
        // substring(1) drops the extracted href's leading slash because host already ends with
        // one.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, host + link(webGet(host)).substring(1)));
        follow(again, LoginActivity.class);
    }

    @Test
    public void loginLinkOpensLogin() {
        assertTrue(tap(host + "login"));
        follow(cabinet, LoginActivity.class);
    }

    @Test
    public void paymentsLinkOpensShopForThatSubject() throws Exception {
        assertTrue(tap(host + "payments/new?subject=5"));
        Intent shop = started();
        assertEquals(Shop.class.getName(), shop.getComponent().getClassName());
        assertEquals("Английский", shop.getStringExtra("curState"));
        assertEquals("parent@example.ru", shop.getStringExtra("Email"));
        assertFalse(shop.getStringExtra("AccountID").isEmpty());
        assertEquals(990, new JSONObject(shop.getStringExtra("Prices")).getJSONObject("month").getInt("amount"));
    }

    @Test
    public void slowAccountLookupOpensTheShopEachTime() {
        // Two rounds, each with the account lookup held back (StubServer delays a stalled call's
        // answer by six seconds). Shop must open both times, so a pending lookup may block neither
        // the first tap nor the repeat.
        for (int i = 0; i < 2; i++) {
            stalled("GET /api/v1/app/payments/get_user_data/",
                    () -> shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, host + "payments/new"));
            assertEquals(Shop.class.getName(), started().getComponent().getClassName());
        }
    }

    @Test
    public void gameLinksOpenCheckoutWithTheGamePrice() {
        // Two games are checked because each game path must give its own Amount, 194 and 149 here,
        // rather than one fixed price.
        assertTrue(tap(host + "games/game__chocolate"));
        Intent chocolate = started();
        assertEquals(CloudActivity.class.getName(), chocolate.getComponent().getClassName());
        assertEquals("194", chocolate.getStringExtra("Amount"));
        assertTrue(tap(host + "games/countonthefly"));
        assertEquals("149", started().getStringExtra("Amount"));
    }

    @Test
    public void pdfLinkOpensAViewer() {
        assertTrue(tap(host + "files/guide.pdf"));
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(host + "files/guide.pdf", view.getDataString());
    }

    @Test
    public void otherHostsAreBlocked() {
        // A true result with nothing started means the foreign page is neither loaded in the
        // WebView nor handed to another app.
        assertTrue(tap("http://elsewhere.example/page"));
        assertEquals(null, started());
    }

    @Test
    public void downloadsCarryTheSessionOnlyToTheServer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(web).getDownloadListener().onDownloadStart(host + "diplomas/1.pdf", "", "", "application/pdf", 10);
        shadowOf(web).getDownloadListener().onDownloadStart("http://elsewhere.example/d.pdf", "", "", "application/pdf", 10);
        // Requests come back in enqueue order: first the server's diploma, whose headers carry the
        // _auth session cookie, then the foreign file with no headers at all.
        List<List<Pair<String, String>>> headers = downloadHeaders();
        assertEquals(2, headers.size());
        assertTrue(headers.get(0).toString().contains("_auth="));
        assertTrue(headers.get(1).isEmpty());
    }

    private List<List<Pair<String, String>>> downloadHeaders() {
        DownloadManager manager = (DownloadManager) cabinet.getSystemService(Context.DOWNLOAD_SERVICE);
        List<List<Pair<String, String>>> out = new ArrayList<>();
        // Ids are probed from 0 upward until as many requests as the shadow counts have been
        // found. The bound of 10 ends the loop if ids are skipped, so a request with an id of 10
        // or more is not returned.
        for (long id = 0; out.size() < shadowOf(manager).getRequestCount() && id < 10; id++) {
            DownloadManager.Request request = shadowOf(manager).getRequest(id);
            if (request != null) out.add(shadowOf(request).getRequestHeaders());
        }
        return out;
    }

    @Test
    public void offlineShowsTheBannerAndItsButtonReloadsOnceOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) cabinet.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online NetworkInfo is kept so the same object can be restored later in the test.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertTrue(tap(host + "payments/new"));
        assertEquals(View.VISIBLE, cabinet.findViewById(R.id.banner).getVisibility());
        assertEquals(null, started());
        click(cabinet, R.id.toUchiBtn);
        assertEquals(View.VISIBLE, cabinet.findViewById(R.id.banner).getVisibility());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Loading about:blank first means the last loaded URL can equal host only if the button's
        // reload happened.
        web.loadUrl("about:blank");
        click(cabinet, R.id.toUchiBtn);
        assertEquals(View.GONE, cabinet.findViewById(R.id.banner).getVisibility());
        assertEquals(host, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void backWalksTheWebHistory() {
        // With history available, back must step the WebView back once rather than finish the
        // activity.
        shadowOf(web).setCanGoBack(true);
        cabinet.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(cabinet.isFinishing());
    }
}
