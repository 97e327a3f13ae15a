/*
 * Submits a password reset with the token in params[0] and the email in params[1]. It returns "OK"
 * for a 302 reply, "BAD" for any other status, and the exception's text when the call throws. The
 * check works only because ApiFactory's client does not follow redirects, so the 302 reaches this
 * code.
 */
package ru.evtadex.uchi.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.ResponseBody;

import retrofit.Response;

public class ResetPassTask extends AsyncTask<String, String, String> {
    private Exception exception;

    @Override
    protected String doInBackground(String... params) {
        String auth_token = params[0];
        String email = params[1];

            try{
            Response<ResponseBody> response = ApiFactory.getUchiService().resetPass("✓", auth_token, email, "ОК").execute();
                Log.d("STATUS",String.valueOf(response.code()));
                // the server answers a successful reset with a redirect
                if (response.code() == 302){
                    return "OK";
                }
            return "BAD";
            } catch (Exception e) {
            exception = e;
            return exception.toString();
            }
    }
}
