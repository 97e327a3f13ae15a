/*
 * Shows the signed-in user's main list of items and offers a dialog for changing the avatar.
 * onCreate checks the stored cookie set. With fewer than two cookies it logs out and opens
 * LoginActivity. Otherwise, when a network is reported, it starts two support loaders: id 10 fills
 * the adapter's main items and id 11 its future items. onLoadFinished feeds each result into the
 * shared MainListAdapter, then hides the progress view. AvatarDialog reports a chosen avatar back
 * through ISelectedData, and onSelectedData redraws the NavBar.
 */
package ru.evtadex.uchi.Activity.Navigation;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGImageView;

import java.io.InputStream;
import java.util.HashSet;
import java.util.List;

import ru.evtadex.uchi.Activity.LoginActivity;
import ru.evtadex.uchi.Activity.MainActivity;
import ru.evtadex.uchi.Activity.TemplateActivity;
import ru.evtadex.uchi.Helpers.Helper;
import ru.evtadex.uchi.Helpers.ISelectedData;
import ru.evtadex.uchi.Helpers.ImagesCache;
import ru.evtadex.uchi.Helpers.NavBar;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.Models.Navigation.AccountSingleton;
import ru.evtadex.uchi.Models.Navigation.MainItem;
import ru.evtadex.uchi.R;
import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.Navigation.SetNewAvatar;
import ru.evtadex.uchi.Tasks.UserLogoutTask;

