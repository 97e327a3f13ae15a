/*
 * Feeds a ListView with a banner, a title, a row of category filters, and then a header row and an
 * item grid for each olympiad box that passes the current filter. setData stores the full list and
 * calls select. select rebuilds the filtered list tmp from items and refreshes the view. getCount
 * and getView both read tmp, so every row after the first three maps to a box by arithmetic on its
 * position. The filter row's listeners write curSelect and call select, and curSelect is read back
 * whenever that row is rebuilt. setData must run before the filter row is used, because select
 * iterates items.
 */
package ru.evtadex.uchi.Activity.PassedOlymp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.IdRes;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.evtadex.uchi.Activity.Navigation.GameVC;
import ru.evtadex.uchi.Activity.shop.Shop;
import ru.evtadex.uchi.Helpers.ImagesCache;
import ru.evtadex.uchi.Helpers.ShopSingleton;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.Models.Navigation.AccountSingleton;
import ru.evtadex.uchi.Models.Navigation.Banner;
import ru.evtadex.uchi.Models.PassedOlymp.OlympBox;
import ru.evtadex.uchi.R;
import ru.evtadex.uchi.Tasks.ApiFactory;

public class PassedOlympListAdapter extends BaseAdapter {

    private Context mContext;
    private Resources r;
    private ImagesCache cache;
    private Banner ban;

    Typeface circe;
    Typeface circeBold;

    /**
     * Full list from setData; while it is null, getCount returns 0 and no rows are shown.
     */
    private List<OlympBox> items = null;
    /**
     * Boxes that pass the current filter, kept in the order of items; rebuilt by select and
     * indexed by getView.
     */
    private List<OlympBox> tmp = new ArrayList<OlympBox>();
    private int numItemColumns = 4;

    /**
     * idlist and namelist are parallel: index i in both equals what numfromid returns for that
     * button id. The namelist entries are matched as substrings of box titles.
     */
    private List<Integer> idlist = Arrays.asList(R.id.all, R.id.dino, R.id.plus, R.id.rus, R.id.biz, R.id.high);
    private List<String> namelist = Arrays.asList("Все", "Дино", "Плюс", "Русский", "предприниматель", "Математике");
    /**
     * Filled by setData with the total count first, then one count for each name after the first.
     */
    private List<Integer> countlist = new ArrayList<Integer>(6);

    /**
     * Index into idlist of the active filter, used to re-check the right radio button whenever the
     * filter row is built again.
     */
    private int curSelect = 0;

    public PassedOlympListAdapter(Context c) {
        circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");
        circeBold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe-bold.ttf");
        mContext = c;
        r = mContext.getResources();
        cache = ImagesCache.getInstance();
        ban = AccountSingleton.getBan();
    }

