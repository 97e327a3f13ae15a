/*
 * Submits a child's learning level, name and gender with a token to registerParentChild, with a
 * fixed checkmark and a fixed "Продолжить" value passed alongside. The arguments are token,
 * learning level, name and gender, in that order. Returns "OK" once the call completes and the
 * Set-Cookie count and body have been logged. The count is not checked.
 */
package ru.evtadex.uchi.Activity.registration.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.ResponseBody;

import retrofit.Response;

import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.UchiService;

public class ParentRegistrationChildTask extends AsyncTask<String, String, String> {

    private Exception exception;

    @Override
    protected String doInBackground(String... strings) {
        String token = strings[0];
        String learning_level = strings[1];
        String name = strings[2];
        String gender = strings[3];

        try {
            Log.d("From_registration_par", "learning_level=" + learning_level + " name=" + name + " token=" + token + "gender=" + gender);
            UchiService uchiService = ApiFactory.getUchiService();

            Response<ResponseBody> s = uchiService.registerParentChild(
                    "✓",
                    token,
                    learning_level,
                    name,
                    gender,
                    "Продолжить").execute();

            // A response without a Set-Cookie entry makes this line throw, so the method returns
            // the exception text instead of "OK".
            int rs = s.raw().headers().toMultimap().get("Set-Cookie").size();
            Log.d("From_registration_par",String.valueOf(rs));

            Log.d("From_registration_par",s.body().string());
            return "OK";

        } catch (Exception e) {
            exception = e;
            return exception.toString();
        }
    }
}
