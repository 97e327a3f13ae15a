/*
 * Shows one subject's list of sections, loaded through a loader, and applies any pending progress
 * before display. onCreate reads the subject id, the math flag and a subject code from the intent,
 * then starts loader 1 with the id in its extras. onCreateLoader shows the spinner and builds a
 * DataLoader. onLoadFinished applies and clears a pending "ADD_PROGRESS" id from the default
 * SharedPreferences. It then creates or reconfigures the SubjectListAdapter and scrolls the list
 * near the current row. Last, it requests the subject's bead, waiting up to 3 seconds, and
 * refreshes bead availability.
 */
package ru.evtadex.uchi.Activity.Navigation;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ru.evtadex.uchi.Activity.TemplateActivity;
import ru.evtadex.uchi.Helpers.Helper;
import ru.evtadex.uchi.Helpers.ISelectedData;
import ru.evtadex.uchi.Helpers.NavBar;
import ru.evtadex.uchi.Helpers.ShopStatus;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.Models.Navigation.Bead;
import ru.evtadex.uchi.Models.Navigation.SubjectBox;
import ru.evtadex.uchi.Models.Navigation.SubjectHead;
import ru.evtadex.uchi.R;
import ru.evtadex.uchi.Tasks.Navigation.GetBeadTask;

public class SubjectVC extends TemplateActivity implements ISelectedData, LoaderManager.LoaderCallbacks {

    /**
     * Defaults to 0 when the intent has no "id". It goes to the loader extras and, via this.id, to
     * the adapter; local variables named id shadow it in the loader callbacks.
     */
    int id;

    private Loader<List<SubjectBox>> mLoader;
    private Loader<List<SubjectHead>> partialLoader;


    private Resources r;
    private ListView lvItems = null;
    private SubjectListAdapter adapter = null;
    private boolean isMath = false;


    private boolean needScroll = true;
    private boolean needreload = false;

    /**
     * Stays MATHEMATICS when the intent carries a subject code outside 0 to 3.
     */
    private ShopStatus subject = ShopStatus.MATHEMATICS;
    private boolean flag = true;
    private boolean navBarSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("SVC", "onCreate");
        super.onCreate(savedInstanceState);
        r = getResources();
        setContentView(R.layout.activity_subject_vc);

        if (savedInstanceState != null) {
            Log.e("SGB", "savedInstanceState != null");
        }
        // Hidden here, but onStart and onCreateLoader show it again until onLoadFinished hides it.
        findViewById(R.id.progress).setVisibility(View.GONE);
        lvItems = (ListView) findViewById(R.id.lvItems);

        id = getIntent().getIntExtra("id", 0);
        isMath = getIntent().getBooleanExtra("ismath", false);

        switch (getIntent().getIntExtra("subject", 0)) {
            case 0:
                subject = ShopStatus.MATHEMATICS;
                break;
            case 1:
                subject = ShopStatus.RUSSIAN;
                break;
            case 2:
                subject = ShopStatus.ENGLISH;
                break;
            case 3:
                subject = ShopStatus.OUTWARD;
                break;
        }


        Bundle extras = new Bundle();
        extras.putInt("ids", id);

