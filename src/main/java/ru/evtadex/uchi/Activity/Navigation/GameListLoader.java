/*
 * Loads one SubjectItem with its games for a game list screen. The first load takes the item
 * passed in the bundle. Later loads refresh it from the server, through the subject boxes for lab
 * items and through the available lessons otherwise, matching by id and copying num to the fresh
 * copy. Whatever item results, every game picture not yet in ImagesCache is downloaded before the
 * item is delivered. A null result means the item was not found, has no num, or is a lab item
 * whose last game is passed.
 */
package ru.evtadex.uchi.Activity.Navigation;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import java.util.List;
import java.util.concurrent.ExecutionException;

import ru.evtadex.uchi.Helpers.DownloadImageTask;
import ru.evtadex.uchi.Helpers.ImagesCache;
import ru.evtadex.uchi.Models.Navigation.Game;
import ru.evtadex.uchi.Models.Navigation.SubjectBox;
import ru.evtadex.uchi.Models.Navigation.SubjectHead;
import ru.evtadex.uchi.Models.Navigation.SubjectItem;
import ru.evtadex.uchi.Tasks.Navigation.GetAvaliableLessonsTask;
import ru.evtadex.uchi.Tasks.Navigation.GetSubjectBoxTask;

class GameListLoader extends AsyncTaskLoader<SubjectItem> {
    private SubjectItem item;
    private boolean isLab = false;
    private ImagesCache cache;
    private Bundle bundle;

    /**
     * The bundle must not be null; it is read here and again on the first load for the "data"
     * parcel.
     */
    public GameListLoader(Context context, Bundle b) {
        super(context);
        this.bundle = b;
        cache = ImagesCache.getInstance();
        isLab = b.getBoolean("isLab");
    }

    @Override
    public SubjectItem loadInBackground() {
        if (item == null) {
            // The first load delivers the item from the bundle as it is and only fetches its
            // pictures.
            item = bundle.getParcelable("data");
        } else {
            if (isLab) {
                GetSubjectBoxTask task = new GetSubjectBoxTask();
                try {
                    List<SubjectBox> list = task.execute(String.valueOf(item.num)).get();
                    if (list != null) {
                        List<SubjectHead> subjList;
                        // Only the last subject box is searched, so the list must hold at least
                        // one box.
                        subjList = list.get(list.size() - 1).getItems();
                        for (SubjectHead sitem : subjList) {
                            for (int j = 0; j < sitem.getItems().size(); j++) {
                                if (sitem.getItems().get(j).getId().equals(item.getId())) {
                                    String tmp = item.num;
                                    boolean l = item.getLab();
                                    item = sitem.getItems().get(j);
                                    // The refreshed item must hold at least one game. When its
                                    // last game is passed, the load ends with null, but item
                                    // already points at the fresh copy for the next load.
                                    if (item.getItems().get(item.getItems().size() - 1).getStatus().equals("passed")) {
                                        return null;
                                    }
                                    item.num = tmp;
                                    item.setLab(true);
                                    break;
                                }
                            }
                        }
                        // Library items of the same box are searched the same way. break leaves
                        // only the inner loop, so matching goes on through the remaining heads.
                        subjList = list.get(list.size() - 1).getLibraryitems();
                        for (SubjectHead sitem : subjList) {
                            for (int j = 0; j < sitem.getItems().size(); j++) {
                                if (sitem.getItems().get(j).getId().equals(item.getId())) {
                                    String tmp = item.num;
                                    boolean l = item.getLab();
                                    item = sitem.getItems().get(j);
                                    if (item.getItems().get(item.getItems().size() - 1).getStatus().equals("passed")) {
                                        return null;
                                    }
                                    item.num = tmp;
                                    item.setLab(true);
                                    break;
                                }
                            }
                        }

                    } else {
                        Log.e("DLL", "cant load list with id=" + item.num);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("NHN", "id=" + item.num);
                // Without num the lessons cannot be requested.
                if (item.num == null) {
                    return null;
                }
                try {
                    GetAvaliableLessonsTask task = new GetAvaliableLessonsTask();
                    List<SubjectItem> list = task.execute(item.num).get();

                    if (list != null) {
                        boolean isFind = false;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getId().equals(item.getId())) {
                                String tmp = item.num;
                                item = list.get(i);
                                item.num = tmp;
                                isFind = true;
                                break;
                            }
                        }
                        // An id missing from the fetched lessons ends the load with null, and item
                        // keeps its earlier value.
                        if (!isFind) {
                            return null;
                        }
                    } else {
                        // A null lesson list returns the current item at once and skips the
                        // picture download below.
                        return item;
                    }

                } catch (InterruptedException e) {
                    // An interrupted or failed fetch is only logged, and the current item goes on
                    // to the picture download.
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }
        if (item == null) {
            return null;
        }
        for (Game ga : item.getItems()) {
            Bitmap bm = cache.getImageFromWarehouse(ga.getPictUrl());
            if (bm == null) {
                DownloadImageTask task2 = new DownloadImageTask(cache, null, 300, 300);
                try {
                    // Each missing picture is fetched at 300x300 and waited for in turn. A failure
                    // is only logged.
                    task2.execute(ga.getPictUrl()).get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }
        return item;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        forceLoad();
    }
}
