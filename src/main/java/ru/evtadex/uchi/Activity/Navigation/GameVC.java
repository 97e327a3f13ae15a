/*
 * Shows server pages in a WebView and turns some of their navigations into app screens. onCreate
 * configures the WebView, its download listener and its client; onStart copies stored session
 * cookies into the cookie manager, picks game or page mode from the intent URL, and loads that
 * URL. For each navigation the client's handleUri decides what happens. In game mode, card
 * completion, sign-out and running out of beads open other activities, while in page mode certain
 * game links open a purchase screen through buyGame. isGame is set in onStart before loadUrl, so
 * the client's handlers, which read it, run only after it has a value.
 */
package ru.evtadex.uchi.Activity.Navigation;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.flurry.android.FlurryAgent;

import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.evtadex.uchi.Activity.LoginActivity;
import ru.evtadex.uchi.Activity.TemplateActivity;
import ru.evtadex.uchi.Activity.shop.CloudActivity;
import ru.evtadex.uchi.Helpers.Helper;
import ru.evtadex.uchi.Helpers.ISelectedData;
import ru.evtadex.uchi.Helpers.NavBar;
import ru.evtadex.uchi.Helpers.ShopSingleton;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.Models.Navigation.AccountSingleton;
import ru.evtadex.uchi.R;
import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.UserLogoutTask;

