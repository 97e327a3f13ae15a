package ru.evtadex.uchi.Helpers;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.ArrayList;

/**
 * Process-wide LRU cache of pictures keyed by their URL, the Bitmap twin of SVGCache. It is ready
 * as soon as getInstance returns.
 */
public class ImagesCache {

    private LruCache<String, Bitmap> imagesWarehouse;

    private static ImagesCache cache = null;

    /**
     * Paths of pictures stored on disk; HttpSVGRequestTask looks a file name up here.
     */
    public ArrayList<String> filenames = new ArrayList<String>();

    public static synchronized ImagesCache getInstance() {
        if (cache == null) {
            cache = new ImagesCache();
        }
        return cache;
    }

    private ImagesCache() {
        // One eighth of the maximum heap, counted in KB.
        final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
        imagesWarehouse = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public void addImageToWarehouse(String key, Bitmap image) {
        // The first image stored under a key is kept.
        if (key != null && image != null && imagesWarehouse.get(key) == null) {
            imagesWarehouse.put(key, image);
        }
    }

    public Bitmap getImageFromWarehouse(String address) {
        if (address != null) {
            return imagesWarehouse.get(address);
        }
        return null;
    }
}
