/*
 * Background task that calls initCountryRouter and returns the raw response body as text. Any
 * exception, including a missing body, makes it return the literal "BAD" instead.
 */
package ru.evtadex.uchi.Activity.registration.tasks;

import android.os.AsyncTask;

import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.UchiService;

public class CountryRouterTask extends AsyncTask<String,String,String>  {

    private Exception exception;


    @Override
    protected String doInBackground(String... strings) {

        try {
            UchiService uchiService = ApiFactory.getUchiService();
            return uchiService.initCountryRouter().execute().body().string();
        } catch (Exception e) {
            exception = e;
        }
        return "BAD";
    }
}
