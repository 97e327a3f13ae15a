/*
 * Downloads price data as raw text on a background thread, returning "BAD" on any failure.
 */
package ru.evtadex.uchi.Tasks;

import android.os.AsyncTask;

public class GetCurrentPricesTask extends AsyncTask<String,String,String> {
    private Exception exception;

    @Override
    protected String doInBackground(String... params) {
        try {
            // With no argument or a null first argument, getPricesGame is called instead:
            // execute() takes that branch, while execute("7") asks getPrices for "7".
            if(params.length > 0 && params[0]!=null) {
                return ApiFactory.getUchiService().getPrices(params[0]).execute().body().string();
            }else{
                return ApiFactory.getUchiService().getPricesGame().execute().body().string();
            }
        } catch (Exception e) {
            exception = e;
            return "BAD";
        }
    }
}
