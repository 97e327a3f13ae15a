/*
 * Creates a teacher's class through registerTeacherClass from three strings: the learning-level
 * id, then either a class number with its letter, or a name with null as the third value. The
 * class fields are nested under a "group" key. Status 200 returns the body, 302 returns "Found",
 * any other status returns an empty string, and an exception returns its text.
 */
package ru.evtadex.uchi.Activity.registration.tasks;

import android.os.AsyncTask;

import java.util.HashMap;

import retrofit.Response;

import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.UchiService;

public class TeacherRegistrationClassTask extends AsyncTask<String, String, String> {
    private Exception exception;

    @Override
    protected String doInBackground(String... strings) {
        String learningLevelId = strings[0];
        try {
            UchiService uchiService = ApiFactory.getUchiService();
            HashMap<String, Object> fd = new HashMap<>();
            HashMap<String, Object> dd = new HashMap<>();
            dd.put("learning_level_id", learningLevelId);
            // with a letter the class is sent as number + letter, otherwise by name
            if (strings[2] != null) {
                dd.put("number", strings[1]);
                dd.put("letter", strings[2]);
            }
            else {
                dd.put("name", strings[1]);
            }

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
