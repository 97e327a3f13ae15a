/*
 * Builds the rows of a ListView for one subject screen: a banner, a premium alert, a horizontal
 * selector of subject cards, a lab row, and then a title row and a lesson grid for each category
 * of the selected subject. setData takes the three-level data (subjects, their categories, lesson
 * cards) and keeps a parallel list of SubjectItemAdapter objects, one per category, which the grid
 * rows reuse. setId and setData both scan for the recommended lesson to pick the starting section.
 * The selected section index, the library/teach toggle and the cached adapters persist across
 * calls, and each change ends in notifyDataSetChanged so the list rebuilds its rows. Clicks on the
 * banner, alert and lab rows start the Shop or GameVC activities, and a subject card click
 * switches the section.
 */
package ru.evtadex.uchi.Activity.Navigation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ru.evtadex.uchi.Activity.shop.Shop;
import ru.evtadex.uchi.Helpers.DownloadImageTask;
import ru.evtadex.uchi.Helpers.ImagesCache;
import ru.evtadex.uchi.Helpers.ShopSingleton;
import ru.evtadex.uchi.Helpers.ShopStatus;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.Models.Navigation.AccountSingleton;
import ru.evtadex.uchi.Models.Navigation.Banner;
import ru.evtadex.uchi.Models.Navigation.Bead;
import ru.evtadex.uchi.Models.Navigation.SubjectBox;
import ru.evtadex.uchi.Models.Navigation.SubjectHead;
import ru.evtadex.uchi.Models.Navigation.SubjectItem;
import ru.evtadex.uchi.R;
import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.Navigation.GetBannerTask;
import ru.evtadex.uchi.Tasks.Navigation.GetBeadTask;

/**
 * Adapter to prepare LIst with header cards according to UChi design in SubjectVC.
 */

public class SubjectListAdapter extends BaseAdapter {

    private int curSect;

    /**
     * Both typefaces are loaded from the app assets once per adapter instance and reused for
     * banner text, category titles and subject card titles.
     */
    Typeface circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");
    Typeface circeBold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe-bold.ttf");

    /**
     * Card size starts in dp and is turned into pixels in the constructor; later layout math, such
     * as the selector gravity check, uses the pixel values.
     */
    int subjectWidth = 140;
    int subjectHeight = 86;

    private Context mContext;
    private List<SubjectBox> items = null; //data object with 3 levels. items-Subject  items-categories of subject   Item - cards with lesson
    /**
     * Set when any subject has lab_open during the recommended-lesson scans.
     */
    private Boolean isLabExist = false;
    private int numSubjectRow = 1;
    /**
     * Overwritten in getView from the screen width before each grid row reads it.
     */
    private int numItemColumns = 4;

    /**
     * Indexes items; getCount and getView assume it is below items.size().
     */
    private int curSection = 0; //current subject in subject selector
    /**
     * Section that held the recommended lesson; the continue button on the locked-lab row returns
     * here.
     */
    private int recomSection = 0;
    /**
     * Offset of the recommended lesson's category, counted as two list rows per category;
     * getCurRow adds the four fixed top rows.
     */
    private int curRow = 0;
    /**
     * Reset for each category and increased for each lesson card during the recommended scan, so
     * it ends holding the card count of the last category scanned.
     */
    private int curOffset = 0;
    /**
     * Set to the last index when setData rebuilds all adapters, and again each time the selector
     * row is drawn.
     */
    private int maxSection = 0;  //index of last section, lab can exist only there
    /**
     * Survives redraws: the lab switcher row rereads it to color its buttons, and title rows read
     * it to take titles from the library list.
     */
    private int labSwitch = 0; // 0 - teach 1 - library

    private Resources r;
    /**
     * Passed to each SubjectItemAdapter created in setData; adapters built earlier keep the id
     * they were given.
     */
    private int id = 9; //SubhjJects id
    private boolean isPremium = false;
    /**
     * -1 means no count is known, and the premium alert then shows a general message instead of
     * the remaining free tasks.
     */
    private int beadAvalible = -1;
    /**
     * Chooses the bead request argument, the premium check and the Shop title used by the alert
     * row.
     */
    private ShopStatus subject = ShopStatus.MATHEMATICS;

    /**
     * Row 1 can show the premium alert only while this is true.
     */
    private boolean isMath = false;
    /**
     * Null hides the banner row; otherwise its image width, text offsets and link drive row 0.
     */
    private Banner ban;
    /**
     * Once true it is never reset, so later scans in setId, setData or updateRecomended keep the
     * section and row chosen first.
     */
    private boolean found = false;

    /**
     * Fixed at construction; when true the premium alert row is always empty.
     */
    private boolean free_school = false;

    /**
     * Shared image store checked before a lab card picture is downloaded.
     */
    private ImagesCache cache;

    /**
     * adapters.get(z).get(i) serves category i of subject z, so this list must have the same shape
     * as items for partialUpdate and the grid rows to index it.
     */
    private ArrayList<ArrayList<SubjectItemAdapter>> adapters = new ArrayList<>(); //для каждого кол-во адаптеров


