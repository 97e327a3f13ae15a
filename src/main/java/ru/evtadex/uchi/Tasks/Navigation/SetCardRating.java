/*
 * Sends a rating for a card on a background thread, with the card identifier as the first
 * parameter and the rating as the second. It returns the server's message text, or null on
 * failure.
 */
package ru.evtadex.uchi.Tasks.Navigation;

import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;

import retrofit.Call;
import ru.evtadex.uchi.Models.Navigation.Message;
import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.UchiService;

public class SetCardRating extends AsyncTask<String, String, String> {

    private Exception exception;

    @Override
    protected String doInBackground(String... params) {
        Message result;
        try {
            UchiService uchiService = ApiFactory.getUchiService();
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            // The rating is sent as the map entry rating, taken from params[1]; the value stays a
            // string.
            hashMap.put("rating", params[1]);
            Call<Message> call = uchiService.setCardRating(params[0], hashMap);
            result = call.execute().body();
            Log.e("NEDREL","task finished");
            // If the body is null, getMessage throws inside the try, so the task returns null just
            // as for a network error.
            return result.getMessage();
        } catch (Exception e) {
            this.exception = e;
            return null;
        }
    }

}
