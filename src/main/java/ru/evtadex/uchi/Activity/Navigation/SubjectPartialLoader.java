/*
 * A loader that fetches the available lessons for the id passed under "ids" in its start Bundle.
 * It runs GetAvaliableLessonsTask and blocks the loader's background thread until the list
 * arrives. It returns null when interrupted or when the task fails.
 */
package ru.evtadex.uchi.Activity.Navigation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import java.util.List;
import java.util.concurrent.ExecutionException;

import ru.evtadex.uchi.Helpers.ImagesCache;
import ru.evtadex.uchi.Models.Navigation.SubjectItem;
import ru.evtadex.uchi.Tasks.Navigation.GetAvaliableLessonsTask;

class SubjectPartialLoader extends AsyncTaskLoader<List<SubjectItem>> {

    private ImagesCache cache = ImagesCache.getInstance();
    private int ids;

    public SubjectPartialLoader(Context context, Bundle extras) {
        super(context);
        // With no extras, ids stays 0 and that value is sent.
        if (extras != null)
            ids = extras.getInt("ids");


    }

    @Override
    public List<SubjectItem> loadInBackground() {
        try {
            long start = System.currentTimeMillis();

            List<SubjectItem> items = new GetAvaliableLessonsTask().execute(String.valueOf(ids)).get();

            long time = System.currentTimeMillis() - start;
            Log.e("PLS","partial loader network call ="+time+"мс");
            return items;
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // A new load, and so a new network call, begins each time the loader is started.
        forceLoad();
    }

}
