/*
 * Posts the teacher's personal data under the "teacher" key on a background thread and returns the
 * response body on HTTP 200. It returns the exception text when the request fails.
 */
package ru.evtadex.uchi.Activity.registration.tasks;

import android.os.AsyncTask;

import java.util.HashMap;

import retrofit.Call;
import retrofit.Response;

import ru.evtadex.uchi.Models.Registration.Teacher;
import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.UchiService;

public class TeacherRegistrationSelfDataTask extends AsyncTask<Teacher, String, String> {

    private Exception exception;

    protected String doInBackground(Teacher... sc) {
        Teacher s = sc[0];
        UchiService uchiService;
        try {
            uchiService = ApiFactory.getUchiService();
            HashMap<String, Object> map = new HashMap<>();
            map.put("teacher", s);

            Call<String> call = uchiService.registerTeacherSelfData(map);
            Response<String> response = call.execute();

            // Unlike the school and self tasks, every non-200 code, including errors, is reported
            // as "Found" rather than an empty string.
            if (response.code() == 200)
                return response.body();
            else return "Found";
        } catch (Exception e) {
            exception = e;
            return exception.toString();
        }
    }
}