public class MainVC extends TemplateActivity implements ISelectedData, LoaderManager.LoaderCallbacks, Handler.Callback {
    final String HOST = ApiFactory.UCHI_SERVER_URL;
    private ImagesCache cache;
    private Resources r;
    private int loadCounter = 0;
    private MainListAdapter adapter;
    /**
     * Results of the two loaders: mainitems comes from loader 10 and futureitems from loader 11.
     * Either stays null until its loader delivers, and a delivered null means no data arrived.
     */
    private List<MainItem> futureitems,mainitems;
    private Boolean helpsFlag = false;
    private ListView listView = null;
    private Typeface circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");
    /**
     * Remember whether each loader has been created, so loadChildData can restart it instead of
     * calling initLoader again.
     */
    private Loader<List<MainItem>> mLoader,mfutureLoader;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_vc);

        // Writes "2" under Prev_user before the same key is read a few lines below.
        PreferenceManager.getDefaultSharedPreferences(MainVC.this).edit().putString("Prev_user","2").apply();

        // init AccountSingleton
        AccountSingleton.getInstance();
        // Stores the screen size in pixels on the singleton so other code can size itself from it.
        AccountSingleton.setScreen(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);

        //init ListView
        listView = (ListView) findViewById(R.id.itemlist);
        // Both status views start hidden; the progress view is shown only once a load actually
        // begins.
        findViewById(R.id.progress).setVisibility(View.INVISIBLE);
        findViewById(R.id.noconnection).setVisibility(View.GONE);

        //init Cache, resource, etc
        cache = ImagesCache.getInstance();
        r = MainVC.this.getResources();

        HashSet<String> cookie = (HashSet<String>) PreferenceManager.getDefaultSharedPreferences(MainVC.this).getStringSet("PREF_COOKIES", new HashSet<String>());
        Log.e("SSLA", "size=" + cookie.size());
        //show login screen if no cookie
        String user = PreferenceManager.getDefaultSharedPreferences(MainVC.this).getString("Prev_user","0");
        Log.e("MUA", "user=" + user);

        // Fewer than two stored cookies counts as not logged in. The session is ended,
        // LoginActivity is opened and this screen finishes. listView is nulled on this path.
        if (cookie.size() < 2) {
            new UserLogoutTask().execute();
            Intent myIntent = new Intent(MainVC.this, LoginActivity.class);
            listView = null;
            MainVC.this.startActivity(myIntent);
            MainVC.this.finish();
        } else {
            //show listview
            adapter = new MainListAdapter(this);

            // A stored Prev_user of "1" skips the list and opens MainActivity instead.
            if (user.equals("1")) {
                Log.e("MSG","open web");
                Intent myIntent = new Intent(MainVC.this,MainActivity.class);
                myIntent.setAction("");
                MainVC.this.startActivity(myIntent);
                MainVC.this.finish();
            } else {

                if (isNetworkConnected()) {
                    findViewById(R.id.progress).setVisibility(View.VISIBLE);
                    // Loading is posted to the list view, so loadChildData runs only after the
                    // view has been attached and laid out.
                    listView.post(new Runnable() {
                        public void run() {
                            loadChildData();
                        }
                    });
                } else {
                    Log.e("NOCONN", "show4");
                    findViewById(R.id.noconnection).setVisibility(View.VISIBLE);
                }
            }
        }
        // The refresh button hides the no-connection view and retries the same load. If no network
        // is reported, it shows the view again.
        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("MSG", "refresh clicked");
                findViewById(R.id.noconnection).setVisibility(View.GONE);
                if (isNetworkConnected()) {
                    Log.e("MSG", "network connected try reload");
                    listView.post(new Runnable() {
                        public void run() {
                            loadChildData();
                        }
                    });
                } else {
                    Log.e("NOCONN", "show2");
                    findViewById(R.id.noconnection).setVisibility(View.VISIBLE);
                }
            }
        });
    }



    /**
     * Starts or re-runs both loaders under the fixed ids 10 and 11, which onCreateLoader and
     * onLoadFinished also use. On the first call initLoader creates each one; on later calls the
     * existing loader is stopped and started again, so it loads afresh. Avatar bitmaps from the
     * assets are then cached.
     */
    private void loadChildData() {
        if (mLoader != null) {
            getSupportLoaderManager().getLoader(10).stopLoading();
            getSupportLoaderManager().getLoader(10).startLoading();
        } else {
            mLoader = this.getSupportLoaderManager().initLoader(10, null, this);
        }

        if (mfutureLoader != null) {
            getSupportLoaderManager().getLoader(11).stopLoading();
            getSupportLoaderManager().getLoader(11).startLoading();
         } else {
            mfutureLoader = this.getSupportLoaderManager().initLoader(11, null, this);
        }

        loadImg();
    }


    protected void onStart() {
        super.onStart();
        Log.e("LOADER", "on start ");
        if (!Helper.isTablet(this)) {
            // Make to run your application only in LANDSCAPE mode
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }


    /**
     * Asks the adapter to redraw after a configuration change, so rows are laid out again for the
     * new configuration. It does nothing before an adapter exists.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void onResume() {
        super.onResume();
        // Refreshes the account data each time the screen comes back to the foreground.
        AccountSingleton.refreshAccount();
        Log.e("LOADER", "on resume ");
    }


    /**
     * Decodes every file under assets2x/avatars and stores the bitmap in ImagesCache, keyed by the
     * bare file name. A name already in the cache keeps its first bitmap, and a file that fails to
     * decode is skipped. Any exception ends the loop, leaving the files read so far cached.
     */
    private void loadImg() {
        Bitmap bitmap = null;
        try {
            AssetManager assets = MyApplication.getAppContext().getAssets();
            String[] file_list = assets.list("assets2x/avatars");
            Log.e("TRE", " bitmap cpunt = " + file_list.length);

            for (int i = 0; i < file_list.length; i++) {
                InputStream ims = assets.open("assets2x/avatars/" + file_list[i]);
                bitmap = BitmapFactory.decodeStream(ims);
                if (bitmap != null) {
                    if (cache.getImageFromWarehouse(file_list[i]) == null) {
                        cache.addImageToWarehouse(file_list[i], bitmap);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSelectedData(Integer value) {
        // Called by AvatarDialog after an avatar is chosen; the chosen value is not used, only the
        // nav bar is redrawn.
        NavBar.setNavBar(this);
    }


    //loaders
    @Override
    public boolean handleMessage(Message msg) {
        // Returning false leaves the delayed empty message sent from onCreateLoader unhandled
        // here.
        return false;
    }


    public Loader onCreateLoader(int id, Bundle arg) {
        Log.e("LOADER", "create" + String.valueOf(id));
        // Each loader creation also shows the progress view, which onLoadFinished hides again.
        new Handler(this).sendEmptyMessageDelayed(0, 2000);
        findViewById(R.id.progress).setVisibility(View.VISIBLE);
        // Id 10 builds MainLoader; any other id, in practice 11, builds FutureLoader.
        if (id == 10) {
            return new MainLoader(this, arg);
        } else
            return new FutureLoader(this, arg);
    }

    public void onLoadFinished(Loader loader, Object data) {
        Log.e("LOADER", "finish " + loader.getId());
        // loadCounter counts deliveries from both loaders together and is not read in this class.
        loadCounter++;

        if (loader.getId() == 10) {
            mainitems = (List<MainItem>) data;
            Log.e("NOCONN", "show1");

            Log.e("LOADER", "mainitems=" + mainitems);
            // A null result shows the no-connection view, yet it is still handed to the adapter,
            // so the adapter must accept null lists.
            if (mainitems == null) {
                findViewById(R.id.noconnection).setVisibility(View.VISIBLE);
            } else {
                Log.e("LOADER", "mainitems count =" + mainitems.size());
            }

            adapter.setMainItems(mainitems);
            // The same adapter is set again after each result, so the list rebuilds from whichever
            // of the two lists are filled so far.
            listView.setAdapter(adapter);
        } else {
            futureitems = (List<MainItem>) data;

            if (futureitems == null) {
                Log.e("NOCONN", "show3");
                findViewById(R.id.noconnection).setVisibility(View.VISIBLE);
            }

            Log.e("LOADER", "futureitems=" + futureitems);
            adapter.setFutureItems(futureitems);
            listView.setAdapter(adapter);

        }
        //скрыть круг загрузка
        findViewById(R.id.progress).setVisibility(View.GONE);
        NavBar.setNavBar(this);

    }


    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns true whenever an active network is reported, without checking that it is
        // actually connected.
        return cm.getActiveNetworkInfo() != null;
    }

    public void onLoaderReset(Loader loader) {
        Log.e("LOADER", "onLoaderReset ");
    }

    //dialog for change avatars
    public static class AvatarDialog extends android.app.DialogFragment{
        /**
         * Set in onAttach only when the host activity implements ISelectedData; otherwise it stays
         * null and the change button skips the callback.
         */
        private ISelectedData mCallback = null;
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            Log.e("HTX", "onAttach");
            try {
                // сообщение о выборе аватарки на главной странице
                mCallback = (ISelectedData) activity;
            } catch (ClassCastException e) {
                Log.d("MyDialog", "Activity doesn't implement the ISelectedData interface");
            }
        }

        /**
         * An instance method that returns a new dialog with no frame and the device default dialog
         * theme. The instance it is called on is not changed.
         */
        public AvatarDialog newInstance() {
            AvatarDialog f = new AvatarDialog();
            f.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Dialog);
            return f;
        }


        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Log.e("HTX", "onCreateDialog");
            SVGImageView mainsvgView=null;
            Resources resources = getResources();
            // 100 dp converted to pixels, for example 200 px at density 2.0, used as both width
            // and height of the current-avatar SVG.
            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, resources.getDisplayMetrics());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View view = inflater.inflate(R.layout.popover, null);
            GridView gridView = (GridView) view.findViewById(R.id.items);
            RelativeLayout mainlayout = (RelativeLayout) view.findViewById(R.id.mainimgLayout);
            //проверка на пустые данные
            SVG currentAvatarSVG = AccountSingleton.getCurrentAvatarSVG();

            // When the account has no current avatar, the fifth SVG in the avatar list is used,
            // but only if that list has at least five entries.
            if (currentAvatarSVG == null) {
                if (AccountSingleton.getCurrentAvatarSVGs() != null && AccountSingleton.getCurrentAvatarSVGs().size() > 4) {
                    currentAvatarSVG = AccountSingleton.getCurrentAvatarSVGs().get(4);
                }
            }

            if (currentAvatarSVG != null) {
                // The placeholder image is hidden and an SVGImageView is added to the layout in
                // its place. The adapter also receives this view.
                view.findViewById(R.id.mainimg).setVisibility(View.INVISIBLE);
                currentAvatarSVG.setDocumentHeight(pixels);
                currentAvatarSVG.setDocumentWidth(pixels);
                 mainsvgView = new SVGImageView(MyApplication.getAppContext());
                mainsvgView.setSVG(currentAvatarSVG);
                mainlayout.addView(mainsvgView);
            }

            // Six columns with 10 dp horizontal and vertical spacing.
            gridView.setNumColumns(6);
            int ps = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, resources.getDisplayMetrics());
            gridView.setHorizontalSpacing(ps);
            gridView.setVerticalSpacing(ps);
            View v = null;

            final AvatarsAdapter ada = new AvatarsAdapter(MyApplication.getAppContext());

            ada.setData(AccountSingleton.getCurrentAvatarSVGs());
            if(mainsvgView != null){
                ada.setMainSvgView(mainsvgView);
            }
            gridView.setAdapter(ada);


            android.support.v7.app.AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
            v = view.findViewById(R.id.changeBtn);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //здесь выбираем аватар и обновляем данные
                    Log.e("HTX", "enter on click");
                    // Only acts when the adapter holds a selection. It starts SetNewAvatar with
                    // the avatar id for the chosen position, clears the cached account info so it
                    // is loaded again, and notifies the host. The dialog is dismissed whether or
                    // not anything was chosen.
                    if (ada.getCurAvatarId() != null) {
                        new SetNewAvatar().execute(AccountSingleton.getAvatarIdByPosition(ada.getCurAvatarId()));
                        AccountSingleton.clearAccountInfo();

                        if (mCallback != null) {
                            Log.e("HTX", "callback called");
                            mCallback.onSelectedData(ada.getCurAvatarId());
                        } else Log.e("HTX", "mCallback is null!!");

                    } else {
                        Log.e("HTX", "getCurAvatarId is null!!");
                    }
                    AvatarDialog.this.dismiss();

                }
            });

                mBuilder.setView(view);
                android.support.v7.app.AlertDialog dialog = mBuilder.create();
                return dialog;

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Makes the dialog window's background transparent, then inflates the popover layout
            // as the fragment's view.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            return inflater.inflate(R.layout.popover, container, false);
        }


    }





}
