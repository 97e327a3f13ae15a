/*
 * Feeds a grid or list of avatar choices, built either from parsed SVG documents or from bitmap
 * names looked up in the shared image cache. Callers hand in the data with setData or
 * setBitmapNames, and the large preview view with setMainSvgView. The SVG list takes priority
 * whenever it is set. Tapping a cell records its position and copies that avatar into the preview,
 * and getCurAvatarId reports the last tapped position.
 */
package ru.evtadex.uchi.Activity.Navigation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGImageView;

import java.util.List;

import ru.evtadex.uchi.Helpers.ImagesCache;
import ru.evtadex.uchi.Models.MyApplication;

public class AvatarsAdapter extends BaseAdapter{
    private Context mContext;
    Typeface circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");
    Typeface circeBold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe-bold.ttf");
    private List<SVG> list = null;
    private Resources r;
    private String[] blist;
    private SVGImageView imgv;
    /**
     * Stays null until a cell is tapped; afterwards holds that cell's position in whichever source
     * is active.
     */
    private Integer curAvatarId = null;
    private ImagesCache cache;
    public AvatarsAdapter(Context c) {
        mContext = c;
        r = mContext.getResources();
        cache = ImagesCache.getInstance();
    }
    @Override
    public int getCount() {
        // The SVG list wins over the bitmap names. With neither set, or with an empty name array,
        // the count is 0, which keeps the bitmap branch of getView from reading a null array.
        if (list != null) {
            return list.size();
        } else if (blist != null && blist.length > 0) {
            return blist.length;
        } else return 0;
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed. Callers read the chosen position through getCurAvatarId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setData(List<SVG> l) {
        list = l;
    }

    public void setBitmapNames(String[] l) {
        blist = l;
    }

    public void setMainSvgView(SVGImageView v) {
        imgv = v;
    }

    public Integer getCurAvatarId() {
        return curAvatarId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (list != null) {
            // A new view is built on every call; convertView is not reused.
            SVGImageView img = new SVGImageView(mContext);
            SVG svg = list.get(position);
            if (svg != null) {
                // Both width and height are set from the viewBox height. This also undoes the 100
                // dp size that an earlier tap may have put on the same SVG object.
                svg.setDocumentHeight(svg.getDocumentViewBox().height());
                svg.setDocumentWidth(svg.getDocumentViewBox().height());
                img.setSVG(svg);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        curAvatarId = position;
                        if (list != null && imgv != null) {
                            // Converts 100 dp to pixels, so at a density of 2.0 the preview is
                            // drawn 200 by 200. The grid cell shares this SVG object and gets its
                            // viewBox size back on its next getView.
                            int imageHeight = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, r.getDisplayMetrics()));
                            list.get(position).setDocumentHeight(imageHeight);
                            list.get(position).setDocumentWidth(imageHeight);
                            imgv.setSVG(list.get(position));
                        }
                    }
                });
            }
            return img;
        } else {
            Log.e("AAD", "from blist");
            ImageView imageView = new ImageView(mContext);
            // Each bitmap is fetched from the cache by the name at blist[position], both for the
            // cell and for the preview on a tap.
            imageView.setImageBitmap(cache.getImageFromWarehouse(blist[position]));
            imageView.setMaxHeight(20);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    curAvatarId = position;
                    if (blist != null && imgv != null) {
                        imgv.setImageBitmap(cache.getImageFromWarehouse(blist[position]));
                    }
                }
            });
            return imageView;
        }
    }
}
