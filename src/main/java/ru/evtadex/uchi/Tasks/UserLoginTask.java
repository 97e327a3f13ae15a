/*
 * Second step of form login. It takes its params in the order login, password, authenticity token
 * (from UserLoginFirstTask) and Firebase token, then posts them through UchiService.login. Success
 * is judged from the raw response instead of the status code. It returns OK on success and
 * otherwise the exception's toString, so callers must compare the result with OK.
 */
package ru.evtadex.uchi.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.ResponseBody;

import java.util.List;
import java.util.Map;

import retrofit.Response;

import ru.evtadex.uchi.Activity.MainActivity;
import ru.evtadex.uchi.Models.MyApplication;

public class UserLoginTask extends AsyncTask<String,String,String> {

    private Exception exception;

    @Override
    protected String doInBackground(String ... params) {
        // With fewer than four params an ArrayIndexOutOfBoundsException is thrown here, before the
        // try, so this task does not catch it.
        String login=params[0];
        String pass=params[1];
        String token=params[2];
        String firebaseToken=params[3];
        try {
            Log.e("From Task","login="+login+" token="+token+" dff="+(MainActivity.isTablet(MyApplication.getAppContext()) ? "table" : "mobile"));
            UchiService service=ApiFactory.getUchiService();
            // The positional arguments fill, in order, the Accept, Accept-Language and
            // Accept-Encoding headers and then the form fields utf8, authenticity_token, next,
            // login, password, firebase_token and commit.
            Response call= service.login("text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8",
                                        "en-us",
                                        "",
                                        "✓",
                                        token,
                                        "/",
                                        login,
                                        pass,
                                        firebaseToken,
                                        "Войти"
                                        ).execute();
            // toMultimap collects repeated headers into one list, so each Set-Cookie header is its
            // own entry.
            Map<String,List<String>> mapResponse=call.raw().headers().toMultimap();
            Log.e("RER","body="+call.body());
            // Any body at all counts as a failed login.
            if (call.body()!=null){ throw new Exception("Unsucessful"); }
            // If no Set-Cookie header exists, get returns null and the NullPointerException also
            // ends in the catch, giving a failure string.
            if (mapResponse.get("Set-Cookie").size()<2){
                Log.d("LLLOLLLL", "no set-cookie");
                throw new Exception("Unsucessful");
            }
            // A successful login is a redirect with no body.
            return "OK";
        } catch (Exception e) {
            this.exception = e;
            return e.toString();
        }
    }
}
