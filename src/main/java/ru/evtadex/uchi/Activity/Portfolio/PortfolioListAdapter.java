/*
 * Feeds the portfolio ListView with a banner row followed by alternating header and section rows.
 * The constructor blocks on GetPortfolio and GetBannerTask to fill the list and banner, and
 * setData can replace the list afterwards. getCount and getView share one position scheme.
 * Position 0 is the banner, odd positions are headers, and even positions from 2 are sections of
 * months and diploma rows; an empty list gets a single placeholder row instead. Each diploma row
 * opens a PDF either by generating it through GetNewPortfolio or by queuing its URL with
 * DownloadManager, carrying stored cookies.
 */
package ru.evtadex.uchi.Activity.Portfolio;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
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

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ru.evtadex.uchi.Activity.Navigation.GameVC;
import ru.evtadex.uchi.Activity.shop.Shop;
import ru.evtadex.uchi.Helpers.ShopSingleton;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.Models.Navigation.AccountSingleton;
import ru.evtadex.uchi.Models.Navigation.Banner;
import ru.evtadex.uchi.Models.Portfolio.PortfolioHeader;
import ru.evtadex.uchi.Models.Portfolio.PortfolioItem;
import ru.evtadex.uchi.Models.Portfolio.PortfolioMounth;
import ru.evtadex.uchi.R;
import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.Navigation.GetBannerTask;
import ru.evtadex.uchi.Tasks.Portfolio.GetNewPortfolio;
import ru.evtadex.uchi.Tasks.Portfolio.GetPortfolio;

