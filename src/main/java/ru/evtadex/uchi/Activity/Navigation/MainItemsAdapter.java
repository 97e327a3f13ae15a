/*
 * Builds the card views for one grid of main-screen items. setData stores the item list and blocks
 * until every card or status picture missing from the shared image cache has been downloaded,
 * after which getView only reads bitmaps from that cache. Each item's type picks one of three card
 * layouts, fills its text, fonts, progress and images, and attaches a click listener that opens
 * SubjectVC, GameVC or another screen. Click listeners look the item up by position when tapped,
 * so they see whatever list is current at that moment. The three positions just past the list's
 * end yield small header strips.
 */
package ru.evtadex.uchi.Activity.Navigation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.ExecutionException;

import ru.evtadex.uchi.Activity.PassedOlymp.PassedOlympVC;
import ru.evtadex.uchi.Activity.Portfolio.Portfolio;
import ru.evtadex.uchi.Helpers.HttpSVGRequestTask;
import ru.evtadex.uchi.Helpers.ImageHelper;
import ru.evtadex.uchi.Helpers.ImagesCache;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.Models.Navigation.MainItem;
import ru.evtadex.uchi.Models.Navigation.PanelStatus;
import ru.evtadex.uchi.R;

public class MainItemsAdapter extends BaseAdapter {
    /**
     * Both fonts are loaded from the app's assets once per adapter instance and shared by every
     * card that instance builds.
     */
    Typeface circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");
    Typeface circeBold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe-bold.ttf");
    private Context mContext;
    private List<MainItem> list;
    private Resources resources;
    /**
     * Shared image cache obtained in the constructor; setData fills it and getView only reads from
     * it.
     */
    private ImagesCache cache;

    public MainItemsAdapter(Context c) {
        mContext = c;
        resources = mContext.getResources();
        cache = ImagesCache.getInstance();
    }

    @Override
    public int getCount() {
        // Before setData is called the grid simply shows nothing.
        if (list != null)
            return list.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow positions rather than items.
        return i;
    }

