/*
 * Builds the main screen as a fixed list of five rows: row 0 is the banner, row 1 a parent-invite
 * card, row 2 a grid of the main items, row 3 a header for the future items and row 4 a grid of
 * those future items. Lists are handed in through setMainItems and setFutureItems, and the banner
 * data is read from AccountSingleton when the future items arrive. On every getView call the
 * column count and side inset are recomputed from the screen width, and each grid row gets its own
 * MainItemsAdapter and a height that fits all of its rows.
 */
package ru.evtadex.uchi.Activity.Navigation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import ru.evtadex.uchi.Activity.registration.ParentInviteCodeReg;
import ru.evtadex.uchi.Activity.shop.Shop;
import ru.evtadex.uchi.Helpers.ShopSingleton;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.Models.Navigation.AccountSingleton;
import ru.evtadex.uchi.Models.Navigation.Banner;
import ru.evtadex.uchi.Models.Navigation.MainItem;
import ru.evtadex.uchi.R;
import ru.evtadex.uchi.Tasks.ApiFactory;

public class MainListAdapter extends BaseAdapter {
    Typeface circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");
    Typeface circeBold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe-bold.ttf");
    private Context mContext;
    private List<MainItem> list;
    private List<MainItem> futurelist;
    private Banner ban;
    private Resources resources;
    /**
     * Recomputed from the screen width at the start of every getView call; 3 is only the value
     * before the first call.
     */
    private int numColumns = 3;

    public MainListAdapter(Context c) {
        Log.e("SRC", "create here");
        mContext = c;
        resources = mContext.getResources();
    }

    /**
     * Neither setter notifies observers; rows pick up the new lists only when they are next built.
     */
    void setMainItems(List<MainItem> list){
        this.list = list;
    }

    void setFutureItems(List<MainItem> list){
        // The banner is read here, so row 0 stays empty until future items have been set at least
        // once.
        ban = AccountSingleton.getBan();
        futurelist = list;
    }


