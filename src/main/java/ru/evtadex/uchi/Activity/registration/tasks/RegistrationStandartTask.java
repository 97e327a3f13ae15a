/*
 * Calls confirmStandartPlan and discards the response, so any call that completes without an
 * exception returns "OK" whatever its status. Exceptions are logged and give "BAD".
 */
package ru.evtadex.uchi.Activity.registration.tasks;

import android.os.AsyncTask;
import android.util.Log;

import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.UchiService;

public class RegistrationStandartTask extends AsyncTask<String,String,String> {

    private Exception exception;


    @Override
    protected String doInBackground(String... strings) {

        try {
            UchiService uchiService = ApiFactory.getUchiService();
            uchiService.confirmStandartPlan().execute();

            return "OK";
        } catch (Exception e) {
            exception = e;
            Log.d("loginAPIERRORLOGIN", e.toString());

        }
        return "BAD";
    }
}
