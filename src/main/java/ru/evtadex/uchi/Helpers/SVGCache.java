/*
 * Keeps one shared LruCache of parsed SVG images under string keys. getInstance creates the object
 * lazily, and initializeCache must run before images can be stored, read or removed.
 */
package ru.evtadex.uchi.Helpers;

import android.support.v4.util.LruCache;

import com.caverock.androidsvg.SVG;

public class SVGCache {

    private LruCache<String, SVG> imagesWarehouse;

    private static SVGCache cache = null;

    public static SVGCache getInstance() {
        if(cache == null) {
            cache = new SVGCache();
        }

        return cache;
    }

    public void initializeCache() {
        // The budget is an eighth of the heap limit in KB, and every entry counts as 20, so a 64
        // MB limit gives 8192 and room for about 409 images.
        final int maxMemory = (int)(Runtime.getRuntime().maxMemory() / 1024);
        final int cacheSize = maxMemory / 8;

        System.out.println("cache size = " + cacheSize);

        imagesWarehouse = new LruCache<String, SVG>(cacheSize) {
            @Override
            protected int sizeOf(String key, SVG bitmap) {
                return 20;
            }
        };
    }

    public void addImageToWarehouse(String key, SVG image) {
        if (imagesWarehouse != null) {

            // An image is stored only when the key is not cached yet; a second put under the same
            // key is ignored.
            if (imagesWarehouse.get(key) == null) {
                imagesWarehouse.put(key, image);
            }
        }
    }

    /**
     * A null key returns null without consulting the cache.
     */
    public SVG getImageFromWarehouse(String address) {
        if (address != null) {
            return imagesWarehouse.get(address);
        }

        return null;
    }

    /**
     * Uses the cache without a null check, so initializeCache must have run first.
     */
    public void removeImageFromWarehouse(String address) {
        imagesWarehouse.remove(address);
    }

    public void clearCache() {
        if (imagesWarehouse != null) {
            imagesWarehouse.evictAll();
        }
    }


}
