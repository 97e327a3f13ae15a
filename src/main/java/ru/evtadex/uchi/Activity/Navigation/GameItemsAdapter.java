/*
 * Grid adapter that shows the games of one SubjectItem as cards. setData stores the item and takes
 * the lab flag from it, and that flag picks the lab or game card layout in getView. Each card gets
 * its title, a background chosen from the game's status string, a cached rounded picture or a
 * background download, and a click that opens GameVC for any game that is not blocked. The last
 * card is taller and padded at the bottom.
 */
package ru.evtadex.uchi.Activity.Navigation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.evtadex.uchi.Helpers.DownloadImageTask;
import ru.evtadex.uchi.Helpers.ImageHelper;
import ru.evtadex.uchi.Helpers.ImagesCache;
import ru.evtadex.uchi.Models.Navigation.Game;
import ru.evtadex.uchi.Models.Navigation.SubjectItem;
import ru.evtadex.uchi.R;

public class GameItemsAdapter extends BaseAdapter {

    private Context mContext;
    private SubjectItem item;
    /**
     * Chooses the lab_item or game_item layout. setLab can override the value taken by setData
     * until the next setData call.
     */
    private Boolean isLab = false;
    private ImagesCache cache;
    private Resources r;

    public GameItemsAdapter(Context c) {
        mContext = c;
        this.r = mContext.getResources();
        this.cache = ImagesCache.getInstance();
    }

    public void setLab(Boolean c) {
        isLab = c;
    }

    /**
     * Returns 0 when no item is set or the item has no game list, so the grid is empty before
     * setData.
     */
    public int getCount() {
        if (item != null && item.getItems() != null) {
            return item.getItems().size();
        } else {
            return 0;
        }
    }

    /**
     * Always returns null, so callers cannot get a game back through the adapter; getView reads
     * the games from item directly.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public void setData(SubjectItem data) {
        this.item = data;
        if (data != null) {
            isLab = item.getLab();
        } else {
            isLab = false;
        }
    }


    public SubjectItem getData() {
        return this.item;
    }

    // create a new view for each item referenced by the Adapter
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so a new card is inflated on every call.
        View itemView = null;
        if (isLab) {
            itemView = LayoutInflater.from(mContext).inflate((R.layout.lab_item), null);
        } else {
            itemView = LayoutInflater.from(mContext).inflate((R.layout.game_item), null);
        }
        TextView textView = (TextView) itemView.findViewById(R.id.text);
        textView.setText(((Game)item.getItems().get(position)).getTitle());


        ImageView v;
        if (isLab) {
            v = (ImageView) itemView.findViewById(R.id.img);

            ImageView background = (ImageView) itemView.findViewById(R.id.fon);

            // In the lab layout, blocked and available games share one background. A status
            // outside the three cases keeps the layout's default.
            switch (((Game)item.getItems().get(position)).getStatus()) {
                case "blocked":
                    background.setBackgroundResource(R.drawable.cardopenstand);
                    break;
                case "available":
                    background.setBackgroundResource(R.drawable.cardopenstand);
                    break;
                case "passed":
                    background.setBackgroundResource(R.drawable.cardpassedstand);
                    break;
            }
        } else {
            v = (ImageView) itemView.findViewById(R.id.img);

            ImageView status = (ImageView) itemView.findViewById(R.id.status);

            RelativeLayout border = (RelativeLayout) itemView.findViewById(R.id.border);

            switch (((Game)item.getItems().get(position)).getStatus()) {
                case "blocked":
                    status.setBackgroundResource(R.drawable.card_blocked_new);
                    border.setBackgroundResource(R.drawable.game_blocked_background);
                    break;
                case "available":
                    status.setBackgroundResource(R.drawable.card_open);
                    border.setBackgroundResource(R.drawable.game_open_background);
                    break;
                case "passed":
                    status.setBackgroundResource(R.drawable.card_passed_new);
                    border.setBackgroundResource(R.drawable.game_passed_background);
                    break;
            }
        }
        Bitmap bm = cache.getImageFromWarehouse(((Game)item.getItems().get(position)).getPictUrl());
        if (bm != null) {
            // Cached pictures are shown with corners rounded by 5.
            v.setImageBitmap(ImageHelper.getRoundedCornerBitmap(bm, 5));
        } else {
            // The image is cleared first, so a missing picture shows blank. The download is given
            // the adapter itself and asks for 300x300.
            v.setImageBitmap(null);
            new DownloadImageTask(this, 300, 300)
                    .execute(((Game)item.getItems().get(position)).getPictUrl());
        }

        // For example, at a density of 2.0 a card is 470 px wide and 510 px high, and the last
        // card is 570 px high.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 235, r.getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, position == (item.getItems().size() - 1)? 285: 255, r.getDisplayMetrics());

        AbsListView.LayoutParams param = new AbsListView.LayoutParams(width, height);
        itemView.setLayoutParams(param);

        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clicks on blocked games do nothing. For other games the extra is true only on
                // the last card.
                if (!((Game)item.getItems().get(position)).getStatus().equals("blocked")) {
                    Intent i = new Intent(mContext, GameVC.class);
                    i.putExtra("URL", ((Game)item.getItems().get(position)).getGameURL());
                    i.putExtra("NEEED_RETURN", position == item.getItems().size() - 1);
                    mContext.startActivity(i);
                }
            }
        });
        if (position == (item.getItems().size() - 1)) {
            // The padding is in pixels, not dp, and only the last card gets it.
            itemView.setPadding(0, 0, 0, 30);
        }
        return  itemView;
    }

}
