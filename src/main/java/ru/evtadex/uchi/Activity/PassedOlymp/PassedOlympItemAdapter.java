/*
 * Draws the tiles of one olympiad box. Each tile shows the olympiad title, a passed marker and a
 * picture looked up in ImagesCache, at a fixed 110 by 130 dp. Tapping a tile opens
 * PassedOlympGamesVC with the box index from setIndex as index1 and the tile's position as index2,
 * which that screen uses to find the section. setData must be given a non-null list before the
 * adapter is drawn, since getCount reads its size directly.
 */
package ru.evtadex.uchi.Activity.PassedOlymp;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.evtadex.uchi.Helpers.ImagesCache;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.Models.PassedOlymp.OlympHead;
import ru.evtadex.uchi.R;

public class PassedOlympItemAdapter  extends BaseAdapter {

    private List<OlympHead> list;
    Typeface circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");
    Typeface circeBold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe-bold.ttf");
    private ArrayList<Bitmap> images = new ArrayList<Bitmap>();
    private ImagesCache cache;
    private Resources r;
    private Context mContext;
    /**
     * Sent as index1 on every tile click; it stays null until setIndex is called.
     */
    private Integer index;
    public PassedOlympItemAdapter(Context context) {
        mContext = context;
        r = mContext.getResources();
        cache = ImagesCache.getInstance();

    }

    public void setData(List<OlympHead> data) {
        list =  data;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    public void setIndex(int ind) {
        this.index = ind;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A new tile is inflated on every call; the recycled view is not reused.
        View itemBox = LayoutInflater.from(mContext).inflate(R.layout.olymp_item,null);
        ((TextView)itemBox.findViewById(R.id.text)).setText(list.get(position).getTitle());
        ((TextView)itemBox.findViewById(R.id.text)).setTypeface(circe);
        // GONE hides the passed marker without keeping its space.
        if (list.get(position).getPassed()) {
            itemBox.findViewById(R.id.status).setVisibility(View.VISIBLE);
        } else {
            itemBox.findViewById(R.id.status).setVisibility(View.GONE);
        }
        ImageView v = (ImageView)itemBox.findViewById(R.id.img);
        // cache key is the picture file name without its last "-" part
        String pictPath = list.get(position).getPictURL();
        // The key is the last path segment with its final "-" part and the separators removed, so
        // ".../x-y-z.png" becomes "xy". OlympLoader applies the same rule to asset file names.
        String[] tokens = pictPath.split("/");
        pictPath = tokens[tokens.length - 1];
        tokens = pictPath.split("-");
        String key = "";
        for (int i  = 0; i < tokens.length - 1; ++i) {
            key += tokens[i];
        }
        // Only the cache is consulted; for a picture not preloaded, the image view keeps whatever
        // the layout defines.
        Bitmap temp = cache.getImageFromWarehouse(key);
        if (temp != null) {
            v.setImageBitmap(temp);
        }
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, r.getDisplayMetrics());
        int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, r.getDisplayMetrics());
        itemBox.setLayoutParams(new AbsListView.LayoutParams(w, h));

        itemBox.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent intent = new Intent(mContext, PassedOlympGamesVC.class);
                intent.putExtra("index1", index);
                // position is final so the listener can capture the tile's index for index2.
                intent.putExtra("index2", position);
                mContext.startActivity(intent);
            }
        });

        return itemBox;
    }
}
