/*
 * Loads the list of avatars on a background thread through the shared ApiFactory service and
 * returns the parsed body, or null if any exception is thrown.
 */
package ru.evtadex.uchi.Tasks.Navigation;

import android.os.AsyncTask;

import java.util.List;

import retrofit.Call;
import ru.evtadex.uchi.Models.Navigation.Avatar;
import ru.evtadex.uchi.Tasks.ApiFactory;

public class GetAvatars extends AsyncTask<String, String, List<Avatar>> {
    private Exception exception;
    @Override
    protected List<Avatar> doInBackground(String... params) {
        List<Avatar> result;
        try {
            Call<List<Avatar>> call = ApiFactory.getUchiService().getAvatars();
            // With Retrofit a non-success response yields a null body, so callers can get null
            // here without an exception.
            result = call.execute().body();
        } catch (Exception e) {
            this.exception = e;
            return null;
        }
        return result;
    }
}
