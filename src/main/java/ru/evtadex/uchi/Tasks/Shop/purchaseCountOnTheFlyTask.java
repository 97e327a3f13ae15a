/*
 * Reports a purchase of the "game__countonthefly" product to the backend and returns the
 * response's code as a string. The quantity and transaction ID from params become an expiry date,
 * computed by addDays at 31 days per unit and formatted as text, and a receipt text with the ID
 * spliced in. Both go into a map that is posted with a synchronous call on the worker thread. Any
 * exception inside the try, including a missing body, is logged and its text is returned in place
 * of a code.
 */
package ru.evtadex.uchi.Tasks.Shop;

import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import retrofit.Call;
import retrofit.Response;

import ru.evtadex.uchi.Models.SubscriptionStatus;
import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.UchiService;

public class purchaseCountOnTheFlyTask extends AsyncTask<String, String, String> {

    /**
     * Shifts the date by whole days through Calendar, which carries over month and year ends and
     * keeps the local time of day; negative days move backward.
     */
    public static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days); //minus number would decrement the days

        return cal.getTime();
    }

    @Override
    protected String doInBackground(String... params) {

        // params[0] must parse as an int and params[1] must exist, since both are read outside the
        // try and a failure here escapes the task.
        int quantity = Integer.parseInt(params[0]);
        String transactionID = params[1];

        String date_format = "dd-MM-yyyy";
        // each unit of quantity adds 31 days
        Date date = addDays(new Date(), 31 * quantity);
        // With quantity 2 the date is 62 days from now; the dd-MM-yyyy pattern zero-pads the day
        // and month.
        String formated_date = android.text.format.DateFormat.format(date_format, date).toString();
        Log.d("From purchase task", "Formated date = " + formated_date);

        HashMap<String, Object> dataForJsonBody = new HashMap<>();
        dataForJsonBody.put("productID", "game__countonthefly");
        dataForJsonBody.put("experationData", formated_date);
        // The receipt text is constant except for transactionID, which is inserted unescaped
        // inside quotes, so every call sends the same values for all other fields.
        dataForJsonBody.put("certificate", "\n" +
                "            \"status\": 0,\n" +
                "            \"environment\": \"Sandbox\",\n" +
                "            \"receipt\": [\n" +
                "                \"download_id\": 0,\n" +
                "                \"adam_id\": 0,\n" +
                "                \"request_date\": \"2014-01-21 16:15:23 Etc/GMT\",\n" +
                "                \"in_app\": [\n" +
                "                    \"is_trial_period\": \"false\",\n" +
                "                    \"purchase_date_pst\": \"2014-01-21 08:15:21 America/Los_Angeles\",\n" +
                "                    \"product_id\": \"com.cinnamon.nepocujuci.lesson.6\",\n" +
                "                    \"original_transaction_id\": \"1000000098953824\",\n" +
                "                    \"original_purchase_date_pst\": \"2014-01-20 11:03:05 America/Los_Angeles\",\n" +
                "                    \"original_purchase_date\": \"2014-01-20 19:03:05 Etc/GMT\",\n" +
                "                    \"original_purchase_date_ms\": \"1390244585000\",\n" +
                "                    \"purchase_date\": \"2014-01-21 16:15:21 Etc/GMT\",\n" +
                "                    \"purchase_date_ms\": \"1390320921000\",\n" +
                "                    \"transaction_id\": \""+transactionID+"\",\n" +
                "                    \"quantity\": \"1\"\n" +
                "                ],\n" +
                "                \"request_date_ms\": \"1390320923038\",\n" +
                "                \"bundle_id\": \"com.cinnamon.nepocujuci\",\n" +
                "                \"request_date_pst\": \"2014-01-21 08:15:23 America/Los_Angeles\",\n" +
                "                \"application_version\": \"v1.0\",\n" +
                "                \"receipt_type\": \"ProductionSandbox\"\n" +
                "            ]\n" +
                "            ");

        Log.d("From purchase task", "jsonBody data = " + dataForJsonBody);
        try {
            UchiService service = ApiFactory.getUchiService();
            Call<SubscriptionStatus> call = service.purchaseSubscription(dataForJsonBody);
            // A blocking call, allowed only because this method runs on the background thread.
            Response<SubscriptionStatus> response = call.execute();
            SubscriptionStatus result = response.body();
            // Throws when the body is null, which the catch below reports as the returned text.
            Log.d("From purchase task",result.toString());

            // The code object is converted with toString, so a null code also ends in the catch.
            return result.getCode().toString();

        }catch (Exception e)
        {
            String errorMessage = null;
            errorMessage = e.toString();

            Log.d("From purchase task", "Exception  = " + errorMessage);
            // Returns the exception's description, which the caller receives in the same slot as a
            // success code.
            return errorMessage;
        }
    }
}
