/*
 * Changes the user's email on a background thread by sending the address from the first parameter.
 * It returns the server's message text, or null when the request fails.
 */
package ru.evtadex.uchi.Tasks.Navigation;

import android.os.AsyncTask;

import java.util.HashMap;

import retrofit.Call;
import ru.evtadex.uchi.Models.Navigation.Message;
import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.UchiService;

public class SetNewEmail extends AsyncTask<String, String, String> {

    private Exception exception;

    @Override
    protected String doInBackground(String... params) {
        Message result;
        try {
            UchiService uchiService = ApiFactory.getUchiService();
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            // The payload has one entry, email, holding params[0] as given.
            hashMap.put("email", params[0]);
            Call<Message> call = uchiService.setNewEmail(hashMap);
            result = call.execute().body();
            // A missing body throws here and ends in the catch, which returns null.
            return result.getMessage();
        } catch (Exception e) {
            this.exception = e;
            return null;
        }
    }
}