public class PortfolioListAdapter extends BaseAdapter {
    /**
     * Regular and bold fonts loaded from assets for each adapter instance; circe is used for month
     * and diploma text, circeBold for headers and banner text.
     */
    Typeface circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(),  "fonts/circe.ttf");
    Typeface circeBold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(),  "fonts/circe-bold.ttf");
    /**
     * Portfolio headers; null makes the list empty (count 0), while an empty list still yields the
     * banner and a placeholder row.
     */
    private List<PortfolioHeader> items = null;
    private Context mContext;
    private Resources resources;
    /**
     * Banner data; when null, row 0 becomes an empty view and no banner is drawn.
     */
    private Banner ban;
    public PortfolioListAdapter(Context context) {
        mContext = context;
        resources = mContext.getResources();
        // Both get() calls block the calling thread until the tasks finish. If the portfolio fetch
        // throws, the banner fetch is skipped too, the stack trace is printed, and any field not
        // yet assigned stays null.
        try {
            items = (List<PortfolioHeader>)new GetPortfolio().execute().get();
            ban = (Banner)new GetBannerTask().execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does not notify observers; Portfolio calls it before setAdapter, so the list reads the new
     * data when attached.
     */
    public void setData(List<PortfolioHeader> data)
    {
        items = data;
    }

    @Override
    public int getCount() {
        // An empty list gives 2 rows, the banner and the placeholder. n headers give 1 + 2n rows:
        // 3 headers give 7, with the banner at 0, headers at 1, 3 and 5, and sections at 2, 4 and
        // 6.
        if (items != null) {
            if (items.size() == 0) {
                return 2;
            }
            return 1 + items.size() * 2;
        }
        return 0;
    }

    /**
     * Rows are built from the position alone in getView, so no item object or stable id is
     * exposed.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * convertView is never reused; every call inflates or builds a fresh row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            // Without banner data row 0 is an empty View, so the positions of later rows stay the
            // same.
            if (ban == null) return new View(mContext);
            RelativeLayout v = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.banner, null);
            // The inflated root gets ListView layout params because it was inflated without a
            // parent.
            v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            v.requestLayout();
            ImageView banImg = new ImageView(mContext);
            AccountSingleton acc = AccountSingleton.getInstance();
            // The bitmap is picked by the current screen orientation; when it is null the
            // ImageView is added without an image.
            Bitmap b = acc.getBanner(mContext.getResources().getConfiguration().orientation);
            if (b != null) {
                banImg.setImageBitmap(b);
            }
            v.addView(banImg);
            TextView tv_label = new TextView(mContext);
            if (ban.getText() != null) {
                // scale is screen width divided by the banner image width. For example, 1080/1440
                // gives 0.75, so a font size of 20 becomes 20*0.75*0.7 = 10.5. The text is then
                // offset from the right edge using the banner's right margin scaled by the same
                // factor.
                float scale = (float) mContext.getResources().getDisplayMetrics().widthPixels / ban.getImage_width();
                tv_label.setText(ban.getText());
                tv_label.setTypeface(circeBold);
                // A scale above 1.5 with a bitmap sizes the text from the bitmap height instead:
                // scale 2 and height 200 give 200*0.45/2 = 45. Scales from 1 to 1.5, or a missing
                // bitmap, keep the server's font size.
                if (scale < 1) {
                    tv_label.setTextSize((float) (ban.getText_font_size() * scale*0.7));
                } else if (scale > 1.5 && b != null) {
                    tv_label.setTextSize((float) ((b.getHeight() * 0.45) / scale));
                } else {
                    tv_label.setTextSize(ban.getText_font_size());
                }
                tv_label.setTextColor(Color.WHITE);
                // Besides the scaled right margin, a further 76*scale (19*4) is subtracted: at
                // width 1080, scale 0.75 and right margin 100, x is 1080-75-57 = 948.
                tv_label.setX(mContext.getResources().getDisplayMetrics().widthPixels - ban.getText_right() * scale - 19 * 4 * scale);
                // The top offset is divided by 4 and not scaled.
                tv_label.setY(ban.getText_top()/4);
                v.addView(tv_label);
            }

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String ban_url = null;
                    if (ban.getLink_url().contains("https://")) {
                        ban_url = ban.getLink_url();
                    } else {
                        ban_url = ApiFactory.UCHI_SERVER_URL + ban.getLink_url();
                    }
                    // Payment or premium links open Shop with account and price data from
                    // ShopSingleton; all other links open GameVC with the full URL.
                    if (ban_url.contains("/payments") || ban_url.contains("premium")) {
                        Intent intent = new Intent(mContext, Shop.class);
                        intent.putExtra("Email", ShopSingleton.getInstance().getEmail());
                        intent.putExtra("AccountID", ShopSingleton.getInstance().getAccountID());
                        intent.putExtra("Prices", ShopSingleton.getInstance().getPrices());
                        mContext.startActivity(intent);
                    } else {
                        Intent intent = new Intent(mContext, GameVC.class);
                        intent.putExtra("URL", ban_url);
                        mContext.startActivity(intent);
                    }
                }
            });
            return v;
        } else {
            // items is read without a null check here; getCount returns 0 for null, so no row past
            // 0 is requested then.
            if (items.size() > 0) {
                // Odd positions are headers: position 3 maps to header (3-1)/2 = 1.
                if (position % 2 != 0) {
                    View v = LayoutInflater.from(mContext).inflate(R.layout.portfolio_header_item, null);
                    ((TextView)v.findViewById(R.id.text)).setText(items.get((position - 1)/2).getTitle());
                    ((TextView)v.findViewById(R.id.text)).setTypeface(circeBold);
                    // The header layout's image is hidden for portfolio headers.
                    v.findViewById(R.id.img).setVisibility(View.GONE);
                    return v;
                } else {
                    // Even positions hold the section for header (position-2)/2, so position 4
                    // maps to header 1. Each section is one vertical layout with every month row
                    // followed by its diploma rows.
                    LinearLayout section = new LinearLayout(mContext);
                    section.setOrientation(LinearLayout.VERTICAL);
                    for (final PortfolioMounth mounth : items.get((position - 2)/2).getItems()) {
                        View v = LayoutInflater.from(mContext).inflate(R.layout.portfolio_mounth_item, parent, false);
                        // Rows are sized to the full screen width in pixels.
                        v.setLayoutParams(new AbsListView.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));

                        ((TextView) v.findViewById(R.id.text)).setText(mounth.getTitle());
                        ((TextView) v.findViewById(R.id.text)).setTypeface(circe);

                        section.addView(v);
                        for (final PortfolioItem diplom : mounth.getItems()) {
                            final View diplomView = LayoutInflater.from(mContext).inflate(R.layout.portfolio_item_item, parent, false);
                            diplomView.setLayoutParams(new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
                            ((TextView) diplomView.findViewById(R.id.text)).setText(diplom.getTitle());
                            ((TextView) diplomView.findViewById(R.id.text)).setTypeface(circe);

                            // Shared by the download image and the download button of this diploma
                            // row.
                            View.OnClickListener onClickOpenPdf = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Log.e("PDM", "button clicked");
                                    String url = diplom.getPdfURL();
                                    // A diploma with no direct PDF URL but with generation info
                                    // takes the generation path and returns; otherwise its URL is
                                    // downloaded.
                                    if (url == null && diplom.getPdfGenerationInfo() != null) {
                                        Log.e("PDM", "New diplom flow here");
                                        Uri.parse(diplom.getPdfGenerationInfo().getUrl());
                                        diplom.getPdfGenerationInfo().getParams().toString();
                                        Log.e("WASD", "params=" + diplom.getPdfGenerationInfo().getParams());

                                        try {
                                            ProgressDialog pd = new ProgressDialog(mContext);
                                            pd.setMessage("Please wait.....");
                                            pd.show();
                                            // The public Downloads directory path is passed to
                                            // GetNewPortfolio along with the generation URL and
                                            // the params string.
                                            String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                                            // get() blocks until GetNewPortfolio returns, at most 3
                                            // seconds, and the progress dialog stays up until then.
                                            // A failed generation gives null and opens nothing.
                                            Uri pdfUri = (Uri)new GetNewPortfolio().execute(diplom.getPdfGenerationInfo().getUrl(), diplom.getPdfGenerationInfo().getParams().toString(), rootPath).get(3, TimeUnit.SECONDS);
                                            if (pdfUri == null) {
                                                pd.dismiss();
                                                return;
                                            }
                                            // The path of the returned Uri is rebuilt into a file
                                            // Uri for the viewer.
                                            File file = new File(pdfUri.getPath());
                                            pdfUri = Uri.fromFile(file);
                                            Log.e("URI", "uri=" + pdfUri);
                                            Intent target = new Intent(Intent.ACTION_VIEW);
                                            target.setDataAndType(pdfUri,"application/pdf");
                                            target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                            pd.dismiss();

                                            // A chooser lets the user pick a PDF viewer; when no
                                            // app can handle the Uri, the
                                            // ActivityNotFoundException is only logged.
                                            Intent intent = Intent.createChooser(target, "Open With");
                                            try {
                                                mContext.startActivity(intent);
                                            } catch (ActivityNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        } catch (ExecutionException e) {
                                            e.printStackTrace();
                                        } catch (TimeoutException e) {
                                            e.printStackTrace();
                                        }
                                        return;
                                    }
                                    Uri uri = Uri.parse(url);
                                    Log.e("PDM", "uri =" + uri);
                                    if (uri == null) {
                                        return;
                                    }
                                    DownloadManager.Request request = new DownloadManager.Request(uri);
                                    request.setDescription("");
                                    SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext());
                                    // Each cookie saved under PREF_COOKIES becomes its own Cookie
                                    // header on the request; when the set is absent, no headers
                                    // are added.
                                    Set<String> cookies = sPref.getStringSet("PREF_COOKIES", new HashSet<String>());
                                    for (String cookie : cookies) {
                                        Log.d("HEADERS", "cookie added");
                                        request.addRequestHeader("Cookie", cookie);
                                    }
                                    request.setTitle("Диплом");
                                    // Both branches apply the same settings: media scanning
                                    // allowed and a notification shown during and after the
                                    // download.
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                                        request.allowScanningByMediaScanner();
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    }else{
                                        request.allowScanningByMediaScanner();
                                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                        Log.e("PDM", "wrong version HONEYCOMB");
                                    }
                                    mContext.getApplicationContext().getFilesDir().getPath();
                                    DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                                    // The request is enqueued on every branch; the API level and
                                    // permission check only change what is logged.
                                    if (Build.VERSION.SDK_INT >= 23) {
                                        if (mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                            Log.e("PDM", "send request");
                                            manager.enqueue(request);
                                        } else {
                                            Log.e("PDM", "no permission");
                                            manager.enqueue(request);
                                        }
                                    } else {
                                        Log.e("PDM", "wrong version M");
                                        manager.enqueue(request);
                                    }
                                }
                            };
                            diplomView.findViewById(R.id.dowloadimg).setOnClickListener(onClickOpenPdf);
                            diplomView.findViewById(R.id.dowloadBtn).setOnClickListener(onClickOpenPdf);
                            section.addView(diplomView);
                        }
                    }
                    section.setLayoutParams(new AbsListView.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
                    return section;
                }
            } else {
                // With no headers, row 1 shows the no-diploma layout at 300dp tall, converted to
                // pixels: at density 3 that is 900px.
                LinearLayout view = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.portfolio_no_diplom, null);
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, resources.getDisplayMetrics());
                view.setLayoutParams(new AbsListView.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels, height));
                return view;
            }
        }
    }
    /**
     * Returns true below API 23 or when write access is already held. Otherwise it asks for write
     * access with request code 1, which Portfolio.onRequestPermissionsResult handles, and returns
     * false without waiting. mContext must be an Activity for the cast to succeed.
     */
    public  boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (mContext.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG","Permission is granted");
                return true;
            } else {

                Log.v("TAG","Permission is revoked");
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG","Permission is granted");
            return true;
        }
    }
}
