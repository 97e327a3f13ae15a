/*
 * Shows the portfolio as a list of headed sections. onCreate starts loader 4, which
 * PortfolioLoader serves off the main thread. onCreateLoader shows the progress view, and
 * onLoadFinished hides it, hands the result to a new PortfolioListAdapter and builds a strip of
 * shortcut labels, one per header, that scroll the list to that header. On API 23 and above the
 * activity also asks for external-storage write access when it is created. The navigation bar is
 * rebuilt on start, on every selection callback and after each load.
 */
package ru.evtadex.uchi.Activity.Portfolio;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import ru.evtadex.uchi.Activity.TemplateActivity;
import ru.evtadex.uchi.Helpers.Helper;
import ru.evtadex.uchi.Helpers.ISelectedData;
import ru.evtadex.uchi.Helpers.NavBar;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.Models.Portfolio.PortfolioHeader;
import ru.evtadex.uchi.R;

public class Portfolio extends TemplateActivity implements ISelectedData, LoaderManager.LoaderCallbacks {
    /**
     * Font for the shortcut labels, loaded from the app's assets once per activity instance.
     */
    private Typeface circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(),  "fonts/circe.ttf");
    /**
     * Number of headers in the last non-null load; a null load leaves it at its previous value.
     */
    private Integer headerCount = 0;
    private ListView list;
    private PortfolioListAdapter adapter = null;
    private Loader<List<PortfolioHeader>> mLoader;

    /**
     * The selected value is ignored; any selection just rebuilds the navigation bar.
     */
    @Override
    public void onSelectedData(Integer data) {
        NavBar.setNavBar(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_portfolio);
        list = (ListView) this.findViewById(R.id.itemlist);
        // Loader id 4 with no arguments; onCreateLoader runs when no loader with that id exists
        // yet, and results arrive in onLoadFinished.
        mLoader = getSupportLoaderManager().initLoader(4, null, this);
        // The shortcut strip stays hidden until onLoadFinished finds more than one header.
        this.findViewById(R.id.helper).setVisibility(View.GONE);
        // Its boolean result is not used here; on API 23 and above it may start a permission
        // prompt.
        mayRequestContacts();
    }

    @Override
    protected void onStart() {
        super.onStart();
        NavBar.setNavBar(this);
        // Devices that Helper.isTablet does not count as tablets are locked to landscape; tablets
        // keep any orientation.
        if (!Helper.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
    /**
     * Returns true below API 23 or when WRITE_EXTERNAL_STORAGE is already held. Otherwise it
     * starts a request with code 112 and returns false before the user answers. When the system
     * says a rationale should be shown, the request waits behind an indefinite Snackbar anchored
     * to the list and fires only when OK is tapped.
     */
    private boolean mayRequestContacts() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // Only logs the read-permission state; the decision below rests on the write permission
        // alone.
        Log.e("PRD", "READ_PERMISSION_GRANTED = " + (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.e("PRD", "PERMISSION_GRANTED");
            return true;
        }

        Log.e("PRD", "req");
        if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Snackbar.make(list, R.string.permission_rationale, Snackbar.LENGTH_INDEFINITE)
                    .setAction(android.R.string.ok, new View.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.M)
                        public void onClick(View v) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
                        }
                    }).show();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 112);
        }
        return false;
    }

    /**
     * Only request code 1 is handled, the code PortfolioListAdapter.isStoragePermissionGranted
     * passes; its result is only logged, and any other code is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case  1: {
                // An empty grantResults array, as after an interrupted request, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("PRD", "permission was granted, yay");
                } else {
                    Log.e("PRD", "permission denied");
                }
                return;
            }
        }
    }

    /**
     * Shows the progress view, which onLoadFinished hides again; id and args do not affect which
     * loader is built.
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        this.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        return new PortfolioLoader(this, args);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        this.findViewById(R.id.progress).setVisibility(View.GONE);
        List<PortfolioHeader> portfolio = (List<PortfolioHeader>)data;
        // A new adapter is built on every finished load; its constructor blocks while fetching
        // portfolio and banner data, and setData then replaces that portfolio with the loader's
        // list.
        adapter = new PortfolioListAdapter(this);
        // On a null result the adapter is not attached, so the list keeps whatever adapter it had
        // before.
        if (portfolio != null) {
            adapter.setData(portfolio);
            headerCount = portfolio.size();
            list.setAdapter(adapter);
        }

        LinearLayout helper = (LinearLayout)this.findViewById(R.id.helper);

        // The strip appears only for two or more headers; removeAllViews clears labels from an
        // earlier load before new ones are added.
        if (portfolio != null && headerCount > 1) {
            helper.setVisibility(View.VISIBLE);
            helper.removeAllViews();
            int index = 0;
            for (final PortfolioHeader header : portfolio) {
                TextView tv = new TextView(this);
                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tv.setTypeface(circe);
                tv.setTextSize(22);
                tv.setTextColor(Color.parseColor("#26a0cb"));
                // Labels show at most the first 9 characters of the title: a 12-character title is
                // cut to 9, and a 5-character one is shown whole.
                tv.setText(header.getTitle().substring(0, Math.min(9, header.getTitle().length())));
                final int position = index;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("TAP", "section=" + position);
                        // Header rows sit at odd positions after the banner at 0, so label index k
                        // jumps to row 2k+1: index 0 goes to row 1, index 2 to row 5.
                        list.setSelection((position * 2) + 1);
                    }
                });
                index++;
                helper.addView(tv);
            }
        } else {
            helper.setVisibility(View.GONE);
        }
        NavBar.setNavBar(this);
    }

    /**
     * Nothing is released on reset; the adapter keeps its own list.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }
}
