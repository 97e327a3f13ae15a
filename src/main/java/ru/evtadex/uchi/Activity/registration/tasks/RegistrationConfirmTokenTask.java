/*
 * Loads the page from getCookieForConfirmRegistration and returns the value of its first input
 * named authenticity_token. It takes no arguments. An empty string means the page held no such
 * input. "BAD" means the request or the parsing failed, and that failure is logged first.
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

public class RegistrationConfirmTokenTask extends AsyncTask<String,String,String> {

    private Exception exception;


    @Override
    protected String doInBackground(String... strings) {

        try {
            UchiService uchiService = ApiFactory.getUchiService();
            Response<ResponseBody> s = uchiService.getCookieForConfirmRegistration().execute();
            Document document = Jsoup.parse(s.body().string());
            Element body = document.body();
            String token = "";
            Elements input = body.getElementsByTag("input");
            // Only the first matching input counts, and the break skips any later one.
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
