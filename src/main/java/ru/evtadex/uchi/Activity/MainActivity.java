/*
 * Hosts the server's web app in a WebView and routes its navigation to native screens for logout,
 * login, student selection, shop and payment links. onCreate sets up the WebView, a download
 * listener that hands files to DownloadManager, and a WebViewClient. That client's handleUri
 * decides for each URL whether to let the WebView load it, load it manually, open it outside the
 * app, block it or start another activity. onStart restores saved cookies and chooses which page
 * to load. The email, accountID and prices fields are filled lazily by blocking background tasks
 * and shared by every shop path, while previousURL remembers the last URL loaded through handleUri
 * so the retry button and onStart can reload it.
 */
package ru.evtadex.uchi.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import ru.evtadex.uchi.Activity.Navigation.MainVC;
import ru.evtadex.uchi.Activity.shop.CloudActivity;
import ru.evtadex.uchi.Activity.shop.Shop;
import ru.evtadex.uchi.Helpers.FileDownloader;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.Models.Navigation.AccountSingleton;
import ru.evtadex.uchi.R;
import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.GetAccountIDParentTask;
import ru.evtadex.uchi.Tasks.GetAccountIDTask;
import ru.evtadex.uchi.Tasks.GetCurrentPricesParentTask;
import ru.evtadex.uchi.Tasks.GetCurrentPricesTask;
import ru.evtadex.uchi.Tasks.GetEmailTask;
import ru.evtadex.uchi.Tasks.UserLogoutTask;

public class MainActivity extends Activity {

