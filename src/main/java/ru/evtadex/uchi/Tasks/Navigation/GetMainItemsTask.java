/*
 * Fetches the list of main items on a background thread through the shared service. It returns the
 * parsed list, or null when the call throws.
 */
package ru.evtadex.uchi.Tasks.Navigation;

import android.os.AsyncTask;

import java.util.List;

import retrofit.Call;
import ru.evtadex.uchi.Models.Navigation.MainItem;
import ru.evtadex.uchi.Tasks.ApiFactory;

public class GetMainItemsTask extends AsyncTask<String, String, List<MainItem>> {

    /**
     * Holds the last exception caught by doInBackground.
     */
    private Exception exception;

    @Override
    protected List<MainItem> doInBackground(String... params) {
        List<MainItem> result;
        try {
            Call<List<MainItem>> call = ApiFactory.getUchiService().getMainItems();
            result = call.execute().body();
        } catch (Exception e) {
            this.exception = e;
            return null;
        }
        return result;
    }
}
