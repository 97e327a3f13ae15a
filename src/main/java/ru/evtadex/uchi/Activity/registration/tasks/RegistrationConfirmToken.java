/*
 * Sends the given code to confirmParentRegistration with a fixed checkmark value and returns "OK"
 * once the call finishes. The only check is that the response carries a Set-Cookie header. Without
 * one, or on any other failure, the exception's text is returned instead.
 */
package ru.evtadex.uchi.Activity.registration.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.ResponseBody;

import retrofit.Response;

import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.UchiService;

public class RegistrationConfirmToken extends AsyncTask<String, String, String> {

    private Exception exception;

    @Override
    protected String doInBackground(String... strings) {
        String fake_code = strings[0];
        try {
            Log.d("From_registration_par", " token=" + fake_code);
            UchiService uchiService = ApiFactory.getUchiService();

            Response<ResponseBody> s = uchiService.confirmParentRegistration(
                    "✓",
                    fake_code).execute();
            int rs = s.raw().headers().toMultimap().get("Set-Cookie").size();
            Log.d("From_registration_par",String.valueOf(rs));
            return "OK";

        } catch (Exception e) {
            exception = e;
            return exception.toString();
        }
    }
}
