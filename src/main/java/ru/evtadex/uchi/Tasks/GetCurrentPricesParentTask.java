/*
 * Downloads the price list for the id in params[0] as raw text; "BAD" signals failure, so callers
 * must compare against it before parsing.
 */
package ru.evtadex.uchi.Tasks;

import android.os.AsyncTask;

public class GetCurrentPricesParentTask extends AsyncTask<String, String, String> {
    private Exception exception;

    @Override
    protected String doInBackground(String... params) {
        String id = params[0];
        try {
            return ApiFactory.getUchiService().getPricesParent(id).execute().body().string();
        } catch (Exception e) {
            exception = e;
            return "BAD";
        }
    }
}
