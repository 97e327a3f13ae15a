/*
 * First step of form login, run off the main thread. It loads the site root through
 * getCookieForLogin, parses the HTML with Jsoup and returns the value of the first input named
 * authenticity_token. UserLoginTask later sends that value back. The result is an empty string
 * when no such input exists, and BAD when the request or the parsing throws.
 */
package ru.evtadex.uchi.Tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.ResponseBody;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit.Response;

public class UserLoginFirstTask extends AsyncTask<String,String,String> {

    private Exception exception;

    @Override
    protected String doInBackground(String ... params) {
        String token="";
        try {
            UchiService service=ApiFactory.getUchiService();
            Response<ResponseBody> call= service.getCookieForLogin().execute();
            // For a non-2xx response body() is null, so the resulting NullPointerException lands
            // in the catch and yields BAD.
            Document document = Jsoup.parse(call.body().string());
            Elements inputElements = document.body().getElementsByTag("input");
            for (Element inputElement : inputElements) {
                //Из первой страницы с кукой и авторизацией выдергиваю токен
                Log.d("loginAPIFirstly","element");
                String key = inputElement.attr("name");
                if(key.equals("authenticity_token")){
                    token = inputElement.attr("value");
                    Log.d("Token=",token);
                    // Only the first matching input counts; any later one is ignored.
                    break;
                }
            }
        } catch (Exception e) {
            // BAD tells a failed request apart from a page that simply had no token, which leaves
            // the empty string.
            token="BAD";
            this.exception = e;
            Log.d("loginAPIERRORLOGIN",e.toString());
        }
        return token;
    }
}