    /**
     * Removes every WebView cookie. From API 22 it uses removeAllCookies with no callback and then
     * flush to persist the removal. Below that it uses the older CookieSyncManager sequence, whose
     * instance is created before CookieManager is touched and synced afterwards so the deletion
     * reaches storage.
     */
    @SuppressWarnings("deprecation")
    public static void clearCookies(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Log.d("Clear cookie", "Using clearCookies code for API >=" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            Log.d("Clear cookie", "Using clearCookies code for API <" + String.valueOf(Build.VERSION_CODES.LOLLIPOP_MR1));
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * Server URL with a trailing slash. It is the main-page URL, the domain onStart restores
     * cookies under, and the reference host and scheme for isServerUri and handleUri.
     */
    final String HOST = ApiFactory.UCHI_SERVER_URL + "/";
    /**
     * Assigned only in onCreate, so the shop paths that log through it must run after onCreate.
     */
    AppEventsLogger logger = null;
    /**
     * email, accountID and prices start empty, and the shop paths fetch each one only while it
     * still holds that initial value, then reuse it. prices holds JSON text, which the
     * countonthefly branch parses.
     */
    String email = "";
    String accountID = "";
    String prices = "";
    private UserLogoutTask mLogoutTask = null;

    private WebView webView;
    /**
     * Last URL handed to loadUrl by handleUri, stored as received. When it is empty, onStart picks
     * the start page and the retry button loads HOST. It is cleared on logout and when Back leaves
     * the activity.
     */
    private String previousURL = "";
    private String currentChild = "";

    /**
     * Offline banner and its retry button; isNetworkAvailable swaps this banner with the WebView.
     */
    private LinearLayout errorLayout = null;
    private Button btn = null;

    /**
     * Masks the screen-size bits of screenLayout, so large and xlarge screens count as tablets.
     * onStart locks every other device to landscape.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Set to true before each jump to a shop or payment screen and reset to false in onStart.
     */
    private boolean toShopFlag = false;

    /**
     * Walks back through the WebView's own history first. Only when that history is empty does the
     * activity handle Back, and previousURL is cleared so a later onStart does not reload the last
     * page.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            previousURL = "";
        }
    }


    /**
     * Collects email, account ID and prices with blocking get calls and starts Shop with them as
     * extras. Timeouts and task failures are caught and printed, so the extras carry whatever the
     * fields hold, possibly still empty. input is a payment URL whose subject number selects
     * curState; onStart passes null, which adds no curState.
     */
    public void toShopAction(String input) {
        toShopFlag = true;
        Intent goToShop = new Intent(MainActivity.this, Shop.class);
        try {
            if(email == ""){
                // email and accountID are fetched only while they are still empty, each time by a
                // new task. The email wait is limited to 5 seconds, account and prices to 3.
                email = new GetEmailTask().execute().get(5, TimeUnit.SECONDS);
            }

            // prices is fetched only in the same step as accountID, so once accountID holds a
            // value, later calls never fetch prices again, even if the first prices fetch timed
            // out.
            if(accountID == ""){
                accountID = new GetAccountIDTask().execute().get(3, TimeUnit.SECONDS);
                prices = new GetCurrentPricesTask().execute().get(3, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

        goToShop.putExtra("Email", email);
        goToShop.putExtra("AccountID", accountID);
        goToShop.putExtra("Prices", prices);
        // Each subject check runs independently. For example, ".../payments/?subject=2" contains
        // "subject" and "subject=2", so curState gets the second name. A number with no matching
        // check, such as subject=3, adds no curState.
        if (input != null) {
            if (input.contains("subject")) {
                if (input.contains("subject=1"))
                    goToShop.putExtra("curState", "Математика");
                if (input.contains("subject=2"))
                    goToShop.putExtra("curState", "Русский");
                if (input.contains("subject=5"))
                    goToShop.putExtra("curState", "Английский");
                if (input.contains("subject=6"))
                    goToShop.putExtra("curState", "Окружающий");
            }
        }
        FlurryAgent.logEvent("Go to shop view");
        logger.logEvent("Go to shop view");
        startActivity(goToShop);
    }

    /**
     * Works like toShopAction, but account ID and prices come from the parent tasks, which receive
     * input as their argument. Every wait is 3 seconds, and no curState is set. New task objects
     * are created on each call because an AsyncTask can be executed only once.
     */
    public void toParentShopAction(String input) {
        {
            toShopFlag = true;
            GetAccountIDParentTask mAccountIDParentTask = new GetAccountIDParentTask();
            GetCurrentPricesParentTask mPricesParentTask = new GetCurrentPricesParentTask();
            Intent goToShop = new Intent(MainActivity.this, Shop.class);
            try {
                if (email == "") {
                    email = new GetEmailTask().execute().get(3, TimeUnit.SECONDS);
                }

                if (accountID == "") {
                    accountID = mAccountIDParentTask.execute(input).get(3, TimeUnit.SECONDS);
                    prices = mPricesParentTask.execute(input).get(3, TimeUnit.SECONDS);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                Log.e("ERR", "time is over");
                e.printStackTrace();
            }
            // Shop is started even if any of the three values is still empty after a timeout or
            // failure.
            Log.d("FROMACTION", "email=" + email + "accountID="+accountID + "prices="+prices);
            goToShop.putExtra("Email", email);
            goToShop.putExtra("AccountID", accountID);
            goToShop.putExtra("Prices", prices);
            FlurryAgent.logEvent("Go to shop view");
            logger.logEvent("Go to shop view");
            startActivity(goToShop);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be assigned before any WebView callback can reach the shop paths that log through
        // it.
        logger = AppEventsLogger.newLogger(this);

        Log.e("PICR", "onCreate");
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit().putString("Prev_user", "1").apply(); //store "valid" logged in user


        // The spinner stays visible until the first onPageFinished hides it.
        findViewById(R.id.progress).setVisibility(View.VISIBLE);

        webView = (WebView) findViewById(R.id.webview);
        errorLayout = (LinearLayout) findViewById(R.id.banner);
        btn = (Button) findViewById(R.id.toUchiBtn);

        errorLayout.setVisibility(View.GONE);
        // Wide viewport with overview mode fits the page width to the screen. JavaScript and DOM
        // storage are turned on for the web app's scripts, and form data is not saved.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSaveFormData(false);

        webView.getSettings().setAllowContentAccess(true);
        // Stops pages loaded from file URLs from reading content of other origins.
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        // Remote WebView debugging is turned on only for debuggable builds; the call exists from
        // KitKat on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(
                    (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        // Converts each WebView download into a DownloadManager request saved to the public
        // Downloads folder. Its title and fixed file name depend only on whether the URL contains
        // "invite".
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Log.e("Diploheader", "here");

                DownloadManager.Request myRequest = new DownloadManager.Request(
                                Uri.parse(url));//Create a download request with where you want to download the file
                myRequest.setDescription(""); // to notify the user what is being downloaded
                // Reads the same PREF_COOKIES set that onStart restores into CookieManager. Its
                // cookies are attached, each as a separate Cookie header, only when isServerUri
                // matches both host and scheme, so other hosts never receive them.
                SharedPreferences setCookies = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
                Set<String> cookies = setCookies.getStringSet("PREF_COOKIES", new HashSet<String>());
                if (isServerUri(Uri.parse(url))) {
                    for(String cookie: cookies){
                        Log.d("HEADERS", "cookie added");
                        myRequest.addRequestHeader("Cookie", cookie);
                    }
                }
                if(url.toString().contains("invite"))
                    myRequest.setTitle("Инструкция");
                else
                    myRequest.setTitle("Диплом");

                // The media scan and the completed-download notification are set only from
                // Honeycomb on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    myRequest.allowScanningByMediaScanner();
                    myRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                }
                if(url.toString().contains("invite"))
                    myRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "instruction-file.pdf");
                else
                    myRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "diplom-file.pdf");

                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // From API 23, the request is enqueued only if write permission is already held.
                // Otherwise the permission dialog opens with request code 1, and this download is
                // not enqueued.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        //If you have access , do what you have to do with downloadmanager
                        manager.enqueue(myRequest);
                    }else{
                        ActivityCompat.requestPermissions(MainActivity.this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);

                    }
                } else {
                    // below API 23 the permission is granted at install time
                    manager.enqueue(myRequest);
                }

            }

        });

        // Cookies are accepted globally. Third-party cookies are allowed for this WebView from
        // Lollipop, where the per-WebView setting exists.
        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        // Retries only when isNetworkAvailable reports a connection; that call also brings the
        // WebView back in place of the banner. It reloads previousURL, or HOST if no page has been
        // recorded.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    if (previousURL != "") {
                        webView.loadUrl(previousURL);
                    } else {
                        webView.loadUrl(HOST);
                    }
                }
            }
        });

        // Both overloads funnel into handleUri: the String one serves older APIs and the request
        // one API 24 and up. Returning true stops the WebView from loading the URL itself, and
        // returning false lets it load.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String internalUrl) {
                Uri url = Uri.parse(internalUrl);
                return handleUri(url);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUri(request.getUrl());
            }

            // Checks run in a fixed order and the first match wins. Offline URLs are blocked, the
            // exact teacher guide loads in the WebView, listed outside sites open externally, and
            // every other host is blocked. On the server host the order is: main page, logout,
            // login, student main, pretend, guests/parent, .pdf, chocolate, countonthefly,
            // payments, then a manual loadUrl. So ".../payments/login" is treated as login, not
            // payment.
            private boolean handleUri(Uri uri) {
                Log.e("URL", "Main Uri in =" + uri);
                String host = uri.getHost();


                // isNetworkAvailable also shows the offline banner here, so a tap while offline
                // leaves the banner visible and loads nothing.
                if (!isNetworkAvailable()) {
                    return true;
                } else {

                    // Returning false lets the WebView load this exact URL itself; it is checked
                    // before the later .pdf rule, so it never reaches the external viewer.
                    if ((uri.toString().equals(ApiFactory.UCHI_SERVER_URL + "/invite_codes_guide_for_teacher.pdf")))
                    {
                        Log.e("TAG", "pdf instruction here");
                        return false;
                    }

                    // Only logged; no return here, so these URLs continue through the checks
                    // below.
                    if (uri.toString().contains("pdf.example"))
                    {
                        Log.e("TAG", "pdf here");
                    }
                    // links to these sites are opened outside the app
                    if (uri.toString().contains("bizolymp.ru")
                            || uri.toString().equalsIgnoreCase("https://home.example/")
                            || uri.toString().contains("pushkininstitute")
                            || uri.toString().contains("plus.olimpiada")
                            || uri.toString().contains("school.skolkovo.ru")
                            ) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        if (intent != null) {
                            startActivity(intent);
                        }
                        return true;
                    }

                    // Only the server's own host is handled here; links to any other host fall
                    // through to the final return true and are blocked.
                    if (Uri.parse(HOST).getHost().equalsIgnoreCase(host)) {
                        // Blocks only the exact main-page URL, compared without case. The server
                        // URL without its trailing slash is not equal to HOST and reaches the
                        // final loadUrl.
                        if (uri.toString().equalsIgnoreCase(HOST)) {
                            Log.e("TAG", "try to go to main page");
                            return true;
                        }

                        // The logout task runs in the background and is not awaited. The cache is
                        // cleared, a blank page is loaded and the page fields are reset before
                        // LoginActivity starts and this activity finishes.
                        if (uri.toString().contains("logout")
                                ) {
                            Log.e("TAG", "should logout");

                            mLogoutTask = new UserLogoutTask();
                            mLogoutTask.execute();

                            Intent logInBefore = new Intent(MainActivity.this, LoginActivity.class);
                            webView.clearCache(true);
                            webView.loadUrl("about:blank");
                            currentChild = "";
                            previousURL = "";
                            startActivity(logInBefore);
                            MainActivity.this.finish();


                            return true;
                        }

                        // Matches "login" anywhere in the URL and replaces this activity with
                        // LoginActivity.
                        if (uri.toString().contains("login")) {
                            Log.d("TAG", "should login");
                            Intent logInBefore = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(logInBefore);
                            finish();

                            return true;
                        }

                        // The student main page itself is never loaded; the uid cookie is read
                        // from the cookies for that URL, split on spaces. For example, "a=1;
                        // uid=42; _uid=x" yields "a=1;", "uid=42;" and "_uid=x". The last is
                        // skipped by the "_uid=" test, and "uid=42;" gives "42". True is returned
                        // even when no token matches.
                        if (uri.toString().contains("/ru/students/main")) {
                            String[] arr = CookieManager.getInstance().getCookie(uri.toString()).split(" ");

                            //Uid
                            for (String cookie : arr ) {
                                if ( !(cookie.contains("_uid="))
                                        && (cookie.contains("uid="))) {
                                    // The ";" that ends every token but the last is dropped.
                                    String uid = cookie.replace("uid=", "").replace(";", "");
                                    Log.e("CUID", "uid=" + uid);
                                    // A value starting with an underscore is rejected; an accepted
                                    // value is stored in ApiFactory.uid before the account info is
                                    // cleared and reloaded and MainVC is started.
                                    if (!(uid.toCharArray()[0] == ('_'))) {
                                        ApiFactory.uid = uid;
                                        AccountSingleton.getInstance().clearAccountInfo();
                                        AccountSingleton.getInstance().getAccount();

                                        AccountSingleton.getInstance().clearAccountInfo();
                                        AccountSingleton.getInstance().getAccount();

                                        Intent intent = new Intent(MainActivity.this, MainVC.class);
                                        intent.setAction("");
                                        startActivity(intent);
                                    }
                                }
                            }
                            return true;
                        }

                        // URLs containing "pretend" are left to the WebView to load on its own.
                        if (uri.toString().contains("pretend")) {
                            return false;
                        }

                        // Parent guest pages are blocked with no other action.
                        if (uri.toString().contains("guests/parent")) {
                            return true;
                        }

                        // Any other server PDF is handed to an external viewer rather than shown
                        // or downloaded here.
                        if (uri.toString().endsWith(".pdf")) {
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            return true;
                        }

                        //shop handler
                        if (uri.toString().contains("game__chocolate")) {
                            {
                                toShopFlag = true;
                                Intent goToCloud = new Intent(MainActivity.this, CloudActivity.class);
                                try {
                                    if (email == "") {
                                        email = new GetEmailTask().execute().get(3, TimeUnit.SECONDS);
                                    }

                                    if (accountID == "") {
                                        accountID = new GetAccountIDTask().execute().get(3, TimeUnit.SECONDS);
                                        prices = new GetCurrentPricesTask().execute().get(3, TimeUnit.SECONDS);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                } catch (TimeoutException e) {
                                    Log.e("ERR", "time is over");
                                    e.printStackTrace();
                                }

                                goToCloud.putExtra("Email", email);
                                goToCloud.putExtra("AccountID", accountID);
                                Log.v("chocolate shop=", String.valueOf(194.0));

                                // The chocolate game price is fixed here and passed as the whole
                                // number "194", not taken from prices.
                                goToCloud.putExtra("Amount", String.valueOf(194));
                                goToCloud.putExtra("Text", "Вы выбрали игру " + "\"Шоколад\"");
                                FlurryAgent.logEvent("Buy chocolate");
                                logger.logEvent("chocolate");
                                startActivity(goToCloud);
                            }
                            return true;
                        }

                        // Same lazy fetch, but the amount comes from the prices JSON. For example,
                        // '{"countonthefly":{"amount":299}}' gives Amount "299". If prices is
                        // empty or lacks the key, the JSONException is caught, no Amount extra is
                        // set, and CloudActivity still starts.
                        if (uri.toString().contains("countonthefly")) {
                            {
                                toShopFlag = true;
                                Intent goToCloud = new Intent(MainActivity.this, CloudActivity.class);
                                try {
                                    if (email == "") {
                                        email = new GetEmailTask().execute().get(3, TimeUnit.SECONDS);

                                    }
                                    if (accountID == "") {
                                        accountID = new GetAccountIDTask().execute().get(3, TimeUnit.SECONDS);
                                        prices = new GetCurrentPricesTask().execute().get(3, TimeUnit.SECONDS);
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                } catch (ExecutionException e) {
                                    e.printStackTrace();
                                } catch (TimeoutException e) {
                                    Log.e("ERR", "time is over");
                                    e.printStackTrace();
                                }

                                goToCloud.putExtra("Email", email);
                                goToCloud.putExtra("AccountID", accountID);
                                try {
                                    JSONObject pricesJSON = new JSONObject(prices);
                                    JSONObject subsObject = pricesJSON.getJSONObject("countonthefly");
                                    Log.v("countonthefly shop=", String.valueOf(subsObject));
                                    goToCloud.putExtra("Amount", String.valueOf(subsObject.getInt("amount")));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                goToCloud.putExtra("Text", getResources().getString(R.string.subscription_countonthefly));
                                FlurryAgent.logEvent("Buy count on the fly");
                                logger.logEvent("Buy count on the fly");

                                startActivity(goToCloud);
                            }
                            return true;
                        }

                        // The full URL is passed on so toShopAction can read its subject number.
                        if (uri.toString().contains("payments/")) {
                            Log.d("MAINPRICES", uri.toString());
                            toShopAction(uri.toString());
                            return true;
                        }

                        Log.d("TAG", "all good" + uri.toString());

                        // all ok with url
                        String urlString = uri.toString();
                        if(urlString.contains("https://app.example")){
                            int last_index = 19;
                            urlString = ApiFactory.UCHI_SERVER_URL + urlString.substring(last_index);
                        }
                        webView.loadUrl(urlString);
                        // The original URL is stored, not the rewritten one. onStart applies the
                        // same 19-character rewrite when it reloads it. The WebView itself loads
                        // nothing more.
                        previousURL = uri.toString();
                        return true;
                    }

                    Log.d("TAG", "not home.example");
                    return true;
                }

            }

            // Hides the progress indicator after every page. Nothing in this class shows it again,
            // so it appears only until the first page finishes.
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                findViewById(R.id.progress).setVisibility(View.GONE);

            }
        });

        // Delegates alerts to the default handling. Having a WebChromeClient set at all is what
        // lets the WebView show JavaScript dialogs.
        webView.setWebChromeClient(new WebChromeClient() {
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });


    }

    /**
     * Expects the file URL at index 0 and the file name at index 1. The folder is created under
     * the external storage root, and mkdir's result is ignored, so an existing folder is fine. If
     * createNewFile fails, the error is printed and FileDownloader still writes to the path.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];

            String sdCardPath = Environment.getExternalStorageDirectory().toString();
            File folder = new File(sdCardPath, "testthreepdf");
            folder.mkdir(); //create folder

            File pdfFile = new File(folder, fileName);
            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            FileDownloader.downloadFile(fileUrl, pdfFile);
            return null;
        }
    }


    /**
     * Both host and scheme must match HOST, ignoring case. An http link to the server host is
     * rejected when HOST is https, and a URI with no host compares against null and fails.
     */
    private boolean isServerUri(Uri uri) {
        Uri server = Uri.parse(HOST);
        String serverHost = server.getHost();
        String serverScheme = server.getScheme();
        return serverHost != null && serverHost.equalsIgnoreCase(uri.getHost())
                && serverScheme != null && serverScheme.equalsIgnoreCase(uri.getScheme());
    }

    /**
     * Besides reporting connectivity, it swaps the error banner and the WebView as a side effect.
     * Callers rely on that to show or hide the banner, so it touches views and must run on the UI
     * thread.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            errorLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            return true;
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            return false;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returns true when write permission is held or the API is below 23. Otherwise it opens the
     * permission dialog with request code 1 and returns false immediately, without waiting for the
     * answer.
     */
    public boolean haveStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.e("Permission error", "You have permission");
                return true;
            } else {

                Log.e("Permission error", "You have asked for permission");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //you dont need to worry about these stuff below api level 23
            Log.e("Permission error", "You already have the permission");
            return true;
        }
    }

    /**
     * Runs on every return to the activity: it locks phones to landscape, resets toShopFlag,
     * restores the saved cookies under HOST, and then loads a page.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        toShopFlag = false;

        //restore cookies
        SharedPreferences setCookies = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        Set<String> cookies = setCookies.getStringSet("PREF_COOKIES", new HashSet<String>());
        for(String cookie: cookies){
            Log.e("COOKIE_MAIN", "cookie restored");
            CookieManager.getInstance().setCookie(HOST, cookie);
        }
        Log.e("TAGTAG", "Cookies for web.example restored");

        Bundle extras = getIntent().getExtras();
        Log.e("RLL", "previousURL=" + previousURL);
        Log.d("RLL", "extras=" + extras);
        Log.d("STATUS", "=" + CookieManager.getInstance().hasCookies());

        // With no recorded navigation, a URL saved under "url" in MyPreferences takes priority. A
        // saved payments URL loads HOST and goes straight to Shop with no subject. Any other saved
        // URL is loaded directly, and loadUrl does not pass through shouldOverrideUrlLoading, so
        // handleUri's routing is skipped.
        if (previousURL == "") {

            Log.d("TRYLOGIN", "TRYLOGIN");

            SharedPreferences prefs = MyApplication.getAppContext().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            String restoredText = prefs.getString("url", "");
            if (!(restoredText.equalsIgnoreCase(""))) {
                webView = (WebView) findViewById(R.id.webview);
                if (prefs.getString("url", "").contains("payments/")) {
                    webView.loadUrl(HOST);
                    webView.clearCache(true);
                    webView.clearHistory();
                    toShopAction(null);
                } else {
                    webView.loadUrl(prefs.getString("url", ""));
                }
                webView.clearHistory();
                // previousURL stays empty here, so every onStart reads the saved url again until
                // handleUri records a navigation.
                previousURL = "";
            } else {
                // With nothing saved, the main page loads with UTF-8 as the default text encoding.
                webView.getSettings().setDefaultTextEncodingName("utf-8");
                webView.loadUrl(HOST);
                webView.clearCache(true);
                webView.clearHistory();

            }

        } else {
            // Reloads the last recorded URL with the same app.example rewrite handleUri applies
            // before loading.
            String urlString = previousURL;
            if(previousURL.contains("https://app.example")){
                int last_index = 19;
                urlString = ApiFactory.UCHI_SERVER_URL + previousURL.substring(last_index);
                }
            webView.loadUrl(urlString);
        }


    }

    @Override
    public void onResume() {
        super.onResume();


    }
}
