/*
 * Shows a grid of game cards for one subject item passed in the intent under "extra", then
 * refreshes the grid from a background loader. onCreate sizes the grid, reads the item's num and
 * the IS_LAB preference, and starts loader 93 with them. onCreateLoader builds the adapter from
 * the intent item on first use and returns a GameListLoader. onLoadFinished swaps the loaded item
 * into the adapter or, when nothing came back, records progress and closes the screen.
 */
package ru.evtadex.uchi.Activity.Navigation;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;

import ru.evtadex.uchi.Activity.TemplateActivity;
import ru.evtadex.uchi.Helpers.Helper;
import ru.evtadex.uchi.Helpers.ISelectedData;
import ru.evtadex.uchi.Helpers.NavBar;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.Models.Navigation.SubjectItem;
import ru.evtadex.uchi.R;

/**
 * The loader callbacks are raw-typed, so results arrive as Object and are cast to SubjectItem in
 * onLoadFinished.
 */
public class GameListVC extends TemplateActivity implements ISelectedData, LoaderManager.LoaderCallbacks {

    private GridView gamelist = null;
    private SubjectItem object = null;
    private GameItemsAdapter adapter;
    private String num = null;
    private boolean needreload = false;
    private boolean needReturn = false;
    private Bundle bundle;
    /**
     * Holds the loader returned by initLoader; with the same id, an existing loader is reused
     * across recreation rather than rebuilt.
     */
    private Loader<SubjectItem> mLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("GLL", "onCreate");
        Resources r = getResources();
        setContentView(R.layout.activity_game_list_vc);
        gamelist = (GridView) findViewById(R.id.gamelist);
        Log.e("GLVC", "onCreate");

        // Pick the column count that fits the screen width
        int screenWidthPx = getResources().getDisplayMetrics().widthPixels;
        int columnWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 235, r.getDisplayMetrics());
        // A column is 235dp wide. At density 3.0 that is 705px, so a 1920px screen exceeds
        // 2×705=1410 but not 3×705=2115 and gets 2 columns.
        if(screenWidthPx>3*columnWidthPx)
            gamelist.setNumColumns(3);
        else if(screenWidthPx>2*columnWidthPx)
            gamelist.setNumColumns(2);
        else
            gamelist.setNumColumns(1);

        int cellSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
        // The horizontal gap is a quarter of the 20dp vertical gap, e.g. 40px vertical and 10px
        // horizontal at density 2.0.
        gamelist.setHorizontalSpacing(cellSpacing/4);
        gamelist.setVerticalSpacing(cellSpacing);
        gamelist.setGravity(Gravity.CENTER);

        object = this.getIntent().getParcelableExtra("extra");
        // num stays null unless the item carries a non-empty num, which is then parsed as an
        // integer for the loader arguments.
        if (object != null && object.num!=null && !object.num.equals("")) {
            num = object.num;}

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());

        boolean isLab = pref.getBoolean("IS_LAB", false);
        Bundle args = new Bundle();
        args.putInt("ids", Integer.parseInt(num));
        args.putParcelable("data", object);
        args.putBoolean("isLab", isLab);
        // onCreateLoader runs only when no loader with id 93 exists yet; otherwise the existing
        // loader delivers its result again.
        mLoader =  getSupportLoaderManager().initLoader(93, args, GameListVC.this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void killActivity() {
        Log.e("NEDREL", "called killactivity");
        finish();
    }

    @Override
    protected void onStart() {
        Log.e("GLVC", "onStart");
        super.onStart();
        // Progress shows on every start and stays until onLoadFinished hides it.
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        NavBar.setNavBar(this);
        // Phones are locked to landscape; tablets keep their orientation.
        if(!Helper.isTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }


    @Override
    public void onSelectedData(Integer count) {
        NavBar.setNavBar(this);
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int i, @Nullable Bundle bundle) {
        // The adapter is built once, from the intent item, so the grid shows that item while
        // loading; later loader creations reuse it.
        if (adapter == null) {
            object = this.getIntent().getParcelableExtra("extra");
            adapter = new GameItemsAdapter((this));
            if (object != null && object.num!=null && !object.num.equals(""))
                num = object.num;
            adapter.setData(object);
            gamelist.setAdapter(adapter);
        }
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        // The args bundle from initLoader (ids, data, isLab) is passed on to the loader.
        return new GameListLoader(this, bundle);
    }

    @Override
    public void onLoadFinished(@NonNull Loader loader, Object item) {
        SubjectItem obj = (SubjectItem) item;
        Log.e("NHN", "obj=" + obj);
        Log.e("DLL", "GameListVC onLoadFinished adapter=" + adapter + "object" + obj);
        // A non-null result replaces the adapter's item. A null result stores the current item's
        // id under ADD_PROGRESS, commits synchronously and closes the screen.
        if(adapter!=null && obj!=null) {
            adapter.setData(obj);
            adapter.notifyDataSetChanged();
        }
        else {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).edit();
            editor.putInt("ADD_PROGRESS", adapter.getData().getId());
            editor.commit();
            finish();
        }
        findViewById(R.id.progress).setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {

    }
}
