/*
 * Fetches the email used for payment in the background and returns the address, or "BAD" if the
 * request or body access throws.
 */
package ru.evtadex.uchi.Tasks;

import android.os.AsyncTask;

public class GetEmailTask extends AsyncTask<String,String,String> {
    private Exception exception;

    @Override
    protected String doInBackground(String... params) {
        try {
            return ApiFactory.getUchiService().getEmailForPay().execute().body().getEmail();
        } catch (Exception e) {
            exception = e;
            return "BAD";
        }
    }
}