    @Override
    public int getCount() {
        // The row count is fixed at five whatever the lists contain; rows with nothing to show
        // return empty views.
        return 5;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public View getView(final int position, View view, ViewGroup viewGroup) {
        DisplayMetrics display = mContext.getResources().getDisplayMetrics();
        int deviceWidth = display.widthPixels;
        View relativeLayout = null;
        int outerspacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, resources.getDisplayMetrics());
        int mainItemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, resources.getDisplayMetrics());
        // A column count n is used when the width exceeds n cards of 250 dp plus n gaps of 20 dp.
        // At density 2.0 on a 1440 px screen, three columns need more than 1620 px and two need
        // more than 1080 px, so numColumns becomes 2.
        if (deviceWidth > (mainItemWidth * 3 + outerspacing * 3)) {
            numColumns = 3;
        } else if (deviceWidth > (mainItemWidth * 2 + outerspacing * 2)) {
            numColumns = 2;
        } else {
            numColumns = 1;
        }
        // The inset centres the cards: in that example (1440 - (1000 + 80)) / 2 = 180 px on each
        // side.
        int inset = (deviceWidth - (mainItemWidth * numColumns + numColumns * outerspacing)) / 2;
        if (position == 0)
            Log.e("SRC", "get view");
        // Without banner data row 0 is an empty View.
        if (ban == null && position == 0)
        {
            Log.e("SRC", "get view here");
            return new View(mContext);}
        if (position == 0) {//banner
                relativeLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.banner, null, false);
            if (relativeLayout != null)
                relativeLayout.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.WRAP_CONTENT));

            if (relativeLayout != null)
                relativeLayout.requestLayout();
            // scale_x is the ratio of screen width to the banner image's width and stays 1 when
            // that width is missing.
            float scale_x = 1;
            if (ban.getImage_width() != null) {
                int windowWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                scale_x = ((float) windowWidth) / ban.getImage_width();
            }
            ImageView br = new ImageView(mContext);
            // The banner bitmap is chosen for the current screen orientation.
            Bitmap b = AccountSingleton.getInstance().getBanner(mContext.getResources().getConfiguration().orientation);
            if (b != null)
                br.setImageBitmap(b);

            if (relativeLayout != null)
                ((RelativeLayout) relativeLayout).addView(br);
            TextView text = new TextView(mContext);
            if (ban.getText() != null) {
                text.setText(ban.getText());
                text.setTypeface(circeBold);
                float fontSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ban.getText_font_size(), resources.getDisplayMetrics());
                float fontSize2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, resources.getDisplayMetrics());
                // setTextSize takes sp: below scale 1 the size is the given font size times scale
                // times 0.7; above 1.5 it is 0.45 of the bitmap height divided by the scale, and
                // stays at the default when there is no bitmap; otherwise the given font size is
                // used as is.
                if (scale_x < 1)
                    text.setTextSize((float) (ban.getText_font_size() * scale_x * 0.7));
                else if (scale_x > 1.5) {
                    if (b != null)
                        text.setTextSize((float) (b.getHeight() * 0.45 / scale_x));
                }
                else text.setTextSize(ban.getText_font_size());
                text.setTextColor(Color.WHITE);
                // The text is placed from the right edge: with a 1080 px screen, scale 1.5 and a
                // text_right of 100, x = 1080 - 150 - 129 = 801.
                text.setX(mContext.getResources().getDisplayMetrics().widthPixels - ban.getText_right() * scale_x - 86 * scale_x);
                // The y offset is a tiny fraction of the bitmap height, so the text sits at the
                // top.
                if (b != null)
                    text.setY((float) (b.getHeight() * 0.0001));
                if (relativeLayout != null)
                    ((RelativeLayout) relativeLayout).addView(text);
            }
            if (relativeLayout != null)
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = "";
                    // Absolute http or https links are used as given; anything else is treated as
                    // a path on the server base URL.
                    if (ban.getLink_url().startsWith("https://") || ban.getLink_url().startsWith("http://"))
                        url = ban.getLink_url();
                    else
                        url = ApiFactory.UCHI_SERVER_URL+ban.getLink_url();
                    // Payment or premium links open the Shop screen with the email, account id and
                    // prices from ShopSingleton instead of a web page.
                    if (url.contains("/payments")||url.contains("premium")){
                        Intent i = new Intent(mContext, Shop.class);
                        i.putExtra("Email", ShopSingleton.getInstance().getEmail());
                        i.putExtra("AccountID", ShopSingleton.getInstance().getAccountID());
                        i.putExtra("Prices", ShopSingleton.getInstance().getPrices());
                        mContext.startActivity(i);
                    }
                    else {
                        Intent intent = new Intent(mContext, GameVC.class);
                        intent.putExtra("URL", url);
                        mContext.startActivity(intent);
                    }
                }
            });
            return relativeLayout == null ? new View(mContext):relativeLayout;
        } else if (position == 1) {
            boolean hasParent = false;
            // The invite card is shown only when there is no account or the account has no parent;
            // otherwise the row is an empty View.
            if (AccountSingleton.getAccount() != null) {
                if (AccountSingleton.getAccount().hasParent())
                hasParent = true;
            }
            if (hasParent) {
                return new View(mContext);
            }
            else {
                relativeLayout = LayoutInflater.from(mContext).inflate(R.layout.main_card_parent, null);
                ((TextView) relativeLayout.findViewById(R.id.text)).setTypeface(circeBold);
                relativeLayout.findViewById(R.id.text).setVisibility(View.VISIBLE);
                relativeLayout.findViewById(R.id.mainPanelLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The invite screen opens only when the account has a parent code; a
                        // missing code is logged and the tap does nothing.
                        if (AccountSingleton.getAccount() != null) {
                            if (AccountSingleton.getAccount().getParent_code() != null) {
                                Intent intent = new Intent(mContext, ParentInviteCodeReg.class);
                                intent.putExtra("InvCode", AccountSingleton.getAccount().getParent_code());
                                mContext.startActivity(intent);
                            } else {
                                Log.e("PREG", "code is null");
                            }
                        }
                    }
                });
                // The horizontal padding is the same inset the grids use, so the card lines up
                // with the grid columns.
                relativeLayout.setPadding(inset, 10, inset, 0);
                return relativeLayout == null ? new View(mContext):relativeLayout;

            }
            } else if (position == 3) {
            relativeLayout = LayoutInflater.from(mContext).inflate(R.layout.main_card_header, null);
            ((TextView) relativeLayout.findViewById(R.id.text)).setTypeface(circeBold);
            // The header text shows once a future list has been set, even an empty one.
            relativeLayout.findViewById(R.id.text).setVisibility(futurelist == null ? View.GONE:View.VISIBLE);
            relativeLayout.setPadding(inset, 0, inset, 0);
            return relativeLayout == null ? new View(mContext):relativeLayout;
        } else {
            // Rows 2 and 4 each build a new GridView on every call, using the column count,
            // spacing and inset worked out above.
            relativeLayout = new GridView(mContext);
            GridView gridView = (GridView) relativeLayout;
            if (gridView != null) {
                gridView.setNumColumns(numColumns);
                gridView.setHorizontalSpacing(outerspacing);
                gridView.setVerticalSpacing(outerspacing);
                gridView.setGravity(Gravity.CENTER);
                gridView.setPadding(inset, outerspacing, inset, outerspacing);
            }
            // Row 2 shows the main items and row 4 the future items.
            List<MainItem> thelist = position == 2 ? list:futurelist;
            MainItemsAdapter adapter = new MainItemsAdapter(mContext);
            if (thelist != null) {
                // setData blocks until the missing pictures are downloaded, so this call waits for
                // those downloads.
                adapter.setData(thelist);
                if (gridView != null) {
                    gridView.setAdapter(adapter);
                }

                // The grid gets a fixed height holding every row: rows times 200 dp, one gap
                // between rows and the top and bottom padding. Five items in two columns make
                // three rows; at density 2.0 that is 3 × 400 + 2 × 40 + 2 × 40 = 1360 px. A null
                // list leaves the grid with no adapter and no set height.
                int count = (int)Math.ceil(((float)thelist.size() / numColumns));
                double h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, resources.getDisplayMetrics());
                if (gridView != null) {
                    gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)h * count + outerspacing * (count-1) + outerspacing * 2));
                }
            }

            return relativeLayout == null ? new View(mContext):relativeLayout;
        }
    }


}
