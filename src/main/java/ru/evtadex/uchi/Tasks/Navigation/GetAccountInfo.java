/*
 * Fetches the student's account info on a background thread through the shared service from
 * ApiFactory. It returns the parsed response body, or null when the request or the parsing throws.
 */
package ru.evtadex.uchi.Tasks.Navigation;

import android.os.AsyncTask;

import retrofit.Call;
import ru.evtadex.uchi.Models.Navigation.AccountInfo;
import ru.evtadex.uchi.Tasks.ApiFactory;

public class GetAccountInfo extends AsyncTask<String, String, AccountInfo> {
    private Exception exception;
    @Override
    protected AccountInfo doInBackground(String... params) {
        AccountInfo result;
        try {
            Call<AccountInfo> call = ApiFactory.getUchiService().getAccountInfo();
            result = call.execute().body();
        } catch (Exception e) {
            this.exception = e;
            return null;
        }
        return result;
    }
}
