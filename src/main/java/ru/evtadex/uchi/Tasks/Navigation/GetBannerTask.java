/*
 * Loads the current banner on a background thread and returns it only when it carries an image. It
 * yields null for a request failure, an empty body or an imageless banner alike.
 */
package ru.evtadex.uchi.Tasks.Navigation;

import android.os.AsyncTask;

import retrofit.Call;
import ru.evtadex.uchi.Models.Navigation.Banner;
import ru.evtadex.uchi.Tasks.ApiFactory;

public class GetBannerTask extends AsyncTask<String, String, Banner> {
    private Exception exception;
    @Override
    protected Banner doInBackground(String... params) {
        Banner result;
        try {
            Call<Banner> call = ApiFactory.getUchiService().getBanner();
            result = call.execute().body();
            // a banner without an image is not shown
            if (result != null && result.getImage() == null) {
                return null;
            }
        } catch (Exception e) {
            // The caught exception is kept on the task instead of being rethrown.
            this.exception = e;
            return null;
        }
        return result;
    }
}
