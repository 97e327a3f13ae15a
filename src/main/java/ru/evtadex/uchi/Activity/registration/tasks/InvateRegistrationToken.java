/*
 * Requests the invite registration page for the code given as the only argument and returns the
 * value of its first input named authenticity_token. The HTTP status is logged but not checked, so
 * a page without that input returns an empty string whatever its status. Any exception returns
 * "BAD".
 */
package ru.evtadex.uchi.Activity.registration.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit.Response;

import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.UchiService;

public class InvateRegistrationToken extends AsyncTask<String,String,String> {

    private Exception exception;


    @Override
    protected String doInBackground(String... strings) {
        String code = strings[0];

        try {
            UchiService uchiService = ApiFactory.getUchiService();
            Response<ResponseBody> s = uchiService.getTokenInviteCodeRegistration(code).execute();
            Log.e("RSB","code=" + s.code());
            String tokenString = s.body().string();
            Document document = Jsoup.parse(tokenString);
            Element body = document.body();
            String token = "";
            Elements input = body.getElementsByTag("input");
            // Jsoup's attr returns an empty string when the attribute is missing, so inputs
            // without a name never match. The loop breaks on the first match.
            for (Element input_elem :
                    input) {
                Log.d("loginAPIFirstly", "element");
                if (input_elem.attr("name").equals("authenticity_token")) {
                    token = input_elem.attr("value");
                    break;
                }
            }
            Log.d("TOKEN", token);
            return token;

        } catch (Exception e) {
            exception = e;
            Log.d("loginAPIERRORLOGIN", e.toString());

        }
        return "BAD";
    }
}