public class GameVC extends TemplateActivity implements ISelectedData{
    /**
     * Server base URL; session cookies are set against it, and isServerHost compares download
     * hosts with its host.
     */
    final String HOST = ApiFactory.UCHI_SERVER_URL;
    private WebView webView;
    /**
     * Last URL taken over by the app, set for card and purchase links and cleared when back leaves
     * the screen.
     */
    private String previousURL="";
    /**
     * Null until onStart sets it from the intent URL: true for card and olympiad-result pages.
     */
    private Boolean isGame = null;
    private Boolean needReturn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_vc);
        // True for the last card of a lesson, as GameItemsAdapter puts it.
        needReturn = getIntent().getBooleanExtra("NEEED_RETURN", false);
        webView = (WebView) findViewById(R.id.wv);
        webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        // JavaScript is needed both by the pages and by the element removals in onPageFinished;
        // DOM storage lets page scripts keep local state.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        // Cookies must be accepted for the session cookies copied in onStart to be sent;
        // third-party acceptance is a per-WebView setting that exists only from Lollipop.
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }


        // Alerts are only logged, then handled as usual by the default client.
        WebChromeClient wcc = new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.d("JS", "EXECUTED"+url+"message"+message+"result"+result);
                return super.onJsAlert(view, url, message, result);
            }
        };

        webView.setWebChromeClient(wcc);

        // Downloads leave the WebView and go to the system DownloadManager, which carries them on
        // outside the activity.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Log.e("Diploheader", "here");
                Uri downloadUri = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(downloadUri);
                request.setDescription("");

                // Pass the session cookies along with downloads from the app server
                if (isServerHost(downloadUri)) {
                    // Only the app server's host gets the stored cookies, so the session is not
                    // sent with downloads from other hosts; with no stored set, the empty default
                    // adds none.
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
                    HashSet<String> cookies = new HashSet<>();
                    cookies = (HashSet<String>) pref.getStringSet("PREF_COOKIES", cookies);
                    for (String cookie : cookies) {
                        Log.d("HEADERS", "cookie added");
                        request.addRequestHeader("Cookie", cookie);
                    }
                }
                // A URL containing "invite" gets the first title; anything else falls through to
                // the last one.
                if(url.toString().contains("invite"))
                    request.setTitle("Инструкция");
                else if(url.toString().contains("invite"))
                    request.setTitle("Развёртка");
                else
                    request.setTitle("Диплом");
                // Media scanning and the completion notification are requested only on Honeycomb
                // and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }
                String path = getApplicationContext().getFilesDir().getPath();
                DownloadManager dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // The returned download id is not kept, so the activity does not track the
                // download.
                dm.enqueue(request);

            }
        });

        webView.setWebViewClient(new WebViewClient() {

            // Older devices call this String overload and Android N and later call the request
            // one; both route through handleUri, so behaviour is the same.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUri(Uri.parse(url));
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUri(request.getUrl());
            }

            // Returns true when the app has dealt with the URI and the WebView must not load it,
            // and false to let the WebView load it. The WebView is hidden and progress shown
            // first; onPageFinished shows the WebView again once a page finishes.
            private boolean handleUri(final Uri uri) {
                Log.e("URL", "Game Uri in =" + uri);
                findViewById(R.id.progress).setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                // mailto links become a plain-text send intent, with recipient, subject, cc and
                // body taken from the parsed address.
                if (uri.toString().startsWith("mailto:")) {
                    MailTo mailTo = MailTo.parse(uri.toString());
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                    i.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                    i.putExtra(Intent.EXTRA_CC, mailTo.getCc());
                    i.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                    startActivity(i);
                    return true;
                }

                else if(isGame)
                    if(uri.toString().contains("completed")) {
                        // A played card is rated next: its id is the path segment after "cards".
                        List<String> path = uri.getPathSegments();
                        // indexOf gives -1 when there is no "cards" segment, making card 0. For
                        // example, segments [cards, 42, completed] give card 1 and id "42", while
                        // a trailing "cards" gives card equal to size and no congratulation
                        // screen. The activity closes in every case.
                        int card = path.indexOf("cards") + 1;
                        if (card > 0 && card < path.size()) {
                            Intent congrat = new Intent(GameVC.this, CongratVC.class);
                            congrat.putExtra("cardnum", path.get(card));
                            congrat.putExtra("NEED_RRETURN", needReturn);
                            startActivity(congrat);
                        }
                        GameVC.this.finish();
                    }
                    else if(uri.toString().contains("sign_out")) {
                        // The logout request runs asynchronously while local account data is
                        // cleared and the login screen opens at once.
                        UserLogoutTask logout = new UserLogoutTask();
                        logout.execute();

                        AccountSingleton.clearAccountInfo();
                        Intent intent = new Intent(GameVC.this, LoginActivity.class);
                        startActivity(intent);
                        GameVC.this.finish();}
                    else if(uri.toString().contains("no_beads_left")) {
                        // Running out of beads sends the user to TrialActivity and closes the
                        // game.
                        Intent intent = new Intent(GameVC.this, TrialActivity.class);
                        startActivity(intent);
                        GameVC.this.finish();}
                    else if (uri.toString().endsWith(".pdf")) {
                        // PDFs go to an external viewer; the listed external hosts below return
                        // false and load inside the WebView.
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                        return true;
                    }
                    else if(uri.toString().contains("connect.ok.ru"))
                        return false;
                    else if(uri.toString().contains("odnoklassniki.ru"))
                        return false;
                    else if(uri.toString().contains("facebook.com"))
                        return false;
                    else if(uri.toString().contains("vkontakte.ru"))
                        return false;
                    else if(uri.toString().contains("vk.com"))
                        return false;
                    else if(uri.toString().contains("instagram.com"))
                        return false;
                    else if(uri.toString().contains("statgrad.org"))
                        return false;
                    else if(uri.toString().contains("card"))
                    {
                        // Other card links are reloaded explicitly, with the fixed prefix swapped
                        // for the configured server URL, e.g. prefix+"/cards/7" becomes
                        // UCHI_SERVER_URL+"/cards/7". Any other game-mode link closes the screen.
                        String url = uri.toString();
                        // 22 is the length of "https://app.evtadex.ru"
                        if(url.contains("https://app.evtadex.ru"))
                            url = ApiFactory.UCHI_SERVER_URL+url.substring(22);
                        webView.loadUrl(url);
                        previousURL = uri.toString();
                        // The WebView itself loads nothing more.
                        return true;
                    }
                    else
                        GameVC.this.finish();
                else {
                    // In page mode the site root closes the screen; like the other branches that
                    // call finish without returning, it reaches the final return false.
                    if(uri.toString().equals("https://evtadex.ru/"))
                        GameVC.this.finish();
                    else if (uri.toString().contains("game__countonthefly") || uri.toString().contains("game__chocolate") || uri.toString().contains("game__transfusion") || uri.toString().contains("game__pentamino")) {
                        // Links to the four paid games open the purchase screen instead of
                        // loading.
                        previousURL = uri.toString();
                        buyGame(uri.toString());
                        return true;
                    } else if (uri.toString().contains("pruffme.com")) {
                        // Links to this host are handed to another activity in a new task and are
                        // not loaded here.
                        Intent intent = new Intent();
                        intent.setData(uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        return true;
                    } else
                        return false;
                }
                // Reached after the finish-only branches, which lets the WebView continue while
                // the activity closes.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only page mode strips elements, and evaluateJavascript exists only from KitKat,
                // so older devices keep them. The scripts rely on the page's own $ function.
                if(!isGame) {
                    // Strip the site's own navigation elements from the embedded page
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                        webView.evaluateJavascript("$('.header').remove();", null);
                        webView.evaluateJavascript("$('.olymp-header__back').remove();", null);
                        webView.evaluateJavascript("$('.name-nav').remove();", null);
                        webView.evaluateJavascript("$('.card_back').remove();", null);
                        webView.evaluateJavascript("$('.goto-cards-list').remove();", null);
                        webView.evaluateJavascript("$('.s-headbar').remove();", null);
                        webView.evaluateJavascript("$('.back_to_main-button').remove();", null);
                        webView.evaluateJavascript("$('.olympiad-student-back-button').remove();", null);
                        webView.evaluateJavascript("$(\"a[href='/main_results']\").remove();", null);
                        webView.evaluateJavascript("$(\"a[href='/home?locale=ru']\").remove();", null);
                        webView.evaluateJavascript("$('.olympiad-feb16-student-back-button').remove();", null);
                        webView.evaluateJavascript("$('.olympiad-student-back-button').remove();", null);
                        webView.evaluateJavascript("$('.olympiad-feb16-student-confirmation-screen--back-button').remove();", null);
                        webView.evaluateJavascript("$('.card_back').remove();", null);
                    }
                }
                // Undoes the hiding done in handleUri.
                findViewById(R.id.progress).setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

        });

    }

    /**
     * Matches the host against HOST, ignoring case; the result is false when HOST has no host, or
     * when the URI's host differs or is null.
     */
    private boolean isServerHost(Uri uri) {
        String serverHost = Uri.parse(HOST).getHost();
        return serverHost != null && serverHost.equalsIgnoreCase(uri.getHost());
    }

    /**
     * Builds the purchase intent from the shop singleton's email, account id and price JSON, then
     * picks the price entry named by the game in the URL. For example, a URL containing
     * "game__chocolate" with prices {"chocolate":{"amount":299}} adds Amount "299". The screen
     * starts only when an entry was chosen; a JSON error before that, or a URL that matches no
     * game, starts nothing.
     */
    private void buyGame(String toString) {

        Intent subs_in = new Intent(GameVC.this, CloudActivity.class);
        subs_in.putExtra("Email", ShopSingleton.getInstance().getEmail());
        subs_in.putExtra("AccountID", ShopSingleton.getInstance().getAccountID());
        subs_in.putExtra("Prices", ShopSingleton.getInstance().getPrices());
        JSONObject prices = null;
        JSONObject chosen = null;
        try {
            prices = new JSONObject(ShopSingleton.getInstance().getPrices());
            if (toString.contains("game__countonthefly")) {
                chosen = prices.getJSONObject("countonthefly");
                subs_in.putExtra("Text", getResources().getString(R.string.subscription_countonthefly));
                FlurryAgent.logEvent("Choose countonthefly");

            } else if (toString.contains("game__chocolate")) {
                chosen = prices.getJSONObject("chocolate");
                subs_in.putExtra("Text", getResources().getString(R.string.subscription_chocolate));
                FlurryAgent.logEvent("Choose chocolate");
            } else if (toString.contains("game__transfusion")) {
                chosen = prices.getJSONObject("transfusion");
                subs_in.putExtra("Text", getResources().getString(R.string.subscription_transfusion));
                FlurryAgent.logEvent("Choose transfusion");
            } else if (toString.contains("game__pentamino")) {
                chosen = prices.getJSONObject("pentamino");
                subs_in.putExtra("Text", getResources().getString(R.string.subscription_pentamino));
                FlurryAgent.logEvent("Choose pentamino");
            }
            if (chosen != null)
                subs_in.putExtra("Amount", String.valueOf(chosen.getInt("amount")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(chosen!=null)
            startActivity(subs_in);
    }

    @Override
    public void onStart() {
        super.onStart();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        HashSet<String> cookies = new HashSet<>();
        cookies = (HashSet<String>) pref.getStringSet("PREF_COOKIES", cookies);
        // Stored cookies go into the cookie manager before loadUrl, so the first request already
        // carries the session.
        for (String cookie : cookies) {
            Log.d("COOKIE_MAIN", "cookie set");
            CookieManager.getInstance().setCookie(HOST, cookie);
        }
        Log.d("TAGTAG", "Cookies for uchi.com set");
        String intentUrl = getIntent().getStringExtra("URL");
        // URLs containing "cards" or "passed_olympiads" open in game mode with the action bar
        // hidden.
        if(intentUrl.contains("cards") || intentUrl.contains("passed_olympiads")) {
            isGame = true;
            getSupportActionBar().hide();
        }
        else {
            NavBar.setNavBar(this);
            isGame = false;
        }
        Log.e("LURL", "Nav start");
        NavBar.setNavBar(this);
        Log.e("LURL", "Nav finish");
        if(!Helper.isTablet(GameVC.this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Log.e("LURL", "url=" + intentUrl);
        // 22 is the length of "https://app.evtadex.ru"
        if(intentUrl.contains("https://app.evtadex.ru"))
        {
            Log.e("LURL", "url will replace");
            intentUrl = ApiFactory.UCHI_SERVER_URL+intentUrl.substring(22);
        }
        String url = intentUrl;
        if(url.contains("https://app.evtadex.ru"))
            url = ApiFactory.UCHI_SERVER_URL+url.substring(22);

        // Runs on every start, so returning to this activity from another one reloads the page.
        webView.loadUrl(url);
    }






    @Override
    public void onBackPressed() {
        // Back walks the WebView history first; only when no history is left does the activity
        // close and previousURL reset.
        if(webView.canGoBack())
            webView.goBack();
        else {
            super.onBackPressed();
            previousURL="";
        }
    }


    /**
     * Refreshes the nav bar when selection data arrives.
     */
    @Override
    public void onSelectedData(Integer count) {
        NavBar.setNavBar(this);
    }
}
