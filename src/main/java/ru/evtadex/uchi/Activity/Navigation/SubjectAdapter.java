/*
 * Supplies the tiles of a subject grid from a list of SubjectBox entries. An entry without a title
 * becomes a lab tile showing a picture. Any other entry becomes a card with a title, a progress
 * bar and colours picked by setColorByName from the entry's colour name. The host sets the data
 * and the selected position, curSect, with setData and setCurSection. Tapping a tile calls
 * setNewCurSection on the context when it is a SubjectVC.
 */
package ru.evtadex.uchi.Activity.Navigation;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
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

import ru.evtadex.uchi.Helpers.DownloadImageTask;
import ru.evtadex.uchi.Helpers.ImagesCache;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.Models.Navigation.SubjectBox;
import ru.evtadex.uchi.R;

public class SubjectAdapter extends BaseAdapter {
    private Context mContext;
    private List<SubjectBox> list;
    private ImagesCache cache;
    private Resources r;
    private int curSect;
    /**
     * Font loaded from the app assets when the adapter is created and applied to card titles in
     * setColorByName.
     */
    Typeface circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");
    /**
     * The starting values are replaced in the constructor by 140×86 dp converted to pixels, for
     * example 280×172 px at density 2.0. Every tile is laid out at this size.
     */
    int subjectWidth = 140;
    int subjectHeight = 86;
    private String[]  colorNames = null;


