/*
 * Submits an invite-based registration from seven strings in this order: token, learning level,
 * child name, gender, parent name, parent last name and parent middle name. They go to
 * registerInviteParent between a fixed checkmark and a fixed "Зарегистрироваться" value. Success
 * is judged only from the response headers, where at least two Set-Cookie values give "OK". Every
 * failure comes back as exception text, so callers compare the result against "OK".
 */
package ru.evtadex.uchi.Activity.registration.tasks;

import android.os.AsyncTask;
import android.util.Log;

import java.util.List;
import java.util.Map;

import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.UchiService;

public class InviteRegistrationTask extends AsyncTask<String, String, String> {

    private Exception exception;

    @Override
    protected String doInBackground(String... strings) {
        String token = strings[0];
        String learning_level = strings[1];
        String name = strings[2];
        String gender = strings[3];
        String parent_name = strings[4];
        String parent_last_name = strings[5];
        String parent_middle_name = strings[6];
        try {
            UchiService uchiService = ApiFactory.getUchiService();
            Map<String, List<String>> map = uchiService.registerInviteParent("✓",
                    token,
                    learning_level,
                    name,
                    gender,
                    parent_name,
                    parent_last_name,
                    parent_middle_name,
                    "Зарегистрироваться").execute().raw().headers().toMultimap();

            // If the headers have no Set-Cookie entry, get returns null and size throws, which
            // also ends as exception text.
            Log.d("FRP",String.valueOf(map.get("Set-Cookie").size()));

            // a successful registration sets at least two cookies
            if (map.get("Set-Cookie").size() < 2) {
                Log.d("LLL", "no set-cookie");
                throw new Exception("Unsucessful");
            }
            return "OK";

        } catch (Exception e) {
            exception = e;
            return exception.toString();
        }
    }
}
