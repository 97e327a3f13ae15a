/*
 * Checks a parent code, given as the only argument, by sending it under the key parent_code. A
 * found person with a non-empty name yields "OK " followed by the name and surname. An empty name
 * yields "BAD", and any exception returns the exception's text.
 */
package ru.evtadex.uchi.Activity.registration.tasks;

import android.os.AsyncTask;

import java.util.HashMap;

import ru.evtadex.uchi.Models.Person;
import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.UchiService;

public class InvateCodeCheck extends AsyncTask<String, String, String> {
    private Exception exception;

    @Override
    protected String doInBackground(String... strings) {
        String code = strings[0];

        try {
            UchiService uchiService = ApiFactory.getUchiService();

            HashMap<String,Object> w = new HashMap<String, Object>();
            w.put("parent_code", code);
            Person r =  uchiService.checkInvCode(w).execute().body();

            // A null body or a null name throws here, so that case ends as exception text rather
            // than "BAD".
            if (r.getName().length() >0) {
                return "OK " + r.getName()+" " + r.getSurname();
            }
        } catch (Exception e) {
            exception = e;
            return exception.toString();
        }
        return "BAD";
    }
}
