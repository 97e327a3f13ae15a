/*
 * Searches schools through getSchools with three strings in this order: region code, fias and
 * query. The log line prints them in a different order from the argument positions. Returns the
 * list, or null on any exception, including a null body whose size is read for the log.
 */
package ru.evtadex.uchi.Activity.registration.tasks;

import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import ru.evtadex.uchi.Models.Registration.School;
import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.UchiService;

public class SchoolForCity extends AsyncTask<String, String, List<School>> {
    private Exception exception;
    @Override
    protected List<School> doInBackground(String... strings) {
        String region_code = strings[0];
        String fias = strings[1];
        String query = strings[2];
        Log.d("SchoolForCity", "region_code=" +region_code + " query=" + query + " fias=" +fias);
        try {
            UchiService uchiService = ApiFactory.getUchiService();
            List<School> re = uchiService.getSchools(region_code, fias, query).execute().body();
            Log.d("RSULT", "res=" + re.size());
            return re;
        } catch (Exception e) {
            exception = e;
            return null;
        }
    }
}
