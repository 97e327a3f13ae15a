/*
 * Produces an SVG for a URL and renders it into an ARGB_8888 bitmap, which it stores in
 * ImagesCache under the full URL. It tries three sources in order: a bundled asset, then a file
 * already extracted into the cache's filename list, then an HTTP download. params[0] is the URL,
 * and the optional params[1] and params[2] give a fallback width and height. Each source parses,
 * sizes and renders in the same way. A read or parse failure falls through to the next source, and
 * the first source that parses returns at once.
 */
package ru.evtadex.uchi.Helpers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.util.Log;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import ru.evtadex.uchi.Models.MyApplication;

public class HttpSVGRequestTask extends AsyncTask<String, Void, SVG>
{
    private int width = 0;
    private int height = 0;
    private ImagesCache cache;
    @Override
    protected SVG doInBackground(String... params)
    {
        cache = ImagesCache.getInstance();
        // The size hint is read only when exactly three params are given; otherwise width and
        // height stay 0 and the hint is ignored.
        if (params.length == 3) {
            width = Integer.parseInt(params[1]);
            height = Integer.parseInt(params[2]);
        }
        String tmp1;
        if (params[0] != null) {
            // The last path segment is the file name used by both local lookups.
            String[] urlTas = params[0].split("/");
            if (urlTas != null) {
                String urlFile = urlTas[urlTas.length - 1];
                try {
                    String[] files;
                    String source = "assets1x";
                    // Any name containing avatar is looked up in the avatars subfolder instead of
                    // the top asset folder.
                    if (urlFile.contains("avatar")) source = "assets1x/avatars";
                    files = MyApplication.getAppContext().getAssets().list(source);
                    tmp1 = "";
                    // Drops the last dash-separated part and rejoins the rest with dashes. For
                    // example, cat-red-3f2a.svg splits into cat, red and 3f2a.svg and becomes
                    // cat-red.svg. A name with no dash yields just .svg.
                    String[] nameTas = urlFile.split("-");
                    for (int k = 0; k < nameTas.length - 1; k ++) {
                        tmp1 = tmp1 + nameTas[k];
                        if (k != nameTas.length - 2) tmp1 = tmp1 + "-";
                    }
                    tmp1 = tmp1 + ".svg";
                    for (String file : files) {
                        // Only the asset of exactly that name matches.
                        if (file.endsWith(".svg") && file.equals(tmp1)) {
                            SVG mySVG = SVG.getFromInputStream(MyApplication.getAppContext().getAssets().open(source + "/" + file));
                            if (mySVG != null) {
                                // A viewBox sets the document size to its own width and height and
                                // overrides any hint. Without one, the hint applies only if both
                                // values are positive; otherwise the SVG keeps its own size.
                                if (mySVG.getDocumentViewBox() != null) {
                                    mySVG.setDocumentWidth(mySVG.getDocumentViewBox().width());
                                    mySVG.setDocumentHeight(mySVG.getDocumentViewBox().height());
                                } else if (width > 0 && height > 0) {
                                    mySVG.setDocumentWidth(width);
                                    mySVG.setDocumentHeight(height);
                                }
                                // The bitmap dimensions are the float document size truncated to
                                // int.
                                Bitmap bmap=Bitmap.createBitmap((int) (mySVG.getDocumentWidth()), (int) (mySVG.getDocumentHeight()), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bmap);
                                mySVG.renderToCanvas(canvas);
                                // The bitmap is keyed by the full URL, not the file name, so a
                                // later lookup must use the same URL.
                                cache.addImageToWarehouse(params[0], bmap);
                            }
                            return mySVG;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (SVGParseException e) {
                    e.printStackTrace();
                }
                final ImagesCache ic = ImagesCache.getInstance();
                // Matches the URL's file name against the last segment of each extracted path;
                // unlike the asset lookup, no dash part is stripped here.
                for (String s : ic.filenames) {
                    String[] split = s.split("/");
                    if (urlFile.equals(split[split.length-1])) {
                        try {
                            SVG mySVG = SVG.getFromInputStream(new FileInputStream(s));
                            if (mySVG != null) {
                                if (mySVG.getDocumentViewBox() != null) {
                                    mySVG.setDocumentWidth(mySVG.getDocumentViewBox().width());
                                    mySVG.setDocumentHeight(mySVG.getDocumentViewBox().height());
                                }
                                else
                                if (width>0 && height>0) {
                                    mySVG.setDocumentWidth(width);
                                    mySVG.setDocumentHeight(height);
                                }
                                Bitmap bmap=Bitmap.createBitmap((int)(mySVG.getDocumentWidth()), (int)(mySVG.getDocumentHeight()), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bmap);
                                mySVG.renderToCanvas(canvas);
                                cache.addImageToWarehouse(params[0], bmap);
                            }
                            return mySVG;
                        } catch (SVGParseException e) {
                            e.printStackTrace();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        // Reached only when a matching file failed to open or parse. The break
                        // skips the remaining names and goes on to the HTTP request.
                        Log.e("URLTAS", "contain file " + urlFile);
                        break;
                    }
                }
            }
            // The network fetch runs whenever neither local source returned, including when no
            // local name matched.
            try {
                Log.e("SSVG", "url=" + params[0]);
                HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
                SVG mySVG = SVG.getFromInputStream(connection.getInputStream());
                if (mySVG != null) {
                    if (mySVG.getDocumentViewBox() != null) {
                        mySVG.setDocumentWidth(mySVG.getDocumentViewBox().width());
                        mySVG.setDocumentHeight(mySVG.getDocumentViewBox().height());
                    }
                    else
                    if (width>0 && height>0) {
                        mySVG.setDocumentWidth(width);
                        mySVG.setDocumentHeight(height);
                    }
                    Bitmap bmp=Bitmap.createBitmap((int)(mySVG.getDocumentWidth()), (int)(mySVG.getDocumentHeight()), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmp);
                    mySVG.renderToCanvas(canvas);
                    cache.addImageToWarehouse(params[0], bmp);
                }
                // Return the parsed SVG object
                return mySVG;
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (SVGParseException e) {
                e.printStackTrace();
            }
        }
        // Null means params[0] was null or the network attempt failed.
        return null;
    }
}
