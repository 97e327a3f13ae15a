/*
 * Asks the service on a background thread for the beads left for the identifier given as the first
 * parameter, returning the parsed Bead or null on failure.
 */
package ru.evtadex.uchi.Tasks.Navigation;

import android.os.AsyncTask;

import retrofit.Call;
import ru.evtadex.uchi.Models.Navigation.Bead;
import ru.evtadex.uchi.Tasks.ApiFactory;

public class GetBeadTask extends AsyncTask<String, String, Bead>{

    private Exception exception;

    @Override
    protected Bead doInBackground(String... params) {
        // The first parameter is passed to the service unchanged and must be present.
        String num = params[0];
        Bead result;
        try {
            Call<Bead> call = ApiFactory.getUchiService().getBeadsLeft(num);
            result = call.execute().body();
        } catch (Exception e) {
            this.exception = e;
            return null;
        }
        return result;
    }
}
