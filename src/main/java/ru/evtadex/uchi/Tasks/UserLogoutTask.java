/*
 * Logs out off the main thread by calling UchiService.logout and reading the whole response body.
 * It then clears the cached banner in AccountSingleton and the state held in ShopSingleton. It
 * returns OK, or the exception's toString if any step throws; in that case the local caches stay
 * as they were.
 */
package ru.evtadex.uchi.Tasks;

import android.os.AsyncTask;

import com.squareup.okhttp.ResponseBody;

import retrofit.Response;

import ru.evtadex.uchi.Helpers.ShopSingleton;
import ru.evtadex.uchi.Models.Navigation.AccountSingleton;

public class UserLogoutTask extends AsyncTask<String,String,String> {

    private Exception exception;

    @Override
    protected String doInBackground(String ... params) {
        try {
            UchiService service=ApiFactory.getUchiService();
            Response<ResponseBody> call= service.logout().execute();
            // string() reads the body in full and closes it; a null body throws here, before
            // either cache is cleared.
            call.body().string();
            AccountSingleton.clearBanner();
            ShopSingleton.clear();
            return "OK";
        } catch (Exception e) {
            this.exception = e;
            return e.toString();
        }
    }
}
