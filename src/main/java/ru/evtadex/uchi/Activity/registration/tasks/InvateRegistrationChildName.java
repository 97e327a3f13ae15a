/*
 * Loads the invite registration page for the code given as the only argument and returns the text
 * of the last paragraph element in its body. Each p element overwrites the previous text, so only
 * the final one survives. A failed request or parse gives "BAD".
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

public class InvateRegistrationChildName extends AsyncTask<String,String,String> {

    private Exception exception;


    @Override
    protected String doInBackground(String... strings) {
        String code = strings[0];

        try {
            String respString = "";
            Response<ResponseBody> s = ApiFactory.getUchiService().getTokenInviteCodeRegistration(code).execute();
            Document document = Jsoup.parse(s.body().string());
            Element body = document.body();
            Elements elements = body.getElementsByTag("p");
            for (Element el :
                    elements) {

                Log.d("ELEMENT","element=" + el.text());
                respString = el.text();
            }

            // An empty result means the page loaded but held no paragraph, which is a different
            // case from "BAD".
            return respString;

        } catch (Exception e) {
            exception = e;
            Log.d("loginAPIERRORLOGIN", e.toString());

        }
        return "BAD";
    }
}
