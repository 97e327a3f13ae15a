/*
 * Fetches the current account id for payment in the background; any exception, including one from
 * a missing response body, yields "BAD".
 */
package ru.evtadex.uchi.Tasks;

import android.os.AsyncTask;

public class GetAccountIDTask extends AsyncTask<String,String,String> {
    private Exception exception;

    @Override
    protected String doInBackground(String... params) {
        try {
            return ApiFactory.getUchiService().getAccountIDForPay().execute().body().getAccountId();
        } catch (Exception e) {
            exception = e;
            return "BAD";
        }
    }
}
