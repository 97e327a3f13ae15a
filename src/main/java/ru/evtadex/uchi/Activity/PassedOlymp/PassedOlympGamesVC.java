/*
 * Shows the games of one olympiad section, chosen by two indices in the starting intent. onCreate
 * starts OlympGameLoader with the intent's extras. When loading finishes, a new
 * PassedOlympGamesAdapter is filled, attached to the list, and the progress indicator is hidden.
 * When OlympSingletone holds the olympiad list, the adapter's groups and header come from the
 * cached section, replacing the loader's result.
 */
package ru.evtadex.uchi.Activity.PassedOlymp;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import ru.evtadex.uchi.Activity.TemplateActivity;
import ru.evtadex.uchi.Helpers.Helper;
import ru.evtadex.uchi.Helpers.ISelectedData;
import ru.evtadex.uchi.Helpers.NavBar;
import ru.evtadex.uchi.Models.PassedOlymp.OlympBox;
import ru.evtadex.uchi.Models.PassedOlymp.OlympGameHead;
import ru.evtadex.uchi.Models.PassedOlymp.OlympHead;
import ru.evtadex.uchi.Models.PassedOlymp.OlympSingletone;
import ru.evtadex.uchi.R;

public class PassedOlympGamesVC extends TemplateActivity implements ISelectedData,LoaderManager.LoaderCallbacks {

    private PassedOlympGamesAdapter adapter = null;
    private ListView list;


    private Loader<List<OlympGameHead>> mLoader;
    private Integer index1;
    private Integer index2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passed_olymp_games_vc);

        list = (ListView) findViewById(R.id.itemlist);
        // The extras must be present, since both indices are read from them and the same bundle is
        // handed to the loader.
        Bundle b = getIntent().getExtras();
        index1 = b.getInt("index1");
        index2 = b.getInt("index2");
        LoaderManager lm = getSupportLoaderManager();
        // Id 3 names this loader in the activity's LoaderManager; if a loader with that id already
        // exists, it is reused rather than created again.
        mLoader = lm.initLoader(3, b, this);
    }

    @Override
    public void onSelectedData(Integer gid) {
        NavBar.setNavBar(this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The progress indicator shows only while a new loader is created, and onLoadFinished
        // hides it again.
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        return new OlympGameLoader(this, args);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Log.e("OLF","onLoadFinished run");
        List<OlympGameHead> temp = (List<OlympGameHead>)data;
        // A new adapter is built for each result, and its constructor fetches the banner again.
        PassedOlympGamesAdapter adapter = new PassedOlympGamesAdapter(this);
        adapter.setData(temp);

        OlympSingletone olympSingletone = OlympSingletone.getInstance();
        List<OlympBox> items = olympSingletone.getItems();
        // The group list of section index2 within box index1 replaces the loader's list, and that
        // section's header is used when it is non-null.
        if (items != null) {
            OlympBox box = items.get(index1);
            if (box != null) {
                List<OlympHead> heads = box.getItems();
                if (heads != null) {
                    OlympHead h = heads.get(index2);
                    adapter.setData(heads.get(index2).getItems());
                    if (h != null) {
                        String header = h.getHeader();
                        if (header != null) {
                            adapter.setHeader(header);
                        }
                    }
                }

            }
        }

        list.setAdapter(adapter);
        findViewById(R.id.progress).setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }
    @Override
    protected void onStart() {
        super.onStart();
        NavBar.setNavBar(this);
        if (!Helper.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