    public SubjectAdapter(Context c) {
        mContext = c;
        cache = ImagesCache.getInstance();
        r = mContext.getResources();
        subjectWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, r.getDisplayMetrics());
        subjectHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 86, r.getDisplayMetrics());
    }

    /**
     * Must be called before the grid asks for its size, since getCount reads list.size() directly.
     * The list is kept by reference, not copied.
     */
    public void setData(List<SubjectBox> subjectBoxes) {
        list = subjectBoxes;
    }

    /**
     * Position of the highlighted tile; it is compared with each position in getView, and a value
     * no tile has leaves every tile unhighlighted.
     */
    public void setCurSection(int cs) {
        curSect = cs;
    }

    public int getCount() {
        return list.size();

    }


    /**
     * Returns no item and id 0 for every position; getView reads list directly by position.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflates a fresh view on every call without reusing convertView. The position is captured in
     * final form so each tile's click handler reports its own index.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        Boolean flag = false;

        // an item without a title is a lab tile
        flag = list.get(position).getTitle()==null;
        if(flag){
            LinearLayout layout;
            ImageView iv ;
            layout = (LinearLayout)inflater.inflate(R.layout.subject_lab, null);
            layout.setLayoutParams(new AbsListView.LayoutParams(subjectWidth, subjectHeight));
            layout.setGravity(Gravity.LEFT);
            iv = (ImageView) layout.findViewById(R.id.img);
            // Without a picture URL the lab tile shows no image and keeps its layout background.
            if(list.get(position).getPictURL() != null)
            {
                Bitmap bitmap = null;
            // The URL is the cache key. On a miss the image is cleared and DownloadImageTask is
            // started with this adapter and subjectHeight for both size arguments, so the picture
            // is requested square.
            bitmap = cache.getImageFromWarehouse(list.get(position).getPictURL());
            if (bitmap != null) {
                iv.setImageBitmap(bitmap);
            } else {
                iv.setImageBitmap(null);
                new DownloadImageTask(this,subjectHeight,subjectHeight).execute(list.get(position).getPictURL());
            }


            // Only an open lab at the selected position gets the filled cyan background; every
            // other lab tile gets the transparent one.
            if (list.get(position).getLab_open()) {
                iv.setBackgroundResource(curSect == position ? R.drawable.cyan_colored_background : R.drawable.cyan_transparent_background);
            } else {
                iv.setBackgroundResource( R.drawable.cyan_transparent_background);
            }
            }
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mContext instanceof SubjectVC) {
                        ((SubjectVC) mContext).setNewCurSection(position);
                    }
                }
            });
            return  layout;
        }
        else {

        LinearLayout it;
        TextView tv ;
        ProgressBar progbar;

        it = (LinearLayout) inflater.inflate(R.layout.subject_card, null);
        String title = list.get(position).getTitle();
        // Every " и " in the title becomes a line break before "и", for example "A и B" turns into
        // "A\nи B". Titles containing "Числа и" are left on one line.
        if (title.contains(" и ") && !title.contains("Числа и")) { title = title.replace(" и ", "\nи ");}
        tv = (TextView) it.findViewById(R.id.title);
         tv.setText(title);
        progbar = (ProgressBar) it.findViewById(R.id.progress);
         // getProgress() returns an object whose intValue() is taken, so a fractional progress is
         // truncated toward zero.
         progbar.setProgress(list.get(position).getProgress().intValue());
         // Styles the card's background and text for its colour and selection state, then tints
         // the progress bar with the returned colour.
         int color = setColorByName(it, list.get(position).getColor(),(position == curSect));
         progbar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        it.setLayoutParams(new AbsListView.LayoutParams(subjectWidth,subjectHeight));
        it.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);

        it.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof SubjectVC) {
                    ((SubjectVC) mContext).setNewCurSection(position);
                }
            }
        });

        return  it;
         }
    }

    /**
     * Styles the card for a colour name and returns the colour for its progress bar. When the tile
     * is selected, it gets a filled background, white text and a darker shade. Otherwise it gets a
     * transparent background, text in the named colour and a lighter shade. "red" returns the
     * R.color.red resource in both states. A null name throws NullPointerException from the string
     * switch.
     */
    public int setColorByName(LinearLayout it,String color,boolean flag){
        TextView tv = (TextView) it.findViewById(R.id.title);
        TextView progval = (TextView) it.findViewById(R.id.progressLabel);
        tv.setTypeface(circe);
        if(flag){
            switch(color){
                case "cyan":
                    it.setBackgroundResource(R.drawable.cyan_background);
                    // From API 23 the two-argument getColor is used, with a null theme; older
                    // versions use the single-argument form.
                    if(Build.VERSION.SDK_INT >= 23) {
                        tv.setTextColor(mContext.getResources().getColor(R.color.white, null));
                        progval.setTextColor(mContext.getResources().getColor(R.color.white, null));
                    } else {
                        tv.setTextColor(mContext.getResources().getColor(R.color.white));
                        progval.setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                    return  Color.parseColor("#1c413c");
                case "red":
                    it.setBackgroundResource(R.drawable.red_background);
                    if(Build.VERSION.SDK_INT >= 23) {
                        tv.setTextColor(mContext.getResources().getColor(R.color.white, null));
                        progval.setTextColor(mContext.getResources().getColor(R.color.white, null));
                    } else {
                        tv.setTextColor(mContext.getResources().getColor(R.color.white));
                        progval.setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                    return    mContext.getResources().getColor(R.color.red);
                case "yellow":
                    it.setBackgroundResource(R.drawable.yellow_background);
                    if(Build.VERSION.SDK_INT >= 23) {
                        tv.setTextColor(mContext.getResources().getColor(R.color.white, null));
                        progval.setTextColor(mContext.getResources().getColor(R.color.white, null));
                    } else {
                        tv.setTextColor(mContext.getResources().getColor(R.color.white));
                        progval.setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                    return Color.parseColor("#9b5e06") ;
                case "blue":
                    it.setBackgroundResource(R.drawable.blue_background);
                    if(Build.VERSION.SDK_INT >= 23) {
                        tv.setTextColor(mContext.getResources().getColor(R.color.white, null));
                        progval.setTextColor(mContext.getResources().getColor(R.color.white, null));
                    } else {
                        tv.setTextColor(mContext.getResources().getColor(R.color.white));
                        progval.setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                    return Color.parseColor("#1f7999") ;
                case "violet":
                    it.setBackgroundResource(R.drawable.violet_background);
                    if(Build.VERSION.SDK_INT >= 23) {
                        tv.setTextColor(mContext.getResources().getColor(R.color.white, null));
                        progval.setTextColor(mContext.getResources().getColor(R.color.white, null));
                    } else {
                        tv.setTextColor(mContext.getResources().getColor(R.color.white));
                        progval.setTextColor(mContext.getResources().getColor(R.color.white));
                    }
                    return Color.parseColor("#612e5c") ;
                default:
                    // An unknown colour name gets the transparent cyan background, leaves the text
                    // colours as they were, and falls through to return 0, the fully transparent
                    // colour value.
                    it.setBackgroundResource(R.drawable.cyan_transparent_background) ;
            }

        } else{
            switch(color){
                case "cyan":
                    it.setBackgroundResource(R.drawable.cyan_transparent_background);
                    if(Build.VERSION.SDK_INT >= 23) {
                        tv.setTextColor(mContext.getResources().getColor(R.color.cyan, null));
                        progval.setTextColor(mContext.getResources().getColor(R.color.cyan, null));
                    } else {
                        tv.setTextColor(mContext.getResources().getColor(R.color.cyan));
                        progval.setTextColor(mContext.getResources().getColor(R.color.cyan));
                    }
                    return Color.parseColor("#49ad9f");
                case "red":
                    it.setBackgroundResource(R.drawable.red_transparent_background);
                    if(Build.VERSION.SDK_INT >= 23) {
                        tv.setTextColor(mContext.getResources().getColor(R.color.red, null));
                        progval.setTextColor(mContext.getResources().getColor(R.color.red, null));
                    } else{
                        tv.setTextColor(mContext.getResources().getColor(R.color.red));
                        progval.setTextColor(mContext.getResources().getColor(R.color.red));
                    }

                    return    mContext.getResources().getColor(R.color.red);
                case "yellow":
                    it.setBackgroundResource(R.drawable.yellow_transparent_background);
                    if(Build.VERSION.SDK_INT >= 23) {
                        tv.setTextColor(mContext.getResources().getColor(R.color.yellow, null));
                        progval.setTextColor(mContext.getResources().getColor(R.color.yellow, null));
                    } else{
                        tv.setTextColor(mContext.getResources().getColor(R.color.yellow));
                        progval.setTextColor(mContext.getResources().getColor(R.color.yellow));
                    }

                    return Color.parseColor("#f8ae42");
                case "blue":
                    it.setBackgroundResource(R.drawable.blue_transparent_background);
                    if(Build.VERSION.SDK_INT >= 23) {
                        tv.setTextColor(mContext.getResources().getColor(R.color.blue, null));
                        progval.setTextColor(mContext.getResources().getColor(R.color.blue, null));
                    } else{
                        tv.setTextColor(mContext.getResources().getColor(R.color.blue));
                        progval.setTextColor(mContext.getResources().getColor(R.color.blue));
                    }
                    return Color.parseColor("#6fc4e2");
                case "violet":
                    it.setBackgroundResource(R.drawable.violet_transparent_background);
                    if(Build.VERSION.SDK_INT >= 23) {
                        tv.setTextColor(mContext.getResources().getColor(R.color.violet, null));
                        progval.setTextColor(mContext.getResources().getColor(R.color.violet, null));
                    } else{
                        tv.setTextColor(mContext.getResources().getColor(R.color.violet));
                        progval.setTextColor(mContext.getResources().getColor(R.color.violet));
                    }
                    return Color.parseColor("#ba6eb3");
                default:
                    it.setBackgroundResource(R.drawable.cyan_transparent_background) ;
            }
        }
        // Reached only from the default branches; every named colour returns earlier.
        return 0;
    }

}
