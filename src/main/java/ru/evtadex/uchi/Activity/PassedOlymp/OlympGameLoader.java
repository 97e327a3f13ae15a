/*
 * Loads the game groups of one olympiad section off the main thread by asking OlympSingletone for
 * the groups at index1 and index2 from the creating bundle. onStartLoading always calls forceLoad,
 * so every start reruns the lookup instead of reusing a delivered result.
 */
package ru.evtadex.uchi.Activity.PassedOlymp;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

import ru.evtadex.uchi.Helpers.ImagesCache;
import ru.evtadex.uchi.Models.PassedOlymp.OlympGameHead;
import ru.evtadex.uchi.Models.PassedOlymp.OlympSingletone;

public class OlympGameLoader extends AsyncTaskLoader<List<OlympGameHead>> {

    private ImagesCache cache;
    private Integer index1;
    private Integer index2;

    public OlympGameLoader(Context context, Bundle  bundle) {
        super(context);
        cache = ImagesCache.getInstance();
        // Without a bundle both indices stay null and are passed on as null; a bundle lacking a
        // key yields 0.
        if (bundle != null) {
            index1 = bundle.getInt("index1");
            index2 = bundle.getInt("index2");
        }
    }

    @Override
    public List<OlympGameHead> loadInBackground() {
        return OlympSingletone.getInstance().getOlympGameHead(index1,index2);
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        forceLoad();

    }
}
