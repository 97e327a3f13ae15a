/*
 * Builds the list for one olympiad section. Row 0 is a promotional banner fetched when the adapter
 * is created and row 1 is the section header. After that, each game group takes two rows: its
 * title, then a column of numbered game entries. Tapping a game opens GameVC with its URL, and
 * tapping the banner opens either Shop or GameVC depending on its link. getCount reports no rows
 * until setData supplies a non-null list.
 */
package ru.evtadex.uchi.Activity.PassedOlymp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.ExecutionException;

import ru.evtadex.uchi.Activity.Navigation.GameVC;
import ru.evtadex.uchi.Activity.shop.Shop;
import ru.evtadex.uchi.Helpers.ShopSingleton;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.Models.Navigation.AccountSingleton;
import ru.evtadex.uchi.Models.Navigation.Banner;
import ru.evtadex.uchi.Models.PassedOlymp.OlympGame;
import ru.evtadex.uchi.Models.PassedOlymp.OlympGameHead;
import ru.evtadex.uchi.R;
import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.Navigation.GetBannerTask;

public class PassedOlympGamesAdapter extends BaseAdapter {
    /**
     * Both typefaces are loaded from the app assets each time an adapter instance is created.
     */
    Typeface circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");
    Typeface circeBold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe-bold.ttf");
    private List<OlympGameHead> items = null;
    private int numItemColumns = 4;
    private Context mContext;
    private Resources resources;
    private String header;
    /**
     * Stays null when the banner task is interrupted or fails; row 0 is then an empty view.
     */
    private Banner ban;

