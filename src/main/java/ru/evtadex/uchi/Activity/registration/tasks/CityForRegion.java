/*
 * Background task that fetches the cities matching a search query within a region, through the
 * shared service. It expects three strings in this order: region code, query and a with_regions
 * value, all passed to getCities unchanged.
 */
package ru.evtadex.uchi.Activity.registration.tasks;

import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import ru.evtadex.uchi.Models.Registration.City;
import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.UchiService;

public class CityForRegion extends AsyncTask<String, String, List<City>> {
    private Exception exception;

    @Override
    protected List<City> doInBackground(String... strings) {
        String region_code = strings[0];
        String query = strings[1];
        String with_regions = strings[2];

        Log.d("CityForRegion", "region_code=" +region_code + " query=" + query + " with_regions=" +with_regions);
        try {
            UchiService uchiService = ApiFactory.getUchiService();
            // Any failure is caught and yields null, including a null body whose size is read in
            // the log line, so callers must treat null as no result.
            List<City> re = uchiService.getCities(region_code, query, with_regions).execute().body();
            Log.d("RSULT", "res=" + re.size());
            return re;
        } catch (Exception e) {
            exception = e;

            return null;
        }
    }
}
