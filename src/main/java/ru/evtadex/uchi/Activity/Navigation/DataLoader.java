/*
 * Loads the subject tree (boxes, heads and items) in the background. Every start forces a load.
 * The first load, any load after clear(), and any load while the IS_LAB preference is set fetch
 * the whole tree and download each missing item picture into ImagesCache. Other loads fetch only
 * the available lessons and put them into the tree kept in items from the previous load.
 */
package ru.evtadex.uchi.Activity.Navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import java.util.List;
import java.util.concurrent.ExecutionException;

import ru.evtadex.uchi.Helpers.DownloadImageTask;
import ru.evtadex.uchi.Helpers.ImagesCache;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.Models.Navigation.SubjectBox;
import ru.evtadex.uchi.Models.Navigation.SubjectHead;
import ru.evtadex.uchi.Models.Navigation.SubjectItem;
import ru.evtadex.uchi.Tasks.Navigation.GetAvaliableLessonsTask;
import ru.evtadex.uchi.Tasks.Navigation.GetSubjectBoxTask;

class DataLoader extends AsyncTaskLoader<List<SubjectBox>> {
    private List<SubjectBox> items = null;
    private ImagesCache cache;
    /**
     * Read from the "ids" bundle entry; stays 0 when no bundle is given. It is sent as a string to
     * both fetch tasks.
     */
    private int ids;

    public DataLoader(Context context, Bundle b) {
        super(context);
        Log.e("SVC", "DataLoader constructor");
        cache = ImagesCache.getInstance();
        if (b != null) {
            this.ids = b.getInt("ids");
        }
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // forceLoad runs loadInBackground on every start, even when a result was already
        // delivered.
        forceLoad();
    }

    /**
     * Dropping the kept tree makes the next load a full fetch instead of a partial update.
     */
    public void clear() {
        items = null;
    }
    @Override
    public List<SubjectBox> loadInBackground() {
        boolean isLab = PreferenceManager.getDefaultSharedPreferences(MyApplication.getAppContext()).getBoolean("IS_LAB", false);
        Log.e("DLL", "DataLoader isLab = " + isLab);
        if (items == null || isLab) {
            Log.e("DLL", "DataLoader all");
            List<SubjectBox> list = null;
            try {
                GetSubjectBoxTask task = new GetSubjectBoxTask();
                // get() waits on the loader's background thread, so the result is delivered only
                // after the fetch finishes.
                list = task.execute(String.valueOf(ids)).get();
                if (list != null) {
                    items = list;
                    if (items != null) {
                        for (SubjectBox box : items) {
                            for (SubjectHead head : box.getItems()) {
                                for (SubjectItem sitem : head.getItems()) {
                                    // Missing pictures are downloaded one at a time at 300x300 and
                                    // waited for, so the items arrive with their images already
                                    // cached. A failed download is only logged, and the loop goes
                                    // on.
                                    Bitmap bm = cache.getImageFromWarehouse(sitem.getPictUrl());
                                    if (bm == null) {
                                        DownloadImageTask task2 = new DownloadImageTask(cache, null, 300, 300);
                                        try {
                                            task2.execute(sitem.getPictUrl()).get();
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        } catch (ExecutionException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return items;
                } else {
                    Log.e("DLL", "list is null!!");
                    return null;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            } catch (ExecutionException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            Log.e("DLL", "DataLoader partial");
            try {
                GetAvaliableLessonsTask task = new GetAvaliableLessonsTask();
                List<SubjectItem> list = task.execute(String.valueOf(this.ids)).get();
                if (list != null) {
                    // Each kept item is compared by id with every fetched lesson and replaced in
                    // place. If several fetched lessons share an id, the last one wins, because
                    // the replacement keeps that id. Items not in the fetched list stay as they
                    // were.
                    for (int i = 0; i < items.size(); i++) {
                        for (int j = 0; j < items.get(i).getItems().size(); j++) {
                            for (int k = 0; k < items.get(i).getItems().get(j).getItems().size(); k++) {
                                for (SubjectItem lessonItem : list) {
                                    if (items.get(i).getItems().get(j).getItems().get(k).getId().equals(lessonItem.getId())) {
                                        items.get(i).getItems().get(j).getItems().set(k, lessonItem);
                                    }
                                }
                            }
                        }
                    }
                }
                // When the lesson fetch returns null, the kept tree is returned unchanged.
                return items;
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            } catch (ExecutionException e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
