/*
 * Registers a parent and a child in one request by copying ten positional strings into a field map
 * and sending it through registerNewFlowParent. The order is learning level, child name, child
 * surname, gender, parent name, parent surname, parent middle name, email, password and phone,
 * each under the key set beside it. The parsed LoginPass body is returned. Any exception,
 * including fewer than ten arguments, is logged by its message and yields null.
 */
package ru.evtadex.uchi.Activity.registration.tasks;

import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;

import retrofit.Response;

import ru.evtadex.uchi.Models.LoginPass;
import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.UchiService;

public class ParentNewRegiserTask extends AsyncTask<String, String, LoginPass> {

    @Override
    protected LoginPass doInBackground(String... strings) {
        try {
            String learning_level = strings[0];
            String name = strings[1];
            String surename = strings[2];
            String gender = strings[3];
            String parent_name = strings[4];
            String parent_surename = strings[5];
            String parent_middlename = strings[6];
            String parent_email = strings[7];
            String parent_pass = strings[8];
            String phone = strings[9];

            UchiService uchiService = ApiFactory.getUchiService();
            HashMap<String, Object> fd = new HashMap<>();
            fd.put("learning_level_id", learning_level);
            fd.put("child_name", name);
            fd.put("child_surname", surename);
            fd.put("gender", gender);
            fd.put("parent_name", parent_name);
            fd.put("parent_last_name", parent_surename);
            fd.put("parent_middle_name", parent_middlename);
            fd.put("email", parent_email);
            fd.put("password", parent_pass);
            fd.put("phone", phone);

            // The status code is only logged, and the body is returned whatever the code is.
            Response<LoginPass> response = uchiService.registerNewFlowParent(fd).execute();
            Log.e("TAS", "call code=" + response.code());
            return response.body();

        } catch (Exception e) {
            Log.e("TAS","error=" + e.getMessage());
            return null;
        }
    }
}
