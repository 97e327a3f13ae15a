/*
 * Loads the portfolio headers on a background thread through the shared service. It returns the
 * parsed list, or null when the request or the parsing throws.
 */
package ru.evtadex.uchi.Tasks.Portfolio;

import android.os.AsyncTask;

import java.util.List;

import retrofit.Call;
import ru.evtadex.uchi.Models.Portfolio.PortfolioHeader;
import ru.evtadex.uchi.Tasks.ApiFactory;

public class GetPortfolio extends AsyncTask<String, String, List<PortfolioHeader>> {

    private Exception exception;

    @Override
    protected List<PortfolioHeader> doInBackground(String... params) {
        List<PortfolioHeader> result;
        try {
            Call<List<PortfolioHeader>> call = ApiFactory.getUchiService().getPortfolio();
            // The body is null when the response is not successful, so null here can mean a server
            // error as well as an exception.
            result = call.execute().body();
        } catch (Exception e){
            this.exception = e;
            return null;
        }
        return result;
    }

}
