/*
 * Fetches the portfolio headers for Portfolio's loader with a blocking service call on a
 * background thread.
 */
package ru.evtadex.uchi.Activity.Portfolio;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import java.io.IOException;
import java.util.List;

import retrofit.Call;

import ru.evtadex.uchi.Helpers.ImagesCache;
import ru.evtadex.uchi.Models.Portfolio.PortfolioHeader;
import ru.evtadex.uchi.Tasks.ApiFactory;

public class PortfolioLoader extends AsyncTaskLoader<List<PortfolioHeader>> {
    private ImagesCache cache = ImagesCache.getInstance();
    public PortfolioLoader(Context context, Bundle args) {
        super(context);
    }

    @Override
    public List<PortfolioHeader>  loadInBackground() {
        // A synchronous call is fine here because loadInBackground runs off the main thread; an
        // IOException is logged and yields null, which Portfolio treats as no data.
        Call<List<PortfolioHeader>> call = ApiFactory.getUchiService().getPortfolio();
        List<PortfolioHeader> data = null;
        try {
            data = call.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Calling forceLoad on every start sends a fresh request each time instead of reusing an
        // earlier result.
        forceLoad();
    }
}
