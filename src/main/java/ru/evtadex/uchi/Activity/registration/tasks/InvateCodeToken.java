/*
 * Fetches the page for the invite-code check and extracts the value of its authenticity_token
 * input, parsing the HTML with Jsoup. It takes no arguments. The result is that token, an empty
 * string when the page has no such input, or "BAD" when the request or the parsing fails. Callers
 * can therefore tell a page without a token from a failed request.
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

public class InvateCodeToken extends AsyncTask<String,String,String>  {

    private Exception exception;


    @Override
    protected String doInBackground(String... strings) {

        try {
            UchiService uchiService = ApiFactory.getUchiService();
            Response<ResponseBody> s = uchiService.getTokenForCheckInviteCode().execute();
            String tokenString = s.body().string();
            Document document = Jsoup.parse(tokenString);
            Element body = document.body();
            String token = "";
            Elements input = body.getElementsByTag("input");
            // Stops at the first input named authenticity_token, so any later input with the same
            // name is ignored.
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
