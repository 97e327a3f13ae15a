/*
 * Fetches one URL on a background thread, turns the bytes into a Bitmap and stores it in
 * ImagesCache before returning it. onPostExecute then asks the adapter to redraw, so its views can
 * take the picture from the cache. The width and height given at construction apply only to SVG
 * data, which has no fixed pixel size.
 */
package ru.evtadex.uchi.Helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.BaseAdapter;

import com.caverock.androidsvg.SVG;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture (SVG rendered at width x height, or any bitmap format), stores it in the
 * cache under its URL, then redraws the adapter when one was given.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

    private ImagesCache cache;
    private BaseAdapter adapter;
    private int width;
    private int height;

    public DownloadImageTask(ImagesCache cache, BaseAdapter adapter, int width, int height) {
        this.cache = cache;
        this.adapter = adapter;
        this.width = width;
        this.height = height;
    }

    public DownloadImageTask(BaseAdapter adapter, int width, int height) {
        // Uses the process-wide cache, the same one that getImageFromWarehouse callers read.
        this(ImagesCache.getInstance(), adapter, width, height);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        // Only the first parameter is used. A null URL ends the task with null, so no redraw
        // follows.
        String url = params[0];
        if (url == null) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            // Reads until read returns 0 or -1, so the whole body is held in memory.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            byte[] data = out.toByteArray();
            Bitmap bitmap;
            // The body is decoded as UTF-8 text only to look for an svg tag. Data containing it
            // goes to the SVG parser, and everything else goes to BitmapFactory.
            if (new String(data, "UTF-8").contains("<svg")) {
                SVG svg = SVG.getFromInputStream(new ByteArrayInputStream(data));
                svg.setDocumentWidth(width);
                svg.setDocumentHeight(height);
                // The bitmap is exactly width x height. A zero or negative size makes createBitmap
                // throw, which the catch below turns into a logged null.
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                svg.renderToCanvas(new Canvas(bitmap));
            } else {
                // decodeByteArray returns null for data it cannot read. addImageToWarehouse
                // ignores a null, so nothing is cached and no redraw follows.
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            cache.addImageToWarehouse(url, bitmap);
            return bitmap;
        } catch (Exception e) {
            Log.e("DownloadImageTask", url + ": " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // onPostExecute runs on the main thread, where adapter calls belong. A null adapter means
        // the caller only wanted the cache filled.
        if (bitmap != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