    /**
     * The list must not be null, since it is iterated at once. Runs on the calling thread and
     * waits on each download through get(), so it returns only after every started image task has
     * finished. A failed or interrupted download is printed and the loop moves on to the next
     * item; an exception on the card picture also skips that item's status picture.
     */
    public void setData(List<MainItem> list) {
        this.list = list;
        // Load missing card and status images into the cache, waiting for each download
        for (MainItem item : this.list) {
            try {
                    if (cache.getImageFromWarehouse(item.getPictUrl()) == null)
                    (new HttpSVGRequestTask()).execute(item.getPictUrl()).get();
                    // Only items with a status carry a second picture, which type 2 cards show.
                    if (item.getStatus() != null) {
                        if (cache.getImageFromWarehouse(item.getStatus().getPictURL()) == null)
                        (new HttpSVGRequestTask()).execute(item.getStatus().getPictURL()).get();
                    }

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The recycled view argument is never reused, so every call inflates a fresh layout. Position
     * equal to the list size gets the header layout with its text as inflated, the next two
     * positions get the same header with empty text, and positions beyond those return null.
     */
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (position == list.size()) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.main_card_header, null);
            // These header sizes are raw pixels, unlike the dp-based card size set at the end.
            layout.setLayoutParams(new AbsListView.LayoutParams(250, 30));
            return layout;
        }
        if (position == list.size() ||  position == list.size() + 1  ||  position == list.size() + 2 ) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.main_card_header, null);
            ((TextView) layout.findViewById(R.id.text)).setText("");
            layout.setLayoutParams(new AbsListView.LayoutParams(250, 30));
            return layout;
        } else {
            if (position < list.size()) {
            LinearLayout   layout = null;
                // The item type picks the layout: 1 fills text and progress and opens SubjectVC, 2
                // fills text and an optional status panel and opens GameVC, 3 shows a picture
                // tile, and any other value gets an empty type 1 layout with no text, image or
                // click action.
                switch (list.get(position).getType()) {
                    case 1:
                        layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.main_card_1, null);
                        ((TextView) layout.findViewById(R.id.title)).setText(list.get(position).getTitle());
                        ((TextView) layout.findViewById(R.id.message)).setText(list.get(position).getText());
                        ((TextView) layout.findViewById(R.id.title)).setTypeface(circeBold);
                        ((TextView) layout.findViewById(R.id.message)).setTypeface(circe);
                        ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.progressBar);
                        // A progress of -1 or lower hides the progress row and centres the
                        // message; a progress of 40 sets the bar to 40 and shows 40%.
                        if (list.get(position).getProgress() > -1) {
                            progressBar.setProgress(list.get(position).getProgress());
                            ((TextView) layout.findViewById(R.id.progresstext)).setText(list.get(position).getProgress() + "%");
                        } else {
                            layout.findViewById(R.id.progresslayout).setVisibility(View.GONE);
                            ((TextView) layout.findViewById(R.id.message)).setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        }
                        ImageView img = (ImageView) layout.findViewById(R.id.img);
                        Bitmap theBitmap_a = cache.getImageFromWarehouse(list.get(position).getPictUrl());
                        // A picture still missing from the cache leaves the layout's default image
                        // in place.
                        if (theBitmap_a != null) {
                            img.setImageBitmap(theBitmap_a);
                        }

                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, SubjectVC.class);
                                // The item is looked up again at tap time, so after setData
                                // replaces the list the tap uses whatever item now sits at this
                                // index.
                                intent.putExtra("id", list.get(position).getId());
                                // The subject code comes from keywords in the title, giving 0, 1,
                                // 2 or 3 in check order; a later match overwrites an earlier one,
                                // and a title with none of the keywords sends no subject extra.
                                if (list.get(position).getTitle().contains("Математика") || list.get(position).getTitle().contains("Алгебра"))
                                    intent.putExtra("subject", 0);
                                if (list.get(position).getTitle().contains("Русский"))
                                    intent.putExtra("subject", 1);
                                if (list.get(position).getTitle().contains("Английский"))
                                    intent.putExtra("subject", 2);
                                if (list.get(position).getTitle().contains("Окружающий"))
                                    intent.putExtra("subject", 3);
                                // This flag is put on the intent for every type 1 card, whatever
                                // the subject.
                                intent.putExtra("ismath", true);
                                mContext.startActivity(intent);
                            }
                        });

                        break;
                    case 2:
                        layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.main_card_2, null);
                        ((TextView) layout.findViewById(R.id.title)).setText(list.get(position).getTitle());
                        // Line breaks arrive as HTML br tags and are turned into newlines before
                        // display.
                        String str = list.get(position).getText().replaceAll("<br>", "\n");
                        ((TextView) layout.findViewById(R.id.message)).setText(str);
                        ((TextView) layout.findViewById(R.id.title)).setTypeface(circeBold);
                        ((TextView) layout.findViewById(R.id.message)).setTypeface(circe);
                         PanelStatus status = list.get(position).getStatus();
                        if (status != null) {
                            // A status colour of 0 hides the status icon and leaves the panel
                            // untinted; any other colour is multiplied into the panel background,
                            // turns the message white and shows the status picture from the cache.
                            if (status.getColorInt() == 0) {
                                layout.findViewById(R.id.img2).setVisibility(View.GONE);

                            }
                            else {
                                layout.findViewById(R.id.img2).setVisibility(View.VISIBLE);
                                Drawable background = layout.findViewById(R.id.panel).getBackground();
                                background.setColorFilter(status.getColorInt(), PorterDuff.Mode.MULTIPLY);
                                layout.findViewById(R.id.panel).setBackground(background);
                                ((TextView) layout.findViewById(R.id.message)).setTextColor(Color.WHITE);
                                ImageView img2 = (ImageView) layout.findViewById(R.id.img2);
                                Bitmap theBitmap2 = cache.getImageFromWarehouse(status.getPictURL());
                                if (theBitmap2 != null) {
                                    img2.setImageBitmap(theBitmap2);
                                }


                            }
                        }
                        else layout.findViewById(R.id.img2).setVisibility(View.GONE);
                        ImageView imgMain = (ImageView) layout.findViewById(R.id.img);
                        Bitmap theBitmap = cache.getImageFromWarehouse(list.get(position).getPictUrl());
                        if (theBitmap != null) {
                            imgMain.setImageBitmap(theBitmap);
                        }

                        layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, GameVC.class);
                                // The game screen receives the item's own URL.
                                intent.putExtra("URL", list.get(position).getUrl());
                                mContext.startActivity(intent);
                            }
                        });
                        break;
                    case 3:
                        layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.main_card_3, null);
                        ImageView img3 = (ImageView) layout.findViewById(R.id.img);
                        Bitmap theBitmap3 = cache.getImageFromWarehouse(list.get(position).getPictUrl());
                        // Tiles show the cached picture with rounded corners of radius 15 through
                        // ImageHelper.
                        if (theBitmap3 != null) {
                            img3.setImageBitmap(ImageHelper.getRoundedCornerBitmap(theBitmap3, 15));
                        }
                        // The destination depends on keywords in the title: one opens Portfolio,
                        // another opens PassedOlympVC, and any other title opens GameVC with the
                        // item URL.
                        if (list.get(position).getTitle().contains("Портфолио")) {
                            layout.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(mContext, Portfolio.class);
                                    mContext.startActivity(intent);

                                }
                            });
                        }
                        else if (list.get(position).getTitle().contains("Олимпиадные задачи")) {
                            layout.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(mContext, PassedOlympVC.class);
                                    mContext.startActivity(intent);
                                }
                            });
                        }
                        else {
                            layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(mContext, GameVC.class);
                                    intent.putExtra("URL", list.get(position).getUrl());
                                    mContext.startActivity(intent);
                                }
                            });
                        }
                        break;
                    default:
                        layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.main_card_1, null);
                        break;
                }
                if (layout != null) {
                    // Cards are 250 by 200 dp converted to pixels; at a density of 2.0 that is 500
                    // by 400 px. MainListAdapter computes grid heights from the same 200 dp per
                    // row, so the two sizes must change together.
                    int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, resources.getDisplayMetrics());
                    int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, resources.getDisplayMetrics());

                    layout.setLayoutParams(new AbsListView.LayoutParams(width, height));}
                return layout;
            } else return null;
        }
    }
}
