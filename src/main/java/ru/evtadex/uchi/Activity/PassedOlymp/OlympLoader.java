/*
 * Loads the list of passed olympiads in the background. It first fills ImagesCache with the
 * olympiad pictures shipped in the app assets, then makes a blocking service call whose body
 * becomes the loader's result. The cache keys follow the same rule PassedOlympItemAdapter applies
 * to picture URLs, so tiles can show these pictures without downloading them. Each start forces a
 * new load.
 */
package ru.evtadex.uchi.Activity.PassedOlymp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import ru.evtadex.uchi.Helpers.ImagesCache;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.Models.PassedOlymp.OlympBox;
import ru.evtadex.uchi.Tasks.ApiFactory;

public class OlympLoader extends AsyncTaskLoader<List<OlympBox>> {

    private ImagesCache cache;

    public OlympLoader(Context context, Bundle  bundle) {
        super(context);
        cache = ImagesCache.getInstance();
    }

    @Override
    public List<OlympBox> loadInBackground() {
        try {
            // Asset failures are caught here, so a missing folder or an unreadable file does not
            // prevent the network fetch below.
            try {
                String path = "assets2x/students/olympiads";
                String[] list = MyApplication.getAppContext().getAssets().list(path);
                Bitmap bm = null;
                for (int i = 0; i < list.length; i++) {
                    InputStream ims = MyApplication.getAppContext().getAssets().open(path +"/" + list[i]);
                    bm = BitmapFactory.decodeStream(ims);
                    ims.close();
                    // cache key is the file name without its last "-" part
                    String[] temps = list[i].split("-");
                    // For "a-b-c.png" the parts are a, b and c.png, and the key becomes "ab"; the
                    // separators are dropped, not kept.
                    String key = "";
                    for (int j = 0; j < temps.length - 1; ++j) {
                        key += temps[j];
                    }
                    // A picture already cached under the key is kept, and a file that fails to
                    // decode gives null and is skipped.
                    if (bm != null && cache.getImageFromWarehouse(key) == null) {
                        cache.addImageToWarehouse(key, bm);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An IOException from the call makes the loader return null, which callers receive as
            // the load result.
            return ApiFactory.getUchiService().getPassedOlymp().execute().body();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("ASYCUR","return nil");
            return null;
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        forceLoad();
    }
}
