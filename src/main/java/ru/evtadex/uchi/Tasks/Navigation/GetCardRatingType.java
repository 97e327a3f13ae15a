/*
 * Fetches the rating type of the card whose identifier is the first parameter, on a background
 * thread, returning the parsed RatingType or null on failure.
 */
package ru.evtadex.uchi.Tasks.Navigation;

import android.os.AsyncTask;

import retrofit.Call;
import ru.evtadex.uchi.Models.Navigation.RatingType;
import ru.evtadex.uchi.Tasks.ApiFactory;

public class GetCardRatingType extends AsyncTask<String, String, RatingType> {
    private Exception exception;
    @Override
    protected RatingType doInBackground(String... params) {
        RatingType result;
        try {
            // params[0] is read inside the try, so calling with no arguments is caught and yields
            // null.
            Call<RatingType> call = ApiFactory.getUchiService().getCardRatingType(params[0]);
            result = call.execute().body();
        } catch (Exception e) {
            this.exception = e;
            return null;
        }
        return result;
    }
}
