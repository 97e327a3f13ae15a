/*
 * Fetches the list of learning levels from the service and takes no arguments. Any exception
 * returns null, so null is the caller's failure signal.
 */
package ru.evtadex.uchi.Activity.registration.tasks;

import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import ru.evtadex.uchi.Models.Registration.LearningLevel;
import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.UchiService;

public class LearningLevelTask extends AsyncTask<String, String, List<LearningLevel>> {
    private Exception exception;

    @Override
    protected List<LearningLevel> doInBackground(String... strings) {
        try {
            Log.d("LIST", "iand");
            UchiService uchiService = ApiFactory.getUchiService();
            return uchiService.getLearningLevels().execute().body();
        } catch (Exception e) {
            exception = e;

            return null;
        }
    }


}