        // If loader 1 already exists in this LoaderManager, it is reused rather than created again
        // through onCreateLoader.
        mLoader = getSupportLoaderManager().initLoader(1, extras, this);


    }

    /**
     * The adapter exists only after the first onLoadFinished; calling this earlier throws
     * NullPointerException.
     */
    public void setNewCurSection(int row) {
        adapter.setCurSection(row);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("SVC", "onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The spinner is shown on every start. The nav bar setup and the phone landscape lock run once
     * per instance, guarded by navBarSet.
     */
    @Override
    protected void onStart() {
        Log.e("SVC", "onStart");
        super.onStart();
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        if (!navBarSet) {
            NavBar.setNavBar(this);
            if (!Helper.isTablet(this))
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            navBarSet = true;

        }
    }

    @Override
    public void onSelectedData(Integer position) {
        // The position is ignored; the nav bar is simply set up again.
        NavBar.setNavBar((SubjectVC) this);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Log.e("SGB", "onCreateLoader with id=" + id);
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        return new DataLoader(this, args);
    }

    /**
     * Stops at the first box whose addProgressById returns true and returns the same list. With
     * boxes A, B and C, if B returns true, C is never checked.
     */
    private List<SubjectBox> addProgress(List<SubjectBox> items, int id) {
        //найти в списке бид с id и добавить ему данные
        for (SubjectBox box : items) {

            if (box.addProgressById(id)) {

                break;
            }
        }
        return items;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Log.e("SGB", "onLoadFinished subjectVC");
        List<SubjectBox> s = (List<SubjectBox>) data;
        // -1 means no pending progress was stored.
        int id = PreferenceManager.getDefaultSharedPreferences(
                MyApplication.getAppContext()).getInt("ADD_PROGRESS", -1);
        if (id != -1) {
            Log.e("NHN", "addProgress to" + id);
            s = addProgress(s, id);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                    MyApplication.getAppContext());
            SharedPreferences.Editor editor = prefs.edit();
            // Removing the key with a synchronous commit means the pending progress is applied on
            // one load only.
            editor.remove("ADD_PROGRESS");
            editor.commit();
        }

        // The first load creates the adapter and attaches it before setData; later loads
        // reconfigure the same adapter.
        if (adapter == null) {
            adapter = new SubjectListAdapter(SubjectVC.this);
            adapter.setSubject(subject);
            adapter.updateBeadAvalible();
            adapter.setId(this.id);
            adapter.setMath(isMath);
            lvItems.setAdapter(adapter);
            adapter.setData(s);
        } else {
            adapter.setSubject(subject);
            adapter.updateBeadAvalible();
            adapter.setId(this.id);
            adapter.setMath(isMath);
            adapter.setData(s);
        }
        int px_86 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 86, r.getDisplayMetrics());
        // Posted so the selection runs after the list has its adapter and data. It targets two
        // rows above the current one, so current row 5 selects position 3.
        lvItems.post(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    lvItems.setSelection(adapter.getCurRow() - 2);
                    needScroll = false;
                } else {
                    lvItems.setSelection(adapter.getCurRow() - 2);
                }
            }
        });


        // Create set progress in bead
        if (adapter != null) {
            // The bead request blocks this callback for up to 3 seconds. Timeout, interruption or
            // failure is only printed, and then the spinner is hidden as usual.
            try {
                GetBeadTask getBeadTask = new GetBeadTask();
                if (getBeadTask != null) {
                    Bead bead = null;
                    // Each subject sends its own fixed code to GetBeadTask. get() waits at most 3
                    // seconds for the result before bead availability is refreshed.
                    switch (subject) {
                        case MATHEMATICS:
                            bead = getBeadTask.execute("1").get(3, TimeUnit.SECONDS);
                            break;
                        case RUSSIAN:
                            bead = getBeadTask.execute("2").get(3, TimeUnit.SECONDS);
                            break;
                        case ENGLISH:
                            bead = getBeadTask.execute("5").get(3, TimeUnit.SECONDS);
                            break;
                        case OUTWARD:
                            bead = getBeadTask.execute("6").get(3, TimeUnit.SECONDS);
                            break;
                    }

                    if (bead != null) bead.getBead();
                    if (adapter != null) {
                        adapter.setSubject(subject);
                        // Availability is refreshed after the bead call whether or not a bead was
                        // returned.
                        adapter.updateBeadAvalible();
                    }

                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            }
        }

        // The spinner is hidden only after the bead request has returned, failed or timed out.
        findViewById(R.id.progress).setVisibility(View.GONE);

    }

    @Override
    public void onLoaderReset(Loader loader) {
        Log.e("SGB", "onLoaderReset subjectVC");
    }


}
