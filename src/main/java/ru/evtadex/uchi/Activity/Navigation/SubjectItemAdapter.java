/*
 * Builds the grid cells for a list of subject items and opens GameListVC when an available item is
 * tapped. setData must supply the list before the grid asks for a count or a view. updateData
 * swaps in newer entries by matching id. Each cell shows the title with grey progress text, a
 * marker for recommended items and a picture. The picture comes from the shared ImagesCache or, on
 * a miss, from a download task. The lab flag and the id set on the adapter are written into the
 * tapped item before it is sent as the intent extra.
 */
package ru.evtadex.uchi.Activity.Navigation;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import ru.evtadex.uchi.Helpers.DownloadImageTask;
import ru.evtadex.uchi.Helpers.ImagesCache;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.Models.Navigation.SubjectItem;
import ru.evtadex.uchi.R;

public class SubjectItemAdapter extends BaseAdapter {
    private Context mContext;
    private List<SubjectItem> list;

    private ImagesCache cache;
    /**
     * Both fonts are loaded from the app assets once per adapter instance, when the adapter is
     * created.
     */
    Typeface circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");
    Typeface circeBold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe-bold.ttf");
    private Resources r;

    /**
     * When true, getView shows no progress text, and a tapped item is marked as lab before it is
     * sent.
     */
    private Boolean isLab = false;
    /**
     * Converted to a string and stored in the tapped item's num field when it is opened.
     */
    private int ids = 0;


    public SubjectItemAdapter(Context c) {
        mContext = c;
        r = mContext.getResources();
        cache = ImagesCache.getInstance();
    }

    public void setData(List<SubjectItem> data){
        list = data;
    }

    /**
     * Each entry of the current list is replaced by the last update item with an equal id. Update
     * items with no match are ignored, so the list never grows or shrinks. setData must have been
     * called first, and the cost is list size times update size.
     */
    public void updateData(List<SubjectItem> update){
        //merge info from update list to info in list

        for (int i = 0; i < list.size(); i++) {
            for (SubjectItem item : update) {
                if (list.get(i).getId().equals(item.getId())) {
                    list.set(i, item);
                }
            }
        }

        notifyDataSetChanged();
    }
    public void setId(int i){
        ids = i;
    }
    public Boolean getLab() {
        return isLab;
    }

    public void setLab(Boolean bool) {
        this.isLab = bool;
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

    // a fresh item view is inflated on every call
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View gridView = inflater.inflate(R.layout.subject_item, null);

        // The title gets one trailing space, then two more spaces go before the progress. For the
        // title "Math", s is "Math " (length 5), so the grey span runs from 7 to 7 plus the
        // progress length. With no progress that span is empty.
        String s = list.get(position).getTitle() + " ";
        String progress = "";
        // Unavailable items show no progress, and lab mode below clears it even for available
        // ones.
        if (list.get(position).isAvalible()) {
            progress = list.get(position).getProgress();
        }
        if (isLab) {
            progress = "";
        }
        SpannableStringBuilder str = new SpannableStringBuilder(s + "  " + progress);
        str.setSpan(circe, 0, s.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#8f8f8f")), s.length() + 2, s.length() + progress.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        TextView tw = ((TextView) gridView.findViewById(R.id.text));
        tw.setText(str);
        final ImageView imgView = ((ImageView) gridView.findViewById(R.id.img));

        ImageView dinoView = ((ImageView) gridView.findViewById(R.id.dino));
        dinoView.setVisibility(list.get(position).getRecomended()?View.VISIBLE:View.INVISIBLE);

        // Cache lookup is keyed by the picture URL. On a miss the cell stays blank and a download
        // task is started, given this adapter and a 300 by 300 size.
        Bitmap bitmap = cache.getImageFromWarehouse(list.get(position).getPictUrl());
        if (bitmap != null) {
            imgView.setImageBitmap(bitmap);
        } else {
            imgView.setImageBitmap(null);
            DownloadImageTask task = new DownloadImageTask(this, 300, 300);
            task.execute(list.get(position).getPictUrl());
        }


        // Every cell is fixed at 183 by 230 dp, converted with the display density. At density 2.0
        // that gives 366 by 460 px.
        int px_182 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 183, r.getDisplayMetrics());
        int px_230 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 230, r.getDisplayMetrics());


        AbsListView.LayoutParams params = new AbsListView.LayoutParams(px_182, px_230);
        gridView.setLayoutParams(params);

        // Availability is checked at tap time, so tapping an unavailable item does nothing. The
        // lab flag and num are written into the shared list entry itself before it is sent.
        gridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GameListVC.class);
                if (list.get(position).isAvalible()) {
                    Log.e("FGF", "islab=" + String.valueOf(isLab));
                    list.get(position).setLab(isLab);
                    list.get(position).num = String.valueOf(ids);
                    // The cast needs SubjectItem to implement Parcelable; otherwise it throws
                    // ClassCastException.
                    intent.putExtra("extra", (Parcelable) list.get(position));
                    mContext.startActivity(intent);
                }

            }
        });
        return gridView;
    }
}
