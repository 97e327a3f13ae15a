/*
 * Fetches a page through the main server's client, parses it with Jsoup and returns the value
 * attribute of the first input named authenticity_token.
 */
package ru.evtadex.uchi.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import retrofit.Response;

public class ResetPassTokenTask extends AsyncTask<String,String,String> {
    private Exception exception;

    @Override
    protected String doInBackground(String... params) {
        try {
            Response<ResponseBody> response = ApiFactory.getUchiService().getTokenForResetPass().execute();
            // Stays empty when no such input exists: an empty result means the page was read but
            // had no token, while "BAD" means the request or parsing threw.
            String token = "";
            Document html = Jsoup.parse(response.body().string());
            Element head = html.body();
            // Only inputs inside body are searched; <input name="authenticity_token" value="abc">
            // yields "abc", and the loop stops at the first match.
            for (Element element : head.getElementsByTag("input")) {
                Log.d("loginAPIFirstly","element");
                if (element.attr("name").equals("authenticity_token")) {
                    token = element.attr("value");
                    Log.d("TOKEN",token);
                    break;
                }
            }   
            return token;
        } catch (Exception e) {
            exception = e;
            Log.d("RESETpassTASK",e.toString());
            return "BAD";
        }
    }
}
