/*
 * Charges a card once on a background thread. It builds HTTP Basic credentials from two
 * parameters, fills a PayOnceModel in RUB and posts it through CloudPaymentsService. It returns
 * the raw response text, or the exception's text if anything throws.
 */
package ru.evtadex.uchi.Tasks;

import android.os.AsyncTask;
import android.util.Base64;

import ru.evtadex.uchi.Models.Registration.PayOnceModel;

public class CloudPayOnceTask extends AsyncTask<String,String,String> {
    private Exception exception;

    @Override
    protected String doInBackground(String... params) {
        // Only params[3] through params[8] are read, so at least nine arguments are needed; this
        // indexing runs outside the try block.
        String cloudID = params[3];
        String cloudPass = params[4];
        String Amount = params[5];
        String accountID = params[6];
        String Email = params[7];
        String Name = params[8];

        String userpass = cloudID + ":" + cloudPass;
        // NO_WRAP keeps the Base64 output on one line, as a header value requires; "a:b" gives
        // "Basic YTpi".
        String auth = "Basic " + Base64.encodeToString(userpass.getBytes(), Base64.NO_WRAP);
        try {
            CloudPaymentsService service = CloudApiFactory.getCloudService();
            PayOnceModel payOnceModel = new PayOnceModel();
            payOnceModel.setAmount(Integer.parseInt(Amount));
            payOnceModel.setCurrency("RUB");
            payOnceModel.setAccountId(accountID);
            payOnceModel.setEmail(Email);
            payOnceModel.setName(Name);
            return service.payOnce(auth, payOnceModel).execute().body().string();
        } catch (Exception e) {
            exception = e;
            return exception.toString();
        }
    }

}
