/*
 * Sends a school registration to the server on a background thread, wrapping the SchoolReg under
 * the "school" key. The result is a plain string: the response body on HTTP 200, "Found" on 302,
 * an empty string for any other code, or the exception's text if building or running the call
 * fails.
 */
package ru.evtadex.uchi.Activity.registration.tasks;

import android.os.AsyncTask;

import java.util.HashMap;

import retrofit.Call;
import retrofit.Response;

import ru.evtadex.uchi.Models.Registration.SchoolReg;
import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.UchiService;

public class TeacherRegistrationSchoolTask extends AsyncTask<SchoolReg, String, String> {

    private Exception exception;

    protected String doInBackground(SchoolReg... scho) {
        // Only the first argument is sent; the task must be started with at least one SchoolReg,
        // since this index lies outside the try block.
        SchoolReg sc = scho[0];
        UchiService uchiService;
        try {
            uchiService = ApiFactory.getUchiService();
            HashMap<String, Object> map = new HashMap<>();
            map.put("school", sc);

            Call<String> call = uchiService.registerTeacherSchool(map);
            // execute() blocks until the server answers, which is why the call sits in
            // doInBackground.
            Response<String> response = call.execute();
            if (response.code() == 200)
                return response.body();
            if (response.code() == 302)
                return "Found";
            else
                return "";
        } catch (Exception e) {
            exception = e;
            return exception.toString();
        }
    }
}
