/*
 * Fetches the account id for the id in params[0] on a background thread, returning the server's
 * value, or "BAD" if the call or reading the body fails.
 */
package ru.evtadex.uchi.Tasks;

import android.os.AsyncTask;

public class GetAccountIDParentTask extends AsyncTask<String, String, String> {
    private Exception exception;

    @Override
    protected String doInBackground(String... params) {
        String id = params[0];
        try {
            return ApiFactory.getUchiService().getAccountIDParentForPay(id).execute().body().getAccountId();
        } catch (Exception e) {
            exception = e;
            return "BAD";
        }
    }
}
