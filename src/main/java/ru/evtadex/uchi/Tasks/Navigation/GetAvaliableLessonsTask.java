/*
 * Fetches the lessons available for one grade on a background thread, building the full endpoint
 * URL itself. It returns the parsed list, or null when anything in the request throws.
 */
package ru.evtadex.uchi.Tasks.Navigation;

import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import retrofit.Call;
import ru.evtadex.uchi.Models.Navigation.SubjectItem;
import ru.evtadex.uchi.Tasks.ApiFactory;

public class GetAvaliableLessonsTask extends AsyncTask<String, String, List<SubjectItem>>{

    private Exception exception;

    @Override
    protected List<SubjectItem> doInBackground(String... params) {
        // At least one parameter is required: the grade number, which is read outside the try
        // block.
        String num = params[0];
        List<SubjectItem> result;
        try {
            Log.e("LOK", "id="+num);
            // For grade 5 the request goes to UCHI_SERVER_URL followed by
            // /api/v1/app/student/grades/5/available_lessons.
            Call<List<SubjectItem>> call = ApiFactory.getUchiService().getAvaliableLessons(ApiFactory.UCHI_SERVER_URL + "/api/v1/app/student/grades/"+ num +"/available_lessons");
            result = call.execute().body();
        } catch (Exception e) {
            this.exception = e;
            return null;
        }
        return result;
    }
}