    public PassedOlympGamesAdapter(Context context) {
        mContext = context;
        resources = mContext.getResources();
        // get() blocks the constructing thread until GetBannerTask finishes, so the banner is
        // known before any row is drawn.
        try {
            ban = new GetBannerTask().execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setData(List<OlympGameHead> data) {
        items =  data;
    }

    @Override
    public int getCount() {
        // Two rows per group plus banner and header, so 3 groups give 8 rows and none gives 2.
        if (items != null) {
            // When the last group has no games, its title row and game row are both dropped, so 3
            // groups ending in an empty one give 6 rows instead of 8; only the last group is
            // checked.
            if (items.isEmpty() || items.get(items.size() - 1).getItems().size() != 0) {
                return 2 + (2 * items.size());
            }
            else {
                return 2 + (2 * items.size()) - 2;
            }
        }
        // A null list gives no rows at all, not even the banner and header.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Log.e("POG","getView");
        if (position == 0) {
            if (ban == null) {
                return new View(mContext);
            }
            RelativeLayout bannerBox = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.banner,null);

            if (bannerBox != null) {
                bannerBox.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            if (bannerBox != null) {
                bannerBox.requestLayout();
            }
            ImageView imgBanner = new ImageView(mContext);
            AccountSingleton.getInstance();
            // The banner picture comes from AccountSingleton for the current orientation; the
            // fetched banner object supplies only the text, its placement and the link.
            Bitmap bm = AccountSingleton.getBanner(mContext.getResources().getConfiguration().orientation);
            if (bm != null) {
                imgBanner.setImageBitmap(bm);
            }
            bannerBox.addView(imgBanner);
            TextView textBanner = new TextView(mContext);
            if (ban.getText() != null) {
                // scale is screen width over the banner's image width. For a 1080-pixel screen and
                // a 1440-wide image it is 0.75, so the text size becomes the font size x 0.75 x
                // 0.7.
                float scale = (float)mContext.getResources().getDisplayMetrics().widthPixels / ban.getImage_width();
                textBanner.setText(ban.getText());
                textBanner.setTypeface(circeBold);
                if (scale < 1) {
                    textBanner.setTextSize((float) ((ban.getText_font_size()) * scale * 0.7));
                }
                else if (scale > 1.5) {
                    // Above 1.5 the size follows the bitmap height instead, 45% of it divided by
                    // the scale; with no bitmap the default text size stays.
                    if (bm != null) {
                        textBanner.setTextSize((float) (bm.getHeight() * 0.45 / scale));
                    }
                } else {
                    textBanner.setTextSize(ban.getText_font_size());
                }
                textBanner.setTextColor(Color.WHITE);
                // The text is placed from the right edge: screen width minus the scaled
                // text_right, minus a further 76 scaled pixels. Its top is text_top divided by 4,
                // unscaled.
                textBanner.setX((mContext.getResources().getDisplayMetrics().widthPixels
                        - (ban.getText_right() * scale)) - (19 * 4 * scale));
                textBanner.setY(ban.getText_top() / 4);
                if (bannerBox != null) {
                    bannerBox.addView(textBanner);
                }
            }
            if (bannerBox != null) {
                bannerBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String url = null;
                        if (ban.getLink_url().contains("https://")) {
                            url = ban.getLink_url();
                        }
                        else {
                            url = ApiFactory.UCHI_SERVER_URL + ban.getLink_url();
                        }
                        // Payment or premium links open the Shop screen with the shop's e-mail,
                        // account id and prices; every other link opens in GameVC.
                        if (url.contains("/payments") || url.contains("premium")) {
                            Intent intent = new Intent(mContext, Shop.class);
                            intent.putExtra("Email", ShopSingleton.getInstance().getEmail());
                            intent.putExtra("AccountID",ShopSingleton.getInstance().getAccountID());
                            intent.putExtra("Prices",ShopSingleton.getInstance().getPrices());
                            mContext.startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(mContext, GameVC.class);
                            intent.putExtra("URL",url);
                            mContext.startActivity(intent);
                        }
                    }
                });
            }
            return  bannerBox != null ? bannerBox : new View(mContext);
        }
        else if (position == 1) {
            // The section header row hides its image and centres the text set by setHeader.
            View headerBox = LayoutInflater.from(mContext).inflate(R.layout.portfolio_header_item, null);
            headerBox.findViewById(R.id.img).setVisibility(View.GONE);
            ((TextView)headerBox.findViewById(R.id.text)).setText(header);
            ((TextView)headerBox.findViewById(R.id.text)).setTypeface(circeBold);
            headerBox.findViewById(R.id.text).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            return  headerBox != null ? headerBox : new View(mContext);
        }
        else if (position % 2 == 0) {
            // Title row of group (position - 2) / 2; for example, position 2 shows group 0.
            View headerBox = LayoutInflater.from(mContext).inflate(R.layout.portfolio_header_item, null);
            headerBox.findViewById(R.id.img).setVisibility(View.GONE);
            ((TextView)headerBox.findViewById(R.id.text)).setText(items.get((position - 2)/2).getTitle());
            headerBox.findViewById(R.id.text).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            ((TextView)headerBox.findViewById(R.id.text)).setTypeface(circeBold);
            return  headerBox != null ? headerBox : new View(mContext);
        }
        else {
            LinearLayout olympBox =  new LinearLayout(mContext);
            olympBox.setOrientation(LinearLayout.VERTICAL);

            // Every game entry is 474 dp wide and 50 dp tall; w is also used below to centre the
            // column.
            int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 474, resources.getDisplayMetrics());
            int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, resources.getDisplayMetrics());
            // Games are numbered from 1 within each group, restarting for every group.
            int count = 1;
            for (final OlympGame game : items.get((position - 2)/2).getItems()) {
                View itemBox = LayoutInflater.from(mContext).inflate(
                        R.layout.olymp_game_item, viewGroup, false);

                itemBox.setLayoutParams(new AbsListView.LayoutParams(w, h));
                ((TextView)itemBox.findViewById(R.id.num)).setText(String.valueOf(count++));
                ((TextView)itemBox.findViewById(R.id.num)).setTypeface(circe);
                ((TextView)itemBox.findViewById(R.id.text)).setText(game.getTitle());
                ((TextView)itemBox.findViewById(R.id.text)).setTypeface(circe);
                // The img view marks a game as passed; GONE removes its space for games not
                // passed.
                if (game.getPassed()) {
                    itemBox.findViewById(R.id.img).setVisibility(View.VISIBLE);
                }
                else {
                    itemBox.findViewById(R.id.img).setVisibility(View.GONE);
                }

                itemBox.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, GameVC.class);
                        intent.putExtra("URL",game.getGameURL());
                        mContext.startActivity(intent);
                    }
                });

                olympBox.addView(itemBox);
            }

            // Equal side padding of half the leftover width centres the 474 dp column on the
            // screen.
            int padding0dp = (mContext.getResources().getDisplayMetrics().widthPixels - w) / 2;
            int paddingBottom = 0;
            // Only the final row of the list gets 24 pixels of bottom padding, leaving space below
            // the last group.
            if (position == getCount() - 1) {
                paddingBottom = 24;
            }
            olympBox.setPadding(padding0dp,0,padding0dp,paddingBottom);
            olympBox.setLayoutParams(new AbsListView.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            return  olympBox != null ? olympBox : new View(mContext);
        }
    }
}
