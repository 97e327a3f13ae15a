/*
 * Loads the list of main items by running GetFutureItemsTask and waiting for it on the loader's
 * background thread. Every start forces a new load. When the wait is interrupted or the task
 * throws, the error is logged and the loader delivers null.
 */
package ru.evtadex.uchi.Activity.Navigation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import java.util.List;
import java.util.concurrent.ExecutionException;

import ru.evtadex.uchi.Helpers.ImagesCache;
import ru.evtadex.uchi.Models.Navigation.MainItem;
import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.Navigation.GetFutureItemsTask;

class FutureLoader extends AsyncTaskLoader<List<MainItem>> {
    private ImagesCache cache;

    public FutureLoader(Context context, Bundle b) {
        super(context);
        cache = ImagesCache.getInstance();
    }

    @Override
    public List<MainItem> loadInBackground() {
        try {
            ApiFactory.getUchiService();
            GetFutureItemsTask task = new GetFutureItemsTask();
            return task.execute().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        Log.e("ASYCUR", "return nil");
        return null;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        forceLoad();
    }
}
