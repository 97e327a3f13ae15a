/*
 * Registers a parent with a child from seven positional strings: token, learning level, child
 * name, gender, parent name, parent last name and parent middle name. They go to registerParent
 * between a fixed checkmark and a fixed "Зарегистрироваться" value. The result is read only from
 * the headers: two or more Set-Cookie entries return "OK", and fewer throw "Unsucessful". Every
 * exception returns its toString text, so callers compare against "OK". The response code is
 * logged but never decides the result.
 */
package ru.evtadex.uchi.Activity.registration.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.ResponseBody;

import java.util.List;
import java.util.Map;

import retrofit.Response;

import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.UchiService;

public class ParentRegistrationTask extends AsyncTask<String, String, String> {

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
            Log.d("From_registration_par", "learning_level=" + learning_level + " name=" + name + " token=" + token + "gender=" + gender);
            UchiService uchiService = ApiFactory.getUchiService();

            Response<ResponseBody> s = uchiService.registerParent(
                    "✓",
                    token,
                    learning_level,
                    name,
                    gender,
                    parent_name,
                    parent_last_name,
                    parent_middle_name,
                    "Зарегистрироваться").execute();
            Log.e("RCOD","response code = " + s.code());

            Map<String, List<String>> map = s.raw().headers().toMultimap();

            // With one cookie the check below fails. With no Set-Cookie entry at all, this line
            // already throws.
            int rs = map.get("Set-Cookie").size();

            Log.d("From_registration_par",String.valueOf(rs));

            Log.e("LLLOLL","size = " + map.get("Set-Cookie").size());

            // a successful registration sets at least two cookies
            if (map.get("Set-Cookie").size() < 2) {
                Log.d("LLLOLLLL", "no set-cookie");
                throw new Exception("Unsucessful");
            }
            return "OK";

        } catch (Exception e) {
            exception = e;
            return exception.toString();
        }
    }
}