    /**
     * Create List Adapter.
     * @param context caller for adapting resources and getView
     */
    public SubjectListAdapter(Context context) {
        mContext = context;
        r = mContext.getResources();
        // Converts the dp card size to pixels once for the display density; at density 2 the 140 x
        // 86 dp card becomes 280 x 172 px.
        subjectWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, subjectWidth, r.getDisplayMetrics());
        subjectHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, subjectHeight, r.getDisplayMetrics());
        // Starts from the stored banner so row 0 can show before setId fetches a new one.
        ban = AccountSingleton.getBan();
        cache = ImagesCache.getInstance();

        // A mathematics price equal to the "BAD" marker marks a free school account, which never
        // sees the premium alert.
        free_school = ShopSingleton.getInstance().getPrices(ShopStatus.MATHEMATICS).equals("BAD");
    }

    /**
     * Does not redraw; -1 brings back the general message in the alert row on its next getView.
     */
    public void setBeadAvalible(int beads){
        beadAvalible = beads;
    }

    /**
     * set Subject to calc available beads in view.
     * @param sub - enumStatus
     */
    public void setSubject(ShopStatus sub) {
        // Does not redraw or refetch; the alert row and the next updateBeadAvalible call pick up
        // the new subject.
        subject = sub;
    }

    /**
     * Each subject maps to a fixed task argument; subjects not listed fall back to "1". Each wait
     * for a task is at most 3 seconds.
     */
    public void updateBeadAvalible(){
        // Each get blocks the calling thread until its task returns or the timeout fires.
        try {
            Bead bead;
            // One extra request with argument "1" is made only for the log, so a call can block
            // for up to about six seconds in total.
            Log.e("BEAD", "bead from update start=" + String.valueOf(new GetBeadTask().execute("1").get(3, TimeUnit.SECONDS)));
            switch (subject) {
                case MATHEMATICS:
                    bead = new GetBeadTask().execute("1").get(3, TimeUnit.SECONDS);
                    break;
                case RUSSIAN:
                    bead = new GetBeadTask().execute("2").get(3, TimeUnit.SECONDS);
                    break;
                case ENGLISH:
                    bead = new GetBeadTask().execute("5").get(3, TimeUnit.SECONDS);
                    break;
                case OUTWARD:
                    bead = new GetBeadTask().execute("6").get(3, TimeUnit.SECONDS);
                    break;
                default:
                    bead = new GetBeadTask().execute("1").get(3, TimeUnit.SECONDS);
            }

            // A null result or any caught exception leaves the previous count, including the -1
            // that selects the general alert message.
            if(bead != null){
                beadAvalible = bead.getBead();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set whether the premium alert row may be shown.
     * @param math true to allow the alert
     */
    public void setMath(boolean math){
        // Does not redraw; row 1 reads the flag on its next getView.
        isMath = math;
    }

    /**
     * Set subject id, find the recommended lesson and load the banner.
     * @param Id - user SubjectId
     */
    public void setId(int Id) {
        // The new id reaches only SubjectItemAdapter objects created by later setData calls.
        id = Id;

        // The banner request below waits with no timeout, so this method blocks until the banner
        // task finishes; on interruption or failure ban keeps its old value and the section is
        // still applied.
        try {
            if (items != null) {
                Log.e("SUBLIST", "count=" + items.size());
                int z = 0;
                // z is the subject index; matching is skipped once found is true, so the first
                // subject containing a recommended lesson decides the section.
                for (SubjectBox box : items) {
                    if (box.getLab_open() != null) {
                        isLabExist = true;
                    }

                    if (!found) {
                        int l = 0;
                        for (SubjectHead head : box.getItems()) {
                            // l grows by two before each category is checked, so a match in the
                            // first category gives curRow 2, and getCurRow then returns 6.
                            l += 2;
                            curOffset = 0;
                            for (SubjectItem item : head.getItems()) {
                                curOffset++;
                                // The loops do not stop at a match, so within that subject the
                                // last recommended lesson decides curRow.
                                if (item.getRecomended() == true) {
                                    found = true;
                                    curSection = z;
                                    recomSection = z;
                                    curRow = l;
                                }
                            }
                        }
                    }
                    z++;
                }
            }

            //отправляем за баннером
            ban = new GetBannerTask().execute().get();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // Runs even when nothing was found, which stores the IS_LAB flag and redraws the list.
        setCurSection(curSection);
    }

    /**
     * update adapters data values.
     * @param items changed lesson items
     */
    public void partialUpdate(List<SubjectItem> items) {
        Log.e("PUC", "partial update called");
        long start = System.currentTimeMillis();
        long difference;
        // With no data set yet nothing is replaced, but the list is still redrawn.
        if (this.items != null) {
            // Visits every lesson slot of every category and compares it with every incoming item,
            // so the cost is slots times incoming items.
            for (int z = 0; z < this.items.size(); z++) {
                for (int i = 0; i < this.items.get(z).getItems().size(); i++) {
                    for (int j = 0; j < this.items.get(z).getItems().get(i).getItems().size(); j++) {
                        // Incoming items whose id equals this slot's id replace the slot in place,
                        // and only those matches are collected for it.
                        ArrayList<SubjectItem> itms = new ArrayList<SubjectItem>();
                        for (SubjectItem itm : items) {
                            if (this.items.get(z).getItems().get(i).getItems().get(j).getId().equals(itm.getId())) {
                                this.items.get(z).getItems().get(i).getItems().set(j, itm);
                                itms.add(itm);
                            }
                        }
                        // The category adapter gets updateData once per slot with that slot's
                        // matches, an empty list when none matched; adapters must mirror items
                        // here or the index lookup throws.
                        adapters.get(z).get(i).updateData(itms);
                    }
                }
            }
        }

        notifyDataSetChanged();
        // Time spent on the replacement and the redraw call is logged in milliseconds and seconds.
        difference = System.currentTimeMillis() - start;
        Log.e("PLS", "notifyDataSetChanged time=" + difference + "мс or " + difference/1000.0 + "c");

    }

    /**
     * Получение рекомендуемых предметов и раздела, где они располагаются.
     */
    private void updateRecomended() {
        int z;

        // Same scan as in setId without the banner fetch; with found already true it only
        // refreshes isLabExist and leaves curSection and curRow as they were.
        if (items != null) {
            z = 0;
            for (SubjectBox box : items) {
                if (box.getLab_open() != null) {
                    isLabExist = true;
                }

                if (!found) {
                    int l = 0;
                    for (SubjectHead head : box.getItems()) {
                        l += 2;
                        curOffset = 0;
                        for (SubjectItem item : head.getItems()) {
                            Log.e("UPR", "avaliable="+item.isAvalible());
                            curOffset++;
                            if (item.getRecomended() == true) {
                                found = true;
                                curSection = z;
                                recomSection = z;
                                curRow = l;
                            }
                        }
                    }
                }

                z++;
            }
        }
        Log.e("UPR", "found="+found+"curSection"+curSection+"recomSection"+recomSection+"curRow"+curRow);
    }

    /**
     * Update only data existed before.
     * @param items - changed data
     */
    public void setData(List<SubjectBox> items) {
        // items must not be null, since its size is read straight away.
        this.items = items;

        // Same subject count: the existing adapter objects are kept and only their data is
        // swapped.
        if (adapters.size() == this.items.size()) {
            for (int z = 0; z < this.items.size(); z++) {
                if (adapters.get(z).size() == this.items.get(z).getItems().size()) {
                    for (int i = 0; i < this.items.get(z).getItems().size(); i++) {
                        adapters.get(z).get(i).updateData(this.items.get(z).getItems().get(i).getItems());
                    }
                } else {
                    // A subject whose category count changed gets fresh adapters; these are not
                    // given the lab flag that the full rebuild sets.
                    adapters.get(z).clear();
                    for (int i = 0; i < this.items.get(z).getItems().size(); i++) {
                        SubjectItemAdapter adapter = new SubjectItemAdapter(mContext);
                        adapter.setData(this.items.get(z).getItems().get(i).getItems());
                        adapter.setId(id);
                        adapters.get(z).add(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } else {
            // Different subject count: every adapter list is rebuilt from scratch and the last
            // section index is recorded.
            adapters.clear();

            maxSection = this.items.size() - 1;
            for (int z = 0; z < this.items.size(); z++) {

                SubjectBox box = this.items.get(z);
                ArrayList<SubjectItemAdapter> adaps = new ArrayList<>();
                for (SubjectHead head : box.getItems()) {
                    SubjectItemAdapter adapter = new SubjectItemAdapter(mContext);
                    // Only the last subject may carry the lab flag, matching isLabSection.
                    adapter.setLab(box.getLabExist() && z == maxSection);
                    adapter.setId(id);
                    adapter.setData(head.getItems());
                    adaps.add(adapter);
                }

                adapters.add(adaps);
            }
        }

        // The scan runs after the adapters exist, and since adapters mirror items the section it
        // picks has adapters at the same index.
        updateRecomended();

        notifyDataSetChanged();

    }

    /**
     * get current row for focusing in list.
     * @return int row to focus.
     */
    public int getCurRow() {
        // Adds the four fixed rows (banner, alert, selector, lab row) that come before the
        // category rows.
        return 4 + curRow;
    }

    public int getCurOffset() {
        return curOffset;
    }

    /**
     * return max possible section to display data in this section.
     * @return int max section number.
     */
    public int getMaxSection() {
        return maxSection;
    }
    public void setMaxSection(int max){
        maxSection = max;
    }

    /**
     * Set current section in list to display.
     * @param section int section to set.
     */
    public void setCurSection(int section) {
        // No range check; getCount and getView index items with this value.
        curSection = section;
        notifyDataSetChanged();

        // Stores whether the new section is the lab under IS_LAB in default shared preferences;
        // commit writes synchronously.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean("IS_LAB", isLabSection());
        editor.commit();
    }

    /**
     * return is this section library or not.
     * @return boolean. True if library.
     */
    public boolean isLabSection() {
        // True only for the last subject when it has the lab flag; with 3 subjects, section 2 with
        // the flag gives true and section 1 never does. The size check keeps an out-of-range
        // section from throwing.
        return items != null && items.size() > curSection && items.get(curSection).getLabExist() && items.size() - 1 == curSection;
    }

    @Override
    public int getCount() {
        if (items != null) {
            // Four fixed rows plus a title row and a grid row per category; 3 categories give 10
            // rows, and a subject with none gives 4, ending at the locked-lab row.
            return 4 + 2 * items.get(curSection).getItems().size();
        } else {
            // No data yet means an empty list.
            return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        // Rows are built directly in getView, so there is no item object or stable id to report.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never returned: each branch below builds a new view, so every row is
        // rebuilt on each call.
        View v = convertView;
        if (position == 0) {
            if (ban == null) {
                return new View(mContext);
            }

            RelativeLayout gameinbanner = (RelativeLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.banner, null);
            v = gameinbanner;

            if (v != null) {
                gameinbanner.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            }
            if (v != null) {
                gameinbanner.requestLayout();
            }

            // Maps the server banner image width to the screen width; a 720 px image on a 1440 px
            // screen gives scale 2.
            float scale = (float) mContext.getResources().getDisplayMetrics().widthPixels / ban.getImage_width();

            ImageView banner = new ImageView(mContext);
            Bitmap bannerB;
            // The bitmap is taken from AccountSingleton for the current orientation; a null bitmap
            // leaves the image empty while the text and click handler are still set up.
            bannerB = AccountSingleton.getInstance().getBanner(mContext.getResources().getConfiguration().orientation);
            if(bannerB != null){
                banner.setImageBitmap(bannerB);
            }

            if (v != null) {

                gameinbanner.addView(banner);
            }
            TextView text = new TextView(mContext);

            if (ban.getText() != null) {
                text.setText(ban.getText());
                text.setTypeface(circeBold);

                // Below scale 1 the font shrinks by scale * 0.7. Above 1.5 it is derived from the
                // bitmap height when the banner bitmap is present.
                if(scale < 1f) {
                    // For example, server size 40 at scale 0.5 gives 40 * 0.5 * 0.7 = 14.
                    text.setTextSize((float) (ban.getText_font_size() * scale * 0.7));
                } else if(scale > 1.5 && bannerB != null){
                    // For example, a 300 px bitmap at scale 2 gives 300 * 0.45 / 2 = 67.5.
                    text.setTextSize((float) (bannerB.getHeight()*0.45 / scale));
                } else {
                    // Scale from 1 to 1.5, or above 1.5 without a bitmap, keeps the server size
                    // unchanged.
                    text.setTextSize(ban.getText_font_size());
                }

                text.setTextColor(Color.WHITE);

                // The text is placed from the right edge: the server right offset plus a 76 unit
                // margin, both multiplied by scale, are subtracted from the screen width.
                text.setX(mContext.getResources().getDisplayMetrics().widthPixels - ban.getText_right() * scale - 76f * scale);
                // The server top offset is divided by four and not scaled.
                text.setY(ban.getText_top() / 4);

                if (v != null) {
                    gameinbanner.addView(text);
                }
            }

            gameinbanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //payment links open the Shop, others open in GameVC
                    String url = ban.getLink_url();
                    if (url.contains("https://")) {
                        url = ban.getLink_url();
                    } else {
                        url = ApiFactory.UCHI_SERVER_URL + ban.getLink_url();
                    }
                    // The Shop gets the account email, id and price list as extras; any other link
                    // goes to GameVC as the URL extra.
                    if (url.contains("/payments") || url.contains("premium")) {
                        //start Shop with params
                        Intent intent = new Intent(mContext, Shop.class);
                        intent.putExtra("Email", ShopSingleton.getInstance().getEmail());
                        intent.putExtra("AccountID", ShopSingleton.getInstance().getAccountID());
                        intent.putExtra("Prices", ShopSingleton.getInstance().getPrices());
                        mContext.startActivity(intent);
                    } else {

                        Intent intent = new Intent(mContext, GameVC.class);
                        intent.putExtra("URL", url);
                        mContext.startActivity(intent);
                    }
                }
            });
            if (v == null) {
                v = new View(mContext);
            }
        } else if (position == 1) {
            // The alert row is an empty View for a free school account, when setMath(false) was
            // called, or when the account has premium for the current subject.
            if(free_school) {
                v = new View(mContext);
            } else if(!isMath){
                v = new View(mContext);
            } else if(!AccountSingleton.isPremium(subject)) {

                // Fixed 95 dp row height, 190 px at density 2.
                int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95f, r.getDisplayMetrics());
                v = (RelativeLayout) LayoutInflater.from(mContext)
                        .inflate(R.layout.premium_alert, null);
                Log.e("BEAD", "bead from list="+beadAvalible);
                // -1 gives the general premium message; any other value is shown as remaining free
                // tasks out of 20.
                if(beadAvalible == -1) {
                    ((TextView) v.findViewById(R.id.message)).setText("Занимайтесь без ограничений с премиум аккаунтом");
                } else {
                    ((TextView) v.findViewById(R.id.message)).setText("Осталось бесплатных заданий: " + beadAvalible + " из 20");
                }
                v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, pixels));
                v.findViewById(R.id.activate).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //start Shop with params
                        Intent intent = new Intent(mContext, Shop.class);
                        String title="Математика";
                        // Subjects outside the four cases keep the mathematics title.
                        switch (subject){
                            case MATHEMATICS:
                                title= "Математика";
                                break;
                            case RUSSIAN:
                                title= "Русский язык";
                                break;
                            case ENGLISH:
                                title= "Английский язык";
                                break;
                            case OUTWARD:
                                title= "Окружающий мир";
                                break;
                        }
                        // curState carries the subject title to the Shop along with the account
                        // extras.
                        intent.putExtra("curState", title);
                        intent.putExtra("Email", ShopSingleton.getInstance().getEmail());
                        intent.putExtra("AccountID", ShopSingleton.getInstance().getAccountID());
                        intent.putExtra("Prices", ShopSingleton.getInstance().getPrices());
                        mContext.startActivity(intent);
                    }
                });
            } else {
                v = new View(mContext);
            }


        } else if (position == 2) {
            // Refreshed on every redraw of the selector, so it tracks the current subject count.
            maxSection = items.size() - 1;
            LinearLayout subjectsRow = (LinearLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.horizont_subjects, null);
            LinearLayout lin = (LinearLayout)subjectsRow.findViewById(R.id.lin);
            FrameLayout.LayoutParams linParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 7 dp gap between cards, also used in the width estimate below.
            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7f, r.getDisplayMetrics());

            // Estimated row width is n-1 cards, n gaps less one pixel, and one card as wide as the
            // card height; if that reaches the screen width the row starts at the leading edge,
            // else it is centered. For 4 cards at density 2: 3*280 + (4*14 - 1) + 172 = 1067 px,
            // centered on a 1080 px screen.
            linParams.gravity = (items.size() - 1) * subjectWidth + (items.size() * pixels - 1) + subjectHeight >= mContext.getResources().getDisplayMetrics().widthPixels ? Gravity.START : Gravity.CENTER;
            lin.setLayoutParams(linParams);

            int z = 0;
            for (final SubjectBox box : items) {
                LinearLayout subjectCard = (LinearLayout) LayoutInflater.from(mContext)
                        .inflate(box.getTitle() == null ? R.layout.subject_lab : R.layout.subject_card, null);

                if (box.getTitle() != null) {
                    ((TextView) subjectCard.findViewById(R.id.title)).setText(box.getTitle());

                    LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(subjectWidth, subjectHeight);
                    // Every card except the last gets the right-hand gap.
                    if (z != items.size() - 1) {
                        llParams.setMargins(0, 0, pixels, 0);
                    }
                    subjectCard.setLayoutParams(llParams);
                    ProgressBar progress = (ProgressBar) subjectCard.findViewById(R.id.progress);
                    progress.setProgress(box.getProgress().intValue());
                    // Styles the card as selected or not and returns the progress tint, which is 0
                    // for an unknown color name.
                    int color = setColorByName(subjectCard, box.getColor(), z == curSection);
                    Drawable Drawable = progress.getProgressDrawable();
                    Drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                } else {
                    ImageView img = (ImageView) subjectCard.findViewById(R.id.img);

                    if(box.getPictURL()!=null) {
                        // A cached picture is shown at once; otherwise the image is cleared and a
                        // download starts with this adapter and the card height as both sizes.
                        Bitmap image = cache.getImageFromWarehouse(box.getPictURL());
                        if(image!=null){
                            img.setImageBitmap(image);
                        } else {
                            img.setImageBitmap(null);
                            new DownloadImageTask(this, subjectHeight, subjectHeight).execute(box.getPictURL());
                        }

                        // The selected lab card gets the filled cyan background; this runs only
                        // when the card has a picture URL.
                        img.setBackgroundResource(z == curSection ? R.drawable.cyan_colored_background : R.drawable.cyan_transparent_background);

                    }

                }

                lin.addView(subjectCard);

                final int finalZ = z;
                subjectCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("CLC", "here click");
                        // The click acts only when the context is a SubjectVC: it tells the
                        // activity first, then switches the section here, which stores IS_LAB and
                        // redraws.
                        if (mContext instanceof SubjectVC) {
                            Log.e("CLC", "here click instance with z="+finalZ);
                            ((SubjectVC) mContext).setNewCurSection(finalZ);
                            setCurSection(finalZ);
                        }
                    }
                });

                z++;
            }
            // 20 dp padding above and below the selector row.
            subjectsRow.setPadding(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, r.getDisplayMetrics()),
                    0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, r.getDisplayMetrics()));

            v = subjectsRow;
        } else if (position == 3) {


            // A subject with no categories shows the locked-lab row with a Shop button and a
            // continue button.
            if (items.get(curSection).getItems().size() == 0) {
                LinearLayout content = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.lab_locked, null);


                content.findViewById(R.id.toShop).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //start Shop with params
                        Intent intent = new Intent(mContext, Shop.class);
                        intent.putExtra("Email", ShopSingleton.getInstance().getEmail());
                        intent.putExtra("AccountID", ShopSingleton.getInstance().getAccountID());
                        intent.putExtra("Prices", ShopSingleton.getInstance().getPrices());
                        mContext.startActivity(intent);
                    }
                });

                content.findViewById(R.id.continuecource).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns to the recommended section by setting the field directly, so
                        // unlike setCurSection the IS_LAB preference is not rewritten.
                        curSection = recomSection;
                        notifyDataSetChanged();
                    }
                });

                content.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));

                v = content;
            } else if (items.get(curSection).getLabExist()) {

                // A subject with the lab flag gets the library/teach switcher.
                RelativeLayout c = (RelativeLayout) LayoutInflater.from(mContext)
                        .inflate(R.layout.lab_switcher, null);

                c.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));


                final Button library = (Button) c.findViewById(R.id.library);
                final Button teach = (Button) c.findViewById(R.id.teach);

                library.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        labSwitch = 1;

                        // Both buttons act on the last category adapter of the last subject, where
                        // setData puts the lab, whichever section is shown.
                        int lastSection = adapters.size() - 1;
                        int lastHead = adapters.get(lastSection).size() - 1;

                        // Loads the first library list; the last subject must have a non-empty
                        // library list here.
                        adapters.get(lastSection).get(lastHead).setData(items.get(lastSection).getLibraryitems().get(0).getItems());
                        adapters.get(lastSection).get(lastHead).setLab(true);

                        library.setTextColor(Color.parseColor("#FFFFFF"));
                        teach.setTextColor(Color.parseColor("#6FC4E2"));

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            library.setBackground(mContext.getResources().getDrawable(R.drawable.category_button_complex_on, null));
                            teach.setBackground(mContext.getResources().getDrawable(R.drawable.category_button_unusual_off, null));
                        } else {
                            library.setBackground(mContext.getResources().getDrawable(R.drawable.category_button_complex_on));
                            teach.setBackground(mContext.getResources().getDrawable(R.drawable.category_button_unusual_off));
                        }
                        notifyDataSetChanged();

                    }
                });
                teach.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        labSwitch = 0;
                        teach.setTextColor(Color.parseColor("#FFFFFF"));
                        library.setTextColor(Color.parseColor("#6FC4E2"));

                        int lastSection = adapters.size() - 1;
                        int lastHead = adapters.get(lastSection).size() - 1;

                        // Restores the cards of the first category of the last subject.
                        adapters.get(lastSection).get(lastHead).setData(items.get(lastSection).getItems().get(0).getItems());
                        adapters.get(lastSection).get(lastHead).setLab(true);


                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            library.setBackground(mContext.getResources().getDrawable(R.drawable.category_button_complex_off, null));
                            teach.setBackground(mContext.getResources().getDrawable(R.drawable.category_button_unusual_on, null));
                        } else {
                            library.setBackground(mContext.getResources().getDrawable(R.drawable.category_button_complex_off));
                            teach.setBackground(mContext.getResources().getDrawable(R.drawable.category_button_unusual_on));
                        }
                        notifyDataSetChanged();
                    }
                });

                // Because the switcher is rebuilt on each redraw, its colors are restored from
                // labSwitch here.
                if (labSwitch == 0) {
                    teach.setTextColor(Color.parseColor("#FFFFFF"));
                    library.setTextColor(Color.parseColor("#6FC4E2"));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        library.setBackground(mContext.getResources().getDrawable(R.drawable.category_button_complex_off, null));
                        teach.setBackground(mContext.getResources().getDrawable(R.drawable.category_button_unusual_on, null));
                    } else {
                        library.setBackground(mContext.getResources().getDrawable(R.drawable.category_button_complex_off));
                        teach.setBackground(mContext.getResources().getDrawable(R.drawable.category_button_unusual_on));
                    }

                } else {
                    library.setTextColor(Color.parseColor("#FFFFFF"));
                    teach.setTextColor(Color.parseColor("#6FC4E2"));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        library.setBackground(mContext.getResources().getDrawable(R.drawable.category_button_complex_on, null));
                        teach.setBackground(mContext.getResources().getDrawable(R.drawable.category_button_unusual_off, null));
                    } else {
                        library.setBackground(mContext.getResources().getDrawable(R.drawable.category_button_complex_on));
                        teach.setBackground(mContext.getResources().getDrawable(R.drawable.category_button_unusual_off));
                    }
                }

                v = c;
            } else {
                // Other subjects get an empty third row.
                v = new View(mContext);
            }
        } else if ((position % 2) == 0) {
            // Even positions from 4 on are category titles: position 4 is category 0 and 6 is
            // category 1, via (position - 4) / 2.
            TextView header = new TextView(mContext);
            header.setTypeface(circeBold);
            header.setTextSize(32f);
            header.setTextColor(Color.parseColor("#1a1a1a"));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                header.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
            // With the library selected and a library list present, titles come from that list,
            // while the row count still follows the regular category count from getCount.
            if (labSwitch == 1 && items.get(curSection).getLibraryitems() != null) {
                header.setText(items.get(curSection).getLibraryitems().get((position - 4) / 2).getTitle());
            } else {
                header.setText(items.get(curSection).getItems().get((position - 4) / 2).getTitle());
            }
            header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            header.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);


            v = header;
        } else if ((position % 2) != 0) {
            long start = System.currentTimeMillis();
            long difference;
            // Odd positions from 5 on are lesson grids for the category at (position - 5) / 2.
            GridView gv = new GridView(mContext);

            gv.setHorizontalSpacing(20);
            gv.setVerticalSpacing(20);
            gv.setGravity(Gravity.CENTER);
            int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
            // Each card is counted as 230 dp both across and down, with 20 px gaps, for the column
            // and height math.
            int item_ad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, r.getDisplayMetrics());
            // Three columns need more than three cards plus 60 px; two need more than two cards
            // plus 40 px. At density 2 (460 px cards) a 1440 px screen is not above 1440, so it
            // gets 2 columns.
            if(screenWidth > 3*item_ad + 60){
                numItemColumns = 3;
            } else if (screenWidth > 2*item_ad + 40){
                numItemColumns = 2;
            } else {
                numItemColumns = 1;
            }
            // The leftover width is split to both sides; for that example (1440 - (920 + 40)) / 2
            // = 240 px.
            int padding = (screenWidth - (numItemColumns*item_ad + numItemColumns*20))/2;

            ArrayList<SubjectItemAdapter> curAdapters = adapters.get(curSection);
            // This local value shadows the field; position 5 maps to category 0 and 7 to category
            // 1.
            int curOffset = (position - 5)/2;

            // Reuses the stored adapter for this category, so its data outlives the freshly built
            // GridView.
            gv.setAdapter(curAdapters.get(curOffset));
            gv.setNumColumns(numItemColumns);


            int numLines = (int) Math.ceil(((float) adapters.get(curSection).get(curOffset).getCount() / numItemColumns));
            // The grid is sized to hold every line of cards: lines times card height, gaps between
            // lines, plus 20 px. For 5 cards in 2 columns that is 3 lines and 3*460 + 2*20 + 20 =
            // 1440 px.
            gv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, item_ad * numLines + (numLines - 1) * 20 + 20));
            gv.setPadding(padding, 20, padding, 20);

            difference = System.currentTimeMillis() - start;

            Log.e("SIT", "subjectItem init takes =" + difference + "мс");


            v = gv;
        }

        return v;
    }

    /**
     * Set Drawables colors for subject box.
     * @param ll subject card
     * @param color String color given from server associated with colors to set
     * @param isFocused Is subject selector showing this card
     * @return color for the card's progress bar, 0 for unknown color names
     */
    public int setColorByName(LinearLayout ll, String color, boolean isFocused) {
        int output;

        TextView title = (TextView) ll.findViewById(R.id.title);
        TextView label = (TextView) ll.findViewById(R.id.progressLabel);
        // Only the title typeface is set, whatever the color.
        title.setTypeface(circe);

        // Selected card: filled background, white text and a darker progress tint.
        if (isFocused) {
            switch (color) {
                case "cyan":
                    output = 0;
                    break;
                case "red":
                    output = 1;
                    break;
                case "yellow":
                    output = 2;
                    break;
                case "blue":
                    output = 3;
                    break;
                case "violet":
                    output = 4;
                    break;
                default:
                    output = -1;
                    break;
            }
            // Unknown names reach the default case: transparent cyan background, text colors left
            // unchanged, and 0 returned after the switch.
            switch (output) {
                case 0:
                    ll.setBackgroundResource(R.drawable.cyan_background);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ((TextView) title).setTextColor(mContext.getResources().getColor(R.color.white, null));
                        ((TextView) label).setTextColor(mContext.getResources().getColor(R.color.white, null));
                    } else {
                        ((TextView) title).setTextColor(mContext.getResources().getColor(R.color.white));
                        ((TextView) label).setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                    return Color.parseColor("#1c413c");
                case 1:
                    ll.setBackgroundResource(R.drawable.red_background);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ((TextView) title).setTextColor(mContext.getResources().getColor(R.color.white, null));
                        ((TextView) label).setTextColor(mContext.getResources().getColor(R.color.white, null));
                    } else {
                        ((TextView) title).setTextColor(mContext.getResources().getColor(R.color.white));
                        ((TextView) label).setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                    return mContext.getResources().getColor(R.color.red);
                case 2:
                    ll.setBackgroundResource(R.drawable.yellow_background);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ((TextView) title).setTextColor(mContext.getResources().getColor(R.color.white, null));
                        ((TextView) label).setTextColor(mContext.getResources().getColor(R.color.white, null));
                    } else {
                        ((TextView) title).setTextColor(mContext.getResources().getColor(R.color.white));
                        ((TextView) label).setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                    return Color.parseColor("#9b5e06");
                case 3:
                    ll.setBackgroundResource(R.drawable.blue_background);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ((TextView) title).setTextColor(mContext.getResources().getColor(R.color.white, null));
                        ((TextView) label).setTextColor(mContext.getResources().getColor(R.color.white, null));
                    } else {
                        ((TextView) title).setTextColor(mContext.getResources().getColor(R.color.white));
                        ((TextView) label).setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                    return Color.parseColor("#1f7999");
                case 4:
                    ll.setBackgroundResource(R.drawable.violet_background);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ((TextView) title).setTextColor(mContext.getResources().getColor(R.color.white, null));
                        ((TextView) label).setTextColor(mContext.getResources().getColor(R.color.white, null));
                    } else {
                        ((TextView) title).setTextColor(mContext.getResources().getColor(R.color.white));
                        ((TextView) label).setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                    return Color.parseColor("#612e5c");
                default:
                    ll.setBackgroundResource(R.drawable.cyan_transparent_background);
                    break;
            }

        } else {
            // Unselected card: transparent background, text in the subject color and a lighter
            // progress tint.
            switch (color) {
                case "cyan":
                    output = 0;
                    break;
                case "red":
                    output = 1;
                    break;
                case "yellow":
                    output = 2;
                    break;
                case "blue":
                    output = 3;
                    break;
                case "violet":
                    output = 4;
                    break;
                default:
                    output = -1;
                    break;
            }
            switch (output) {
                case 0:
                    ll.setBackgroundResource(R.drawable.cyan_transparent_background);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ((TextView) title).setTextColor(mContext.getResources().getColor(R.color.cyan, null));
                        ((TextView) label).setTextColor(mContext.getResources().getColor(R.color.cyan, null));
                    } else {
                        ((TextView) title).setTextColor(mContext.getResources().getColor(R.color.cyan));
                        ((TextView) label).setTextColor(mContext.getResources().getColor(R.color.cyan));
                    }
                    return Color.parseColor("#49ad9f");
                case 1:
                    ll.setBackgroundResource(R.drawable.red_transparent_background);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ((TextView) title).setTextColor(mContext.getResources().getColor(R.color.red, null));
                        ((TextView) label).setTextColor(mContext.getResources().getColor(R.color.red, null));
                    } else {
                        ((TextView) title).setTextColor(mContext.getResources().getColor(R.color.red));
                        ((TextView) label).setTextColor(mContext.getResources().getColor(R.color.red));
                    }
                    // Red returns the same resource color whether the card is selected or not.
                    return mContext.getResources().getColor(R.color.red);
                case 2:
                    ll.setBackgroundResource(R.drawable.yellow_transparent_background);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ((TextView) title).setTextColor(mContext.getResources().getColor(R.color.yellow, null));
                        ((TextView) label).setTextColor(mContext.getResources().getColor(R.color.yellow, null));
                    } else {
                        ((TextView) title).setTextColor(mContext.getResources().getColor(R.color.yellow));
                        ((TextView) label).setTextColor(mContext.getResources().getColor(R.color.yellow));
                    }
                    return Color.parseColor("#f8ae42");
                case 3:
                    ll.setBackgroundResource(R.drawable.blue_transparent_background);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ((TextView) title).setTextColor(mContext.getResources().getColor(R.color.blue, null));
                        ((TextView) label).setTextColor(mContext.getResources().getColor(R.color.blue, null));
                    } else {
                        ((TextView) title).setTextColor(mContext.getResources().getColor(R.color.blue));
                        ((TextView) label).setTextColor(mContext.getResources().getColor(R.color.blue));
                    }
                    return Color.parseColor("#6fc4e2");
                case 4:
                    ll.setBackgroundResource(R.drawable.violet_transparent_background);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ((TextView) title).setTextColor(mContext.getResources().getColor(R.color.violet, null));
                        ((TextView) label).setTextColor(mContext.getResources().getColor(R.color.violet, null));
                    } else {
                        ((TextView) title).setTextColor(mContext.getResources().getColor(R.color.violet));
                        ((TextView) label).setTextColor(mContext.getResources().getColor(R.color.violet));
                    }
                    return Color.parseColor("#ba6eb3");
                default:
                    ll.setBackgroundResource(R.drawable.cyan_transparent_background);
                    break;
            }
        }
        // Reached only for unknown color names.
        return 0;
    }
}
