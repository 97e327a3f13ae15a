/*
 * Screen that loads olympiad boxes through a support Loader and shows them with
 * PassedOlympListAdapter. onCreate starts the loader, and creating it shows the progress view.
 * When the data arrives, the progress view is hidden and a new adapter is filled and set on the
 * list.
 */
package ru.evtadex.uchi.Activity.PassedOlymp;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import ru.evtadex.uchi.Activity.TemplateActivity;
import ru.evtadex.uchi.Helpers.Helper;
import ru.evtadex.uchi.Helpers.ISelectedData;
import ru.evtadex.uchi.Helpers.NavBar;
import ru.evtadex.uchi.Models.PassedOlymp.OlympBox;
import ru.evtadex.uchi.R;

public class PassedOlympVC extends TemplateActivity implements ISelectedData, LoaderManager.LoaderCallbacks {
    private Loader<List<OlympBox>> mLoader;
    private ListView list;
    private PassedOlympListAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passed_olymp_vc);

        list = (ListView) findViewById(R.id.itemlist);

        // Loader id 2 with this activity as callbacks; initLoader reuses an existing loader with
        // that id, for example after a configuration change.
        mLoader = getSupportLoaderManager().initLoader(2, null, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        NavBar.setNavBar(this);
        // Phones are locked to landscape, while tablets keep their current orientation setting.
        if (!Helper.isTablet(this)) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onSelectedData(Integer objectId) {
        NavBar.setNavBar(this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        PassedOlympVC.this.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        return new OlympLoader(PassedOlympVC.this, args);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        PassedOlympVC.this.findViewById(R.id.progress).setVisibility(View.GONE);

        // Each finished load builds a fresh adapter, so the filter starts again at "all".
        List<OlympBox> rows = (List<OlympBox>) data;
        adapter = new PassedOlympListAdapter(PassedOlympVC.this);
        adapter.setData(rows);
        list.setAdapter(adapter);
    }

    @Override
    public void onLoaderReset(Loader loader) {}
}
