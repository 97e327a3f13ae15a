/*
 * Loads the subject program for one grade on a background thread, composing the full endpoint URL
 * from the grade number given as the first parameter. It returns the parsed list of boxes, or null
 * on any thrown error.
 */
package ru.evtadex.uchi.Tasks.Navigation;

import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import retrofit.Call;
import ru.evtadex.uchi.Models.Navigation.SubjectBox;
import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.UchiService;

public class GetSubjectBoxTask extends AsyncTask<String, String, List<SubjectBox>> {

    private Exception exception;

    @Override
    protected List<SubjectBox> doInBackground(String... params) {
        String num = params[0];
        List<SubjectBox> result;
        try {
            UchiService apiFactory =  ApiFactory.getUchiService();
            Log.e("TASK","here 0 num="+num);
            // For grade 3 the URL becomes UCHI_SERVER_URL followed by
            // /api/v1/app/student/grades/3/program.
            Call<List<SubjectBox>> call = apiFactory.getSubjectItems(ApiFactory.UCHI_SERVER_URL + "/api/v1/app/student/grades/"+ num +"/program");
            result = call.execute().body();
        } catch (Exception e) {
            this.exception = e;
            return null;
        }
        return result;
    }
}
