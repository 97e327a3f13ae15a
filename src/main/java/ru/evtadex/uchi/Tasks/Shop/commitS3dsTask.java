/*
 * Sends the values under the keys MD and PaRes to the commitSubject endpoint with a blocking call
 * on the task's worker thread, and returns the parsed PurchaseStatus, or null after any exception.
 */
package ru.evtadex.uchi.Tasks.Shop;

import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;

import retrofit.Call;
import retrofit.Response;

import ru.evtadex.uchi.Models.PurchaseStatus;
import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.UchiService;

public class commitS3dsTask extends AsyncTask<String, String, PurchaseStatus> {
    @Override
    protected PurchaseStatus doInBackground(String... params) {
        PurchaseStatus result = null;
        try {
            UchiService service = ApiFactory.getUchiService();
            HashMap<String, Object> map = new HashMap<>();
            // params needs at least two strings; a shorter array throws inside the try, so the
            // task returns null.
            map.put("MD", params[0]);
            map.put("PaRes", params[1]);
            Call<PurchaseStatus> call = service.commitSubject(map);
            Response<PurchaseStatus> response = call.execute();
            // Logs the HTTP status at error level even on success, because the caller receives
            // only the body.
            Log.e("CPS", "code=" + response.code());
            result = response.body();
        } catch (Exception e) {
            String errorMessage = e.toString();
            Log.d("From purchase task", "Exception  = " + errorMessage);
        }

        return result;
    }
}
