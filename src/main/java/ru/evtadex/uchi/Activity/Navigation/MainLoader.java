/*
 * Loads the main-screen items off the UI thread: each start of the loader forces a new load, which
 * runs GetMainItemsTask and waits for its result.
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
import ru.evtadex.uchi.Tasks.Navigation.GetMainItemsTask;

class MainLoader extends AsyncTaskLoader<List<MainItem>> {
    private ImagesCache cache;

    public MainLoader(Context context, Bundle args) {
        super(context);
        cache = ImagesCache.getInstance();
    }

    @Override
    public List<MainItem> loadInBackground() {
        try {
            ApiFactory.getUchiService();
            // Waits on the task's result; an interrupted wait or a failed task is printed and the
            // loader delivers null.
            return new GetMainItemsTask().execute().get();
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
        // Forcing a load here means every start fetches the items again.
        forceLoad();
    }


}
