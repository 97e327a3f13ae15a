/*
 * Loads the list of passed olympiads on a background thread through the shared service. It returns
 * the parsed boxes, or null when the call throws.
 */
package ru.evtadex.uchi.Tasks.PassedOlymp;

import android.os.AsyncTask;

import java.util.List;

import retrofit.Call;
import ru.evtadex.uchi.Models.PassedOlymp.OlympBox;
import ru.evtadex.uchi.Tasks.ApiFactory;

public class GetPassedOlymp extends AsyncTask<String, String, List<OlympBox>> {

    private Exception exception;

    @Override
    protected List<OlympBox> doInBackground(String... params) {
        List<OlympBox> result;
        try {
            Call<List<OlympBox>> call = ApiFactory.getUchiService().getPassedOlymp();
            // The body may be null for a non-success response and is returned unchanged.
            result = call.execute().body();
        } catch (Exception e) {
            this.exception = e;
            return null;
        }
        return result;
    }
}
