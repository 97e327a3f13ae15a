/*
 * Creates a teacher's class from a learning-level id and a name, nested under a "group" key before
 * calling registerTeacherClass. Status 200 returns the body, 302 returns "Found", and any other
 * status returns an empty string. An exception returns its text.
 */
package ru.evtadex.uchi.Activity.registration.tasks;

import android.os.AsyncTask;

import java.util.HashMap;

import retrofit.Response;

import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.UchiService;

public class TeacherRegistrationClassNameTask extends AsyncTask<String, String, String> {
    private Exception exception;

    @Override
    protected String doInBackground(String... strings) {
        String learningLevelId = strings[0];
        try {
            UchiService uchiService = ApiFactory.getUchiService();
            HashMap<String, Object> fd = new HashMap<>();
            HashMap<String, Object> dd = new HashMap<>();
            dd.put("learning_level_id", learningLevelId);

            dd.put("name", strings[1]);

            // For example, arguments "3" and "Math" build {group: {learning_level_id: "3", name:
            // "Math"}}.
            fd.put("group", dd);

            Response<String> resp = uchiService.registerTeacherClass(fd).execute();
            if (resp.code() == 200) {
                return resp.body();
            }
            else if (resp.code() == 302){
                return "Found";
            }
        } catch (Exception e) {
            exception = e;

            return exception.toString();
        }
        return "";
    }
}