    /**
     * Three fixed rows (banner, title, filters) plus a header and a grid per filtered box; for
     * example, 4 boxes give 3 + 8 = 11 rows.
     */
    public int getCount() {
        if (items != null) {
            return (3 + 2 * tmp.size());
        } else {
            return 0;}
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Rebuilds tmp for one filter button id and refreshes the list. For any id other than the
     * "all" one, it keeps the boxes whose title contains the matching name. The id must be one of
     * the six in idlist.
     */
    void select(int id) {
        tmp.clear();
        if (id == R.id.all) {
            for (OlympBox it : items) {
                tmp.add(it);
            }
            this.notifyDataSetChanged();
            return;
        }
        for (OlympBox it : items) {
            if (it.getTitle().contains(namelist.get(numfromid(id)))) {
                tmp.add(it);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Stores the full list, records the counts, then selects the "all" filter so that tmp starts
     * as a copy of every box.
     */
    public void setData(List<OlympBox> items) {
        this.items = items;
        if (countlist != null&& this.items != null) {
            countlist.add(this.items.size());
        }
        // Starts at 1 because index 0 is the "all" entry, whose count is the total added just
        // above.
        for (int i = 1; i < namelist.size(); i++) {
            int count = 0;
            for (OlympBox it : items) {
                if (it.getTitle().contains(namelist.get(i))) count++;
            }
            countlist.add(count);
        }
        select(R.id.all);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Position 0 is the banner; when the account has no banner, a blank view takes its place.
        if (position == 0) {
            if (ban == null) return new View(mContext);

            final View view = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.banner, null);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.requestLayout();

            // Ratio of screen width to banner image width; for example, 1080 px over a 720 px
            // image gives 1.5, which takes the default font size branch below.
            float scalef = (float) mContext.getResources().getDisplayMetrics().widthPixels / ban.getImage_width();
            ImageView image = new ImageView(mContext);
            AccountSingleton.getInstance();
            Bitmap bitmap = AccountSingleton.getBanner(r.getConfiguration().orientation);
            if (bitmap != null) image.setImageBitmap(bitmap);
            ((RelativeLayout) view).addView(image);

            TextView text = new TextView(mContext);
            if (ban.getText() != null) {
                text.setText(ban.getText());
                text.setTypeface(circeBold);
                // Below 1, the banner's font size is shrunk by scalef and 0.7. Above 1.5, the size
                // follows the bitmap height instead (0.45 × height / scalef). Otherwise the
                // banner's own size is kept.
                if (scalef < 1.0f) text.setTextSize((float) (ban.getText_font_size() * scalef * 0.7));
                else if (scalef > 1.5) {
                    if (bitmap != null) text.setTextSize((float) (0.45 * bitmap.getHeight() / scalef));
                } else text.setTextSize(ban.getText_font_size());
                text.setTextColor(Color.WHITE);
                // Placed from the right edge; for example, width 1080, text_right 100 and scalef
                // 1.5 give 1080 - 150 - 114 = 816.
                text.setX(mContext.getResources().getDisplayMetrics().widthPixels - ban.getText_right() * scalef - 76 * scalef);
                text.setY(ban.getText_top() / 4);
                ((RelativeLayout) view).addView(text);
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String string_url;
                    if (ban.getLink_url().contains("https://")) {
                        string_url = ban.getLink_url();
                    } else {
                        string_url = ApiFactory.UCHI_SERVER_URL + ban.getLink_url();
                    }
                    // Links containing "/payments" or "premium" open the shop with account data
                    // from ShopSingleton; all others open in GameVC with the URL as an extra.
                    if (!string_url.contains("/payments") && !string_url.contains("premium")) {
                        Intent myIntent = new Intent(mContext, GameVC.class);
                        myIntent.putExtra("URL", string_url);
                        mContext.startActivity(myIntent);
                    } else {
                        Intent myIntent = new Intent(mContext, Shop.class);
                        myIntent.putExtra("Email", ShopSingleton.getInstance().getEmail());
                        myIntent.putExtra("AccountID", ShopSingleton.getInstance().getAccountID());
                        myIntent.putExtra("Prices", ShopSingleton.getInstance().getPrices());
                        mContext.startActivity(myIntent);
                    }
                }
            });

            if (view != null) return view;
            else return new View(mContext);
        } else if (position == 1) {
            final LayoutInflater inflater = LayoutInflater.from(mContext);
            final View view = inflater.inflate(R.layout.portfolio_header_item, null);

            ((TextView)view.findViewById(R.id.text)).setText("Олимпиадные задачи");
            ((TextView)view.findViewById(R.id.text)).setTypeface(circeBold);
            ((TextView)view.findViewById(R.id.text)).setTextSize(36);
            view.findViewById(R.id.img).setVisibility(View.GONE);
            view.findViewById(R.id.text).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            return view;
        } else if (position == 2) {
            final LayoutInflater inflater = LayoutInflater.from(mContext);
            final View view = inflater.inflate(R.layout.portfolio_switcher_item, null);

            RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.group);
            // check runs before the listener is attached, so restoring the saved selection does
            // not call select again.
            radioGroup.check(idlist.get(curSelect));
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    curSelect = numfromid(checkedId);
                    select(checkedId);
                }
            });
            // Tapping an icon filters the same way as its radio button but does not check the
            // button here; the check is restored from curSelect the next time this row is built.
            view.findViewById(R.id.all_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    curSelect = numfromid(R.id.all);
                    select(R.id.all);
                }
            });
            view.findViewById(R.id.dino_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    curSelect = numfromid(R.id.dino);
                    select(R.id.dino);
                }
            });
            view.findViewById(R.id.plus_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    curSelect = numfromid(R.id.plus);
                    select(R.id.plus);
                }
            });
            view.findViewById(R.id.rus_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    curSelect = numfromid(R.id.rus);
                    select(R.id.rus);
                }
            });
            view.findViewById(R.id.biz_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    curSelect = numfromid(R.id.biz);
                    select(R.id.biz);
                }
            });
            view.findViewById(R.id.high_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    curSelect = numfromid(R.id.high);
                    select(R.id.high);
                }
            });

            return view;
        } else if (position % 2 != 0) {
            final LayoutInflater inflater = LayoutInflater.from(mContext);
            final View view = inflater.inflate(R.layout.portfolio_header_item, null);

            ((TextView)view.findViewById(R.id.text)).setText(tmp.get((position - 3) / 2).getTitle());
            ((TextView)view.findViewById(R.id.text)).setTypeface(circeBold);

            // cache key: picture file name without its last dash-separated part
            String[] s = tmp.get((position - 3) / 2).getPictURL().split("/");
            // The remaining parts are joined with no separator; for example, "olymp-dino-a1.png"
            // gives "olympdino".
            String[] s2 = s[s.length - 1].split("-");
            String s3 = "";
            for (int i = 0; i < s2.length - 1; i++) {
                s3 += s2[i];
            }
            // If the cache holds no image for this key, the ImageView is left as the layout set
            // it.
            Bitmap image = cache.getImageFromWarehouse(s3);
            if(image != null) ((ImageView)view.findViewById(R.id.img)).setImageBitmap(image);
            view.findViewById(R.id.text).setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

            return view;
        } else {
            GridView grid = new GridView(mContext);
            PassedOlympItemAdapter adapter = new PassedOlympItemAdapter(mContext);
            adapter.setData(this.tmp.get((position - 4) / 2).getItems());
            // The games screen looks the box up in the whole list, not in the filtered one.
            adapter.setIndex(items.indexOf(this.tmp.get((position - 4) / 2)));

            // tmp1 is the 20 dp spacing and padding, tmp2 the width allowed per column, and tmp3
            // the height allowed per row, all converted to pixels.
            int tmp1 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
            grid.setHorizontalSpacing(tmp1);
            grid.setVerticalSpacing(tmp1);
            int screensize = mContext.getResources().getDisplayMetrics().widthPixels;
            int tmp2 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 163, r.getDisplayMetrics());
            int tmp3 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, r.getDisplayMetrics());
            // Picks the most columns that fit with spacing. At density 1, each column takes 163 +
            // 20 px, so four columns need more than 732 px; for example, 800 px gives 4 columns
            // and a side padding of (800 - 732) / 2 = 34.
            if (screensize > 4 * tmp2 + 4 * tmp1) numItemColumns = 4;
            else if (screensize > 3 * tmp2 + 3 * tmp1) numItemColumns = 3;
            else numItemColumns = 2;

            int shift = (screensize - (numItemColumns * tmp2 + numItemColumns * tmp1)) / 2;
            grid.setNumColumns(numItemColumns);
            grid.setPadding(shift, tmp1, shift, tmp1);
            grid.setAdapter(adapter);
            // Number of rows needed, rounded up; for example, 5 items in 4 columns give 2.
            int col = (int) Math.ceil((float)this.tmp.get((position - 4) / 2).getItems().size() / (float)numItemColumns);
            // Fixed height that fits every row: top and bottom padding, the spacing between rows,
            // and the row heights. For 2 rows at density 1 that is 40 + 20 + 260 = 320 px.
            grid.setLayoutParams(new AbsListView.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels, 2 * tmp1 + tmp1 * (col - 1) + tmp3 * col));

            return grid;
        }
    }

    /**
     * Maps a filter button id to its index in idlist and namelist; any other id gives -1.
     */
    private int numfromid(int id) {
        switch (id) {
            case (R.id.all) : return 0;
            case (R.id.dino) : return 1;
            case (R.id.plus) : return 2;
            case (R.id.rus) : return 3;
            case (R.id.biz) : return 4;
            case (R.id.high) : return 5;
            default: return -1;
        }
    }
}
