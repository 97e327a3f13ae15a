/*
 * Loads the page from getCookieForRegistration, parses it with Jsoup and returns the value of the
 * first input named authenticity_token. It takes no arguments. An empty string means the page has
 * no such input. "BAD" means the request or the parsing threw, with the error logged first.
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

public class RegistrationTokenTask extends AsyncTask<String, String, String> {

    private Exception exception;


    @Override
    protected String doInBackground(String... strings) {

        try {
            UchiService uchiService = ApiFactory.getUchiService();
            Response<ResponseBody> s = uchiService.getCookieForRegistration().execute();
            Document document = Jsoup.parse(s.body().string());
            Element body = document.body();
            String token = "";
            Elements input = body.getElementsByTag("input");
            // The break keeps the first match, and inputs without a name attribute read as an
            // empty name and are skipped.
            for (Element input_elem :
                    input) {
                Log.d("loginAPIFirstly", "element");
                if (input_elem.attr("name").equals("authenticity_token")) {
                    token = input_elem.attr("value");
                    break;
                }
            }
            Log.d("Token=", token);
            return token;

        } catch (Exception e) {
            exception = e;
            Log.d("REGTokenERROR", e.toString());

        }
        return "BAD";
    }
}
