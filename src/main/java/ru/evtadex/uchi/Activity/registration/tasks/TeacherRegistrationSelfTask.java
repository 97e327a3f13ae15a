/*
 * Registers a teacher account on a background thread by posting the TeacherSelf under "teacher"
 * together with a push token under "firebase_token". The outcome comes back as a string: the
 * response body on HTTP 200, "Found" on 302, an empty string for other codes, or the exception
 * text if anything in the try block throws.
 */
package ru.evtadex.uchi.Activity.registration.tasks;

import android.os.AsyncTask;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashMap;

import retrofit.Call;
import retrofit.Response;

import ru.evtadex.uchi.Models.Registration.TeacherSelf;
import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.UchiService;

public class TeacherRegistrationSelfTask extends AsyncTask<TeacherSelf, String, String> {

    private Exception exception;

    protected String doInBackground(TeacherSelf... sc) {
        TeacherSelf s = sc[0];
        UchiService uchiService;
        try {
            uchiService = ApiFactory.getUchiService();
            // The token fetched from Firebase is only a default; a non-empty ApiFactory.token
            // replaces it before the request is built.
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();

            if (!ApiFactory.token.equals(""))
                refreshedToken = ApiFactory.token;
            HashMap<String, Object> map = new HashMap<>();
            map.put("teacher", s);
            map.put("firebase_token", refreshedToken);

            Call<String> call = uchiService.registerTeacherSelf(map);
            Response<String> response = call.execute();
            if (response.code() == 200)
                return response.body();
            if (response.code() == 302)
                return "Found";
            else return "";
        } catch (Exception e) {
            exception = e;
            return exception.toString();
        }
    }
}
