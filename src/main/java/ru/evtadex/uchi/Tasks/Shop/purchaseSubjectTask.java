/*
 * Sends a subject purchase request to the Uchi API on a background thread and returns the parsed
 * purchase status, or null if anything fails.
 */
package ru.evtadex.uchi.Tasks.Shop;

import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;

import retrofit.Call;
import retrofit.Response;

import ru.evtadex.uchi.Helpers.Helper;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.Models.PurchaseStatus;
import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.UchiService;

public class purchaseSubjectTask extends AsyncTask<String, String, PurchaseStatus> {
    @Override
    protected PurchaseStatus doInBackground(String... params) {
        PurchaseStatus result = null;
        try {
            UchiService service = ApiFactory.getUchiService();
            HashMap<String, Object> map = new HashMap<>();
            // Parameters are positional: cryptogram, amount, payment type, subscribe flag; fewer
            // than four throws here and ends in a null result.
            map.put("cryptogram", params[0]);
            // Amount must be an integer string, e.g. "299" is sent as 299; "2.5" throws.
            map.put("amount", Integer.parseInt(params[1]));
            map.put("payment_type", params[2]);
            map.put("subscribe", params[3]);
            map.put("device_form_factor", Helper.isTablet(MyApplication.getAppContext()) ? "tablet" : "mobile");
            map.put("device_os", "android");
            Call<PurchaseStatus> call = service.purchaseSubject(map);
            // The call runs synchronously, which is safe only because doInBackground is off the UI
            // thread.
            Response<PurchaseStatus> response = call.execute();
            result = response.body();
        } catch (Exception e) {
            String errorMessage = e.toString();
            Log.d("From purchase task", "Exception  = " + errorMessage);
        }

        return result;
    }
}
