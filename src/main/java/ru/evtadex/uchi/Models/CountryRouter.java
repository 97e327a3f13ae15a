/*
 * Loads the registration reference data from CountryRouterTask once per process: the main
 * country's id and regions, the list of countries, the regions treated as single cities, and the
 * region ids that use the new registration flow. getInstance builds the only instance lazily under
 * a lock. The constructor blocks while the task runs and parses its JSON reply into arrays. The
 * query methods then answer by linear scans over those arrays, matching region names without
 * regard to case.
 */
package ru.evtadex.uchi.Models;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.evtadex.uchi.Activity.registration.tasks.CountryRouterTask;
import ru.evtadex.uchi.Models.Registration.Country;

/*
    Класс получения номеров стран, информации об особенностях
    проведения регистрации для разных стран и регионов
*/
public class CountryRouter
{
    /**
     * Volatile so that the unlocked first read in getInstance sees a fully built object.
     */
    private static volatile CountryRouter instance;

    private Integer primaryCountryId;

    private Country[] countries;

    private Region[] singleCityRegions;

    public Region[] primaryCountryRegions;

    /**
     * Region ids from new_registration_flow_regions; isNewFlow checks a region's id against them.
     */
    private Integer[] newRegFlow;

    public CountryRouter() throws ExecutionException, InterruptedException, TimeoutException
    {
        /*получаем информацию о странах и регионах*/
        CountryRouterTask countryRouterTask = new CountryRouterTask();
        // Waits at most 3 seconds for the task's text; a timeout, an interrupt or a task failure
        // leaves the constructor as an exception, and getInstance then caches nothing.
        String initializeResult = countryRouterTask.execute().get(3, TimeUnit.SECONDS);

        Log.d("INITIALIZE", "initialized=" + initializeResult);
        try
        {
            // The reply must be an object with all five keys below; a missing key or a wrong type
            // jumps to the catch and fails the whole load.
            JSONObject initializeJSON = new JSONObject(initializeResult);

            /*Основная страна*/
            primaryCountryId = initializeJSON.getInt("primary_country_id");

            /*Регионы основной страны*/
            JSONArray regionsJSONArray =  initializeJSON.getJSONArray("primary_country_regions");

            /*Особые случаи для регистрации*/
            JSONObject singleCityRegionsJSONObj =  initializeJSON.getJSONObject("single_city_regions");

            /*Новый поток регистрации*/
            JSONArray newFlowRegsJSON =  initializeJSON.getJSONArray("new_registration_flow_regions");

            /*Список стран*/
            JSONObject countriesJSONObj =  initializeJSON.getJSONObject("countries");
            Iterator<String> keys = countriesJSONObj.keys();

            List<Country> countriesArrayList = new ArrayList<>();
            while (keys.hasNext())
            {
                String key = keys.next();
                try
                {
                    JSONObject value = countriesJSONObj.getJSONObject(key);
                    // Keys are numeric country ids. An entry that is not an object or has no name
                    // is skipped by the empty catch. A non-numeric key throws
                    // NumberFormatException, which is not caught here and leaves the constructor.
                    Country item = new Country(Integer.valueOf(key), value.getString("name"));
                    countriesArrayList.add(item);
                } catch (JSONException e){}
            }

            countries = new Country[countriesArrayList.size()];
            for (int j = 0; j < countriesArrayList.size(); j++)
            {
                countries[j] = countriesArrayList.get(j);
            }


            Integer[] newFlowIds = new Integer[newFlowRegsJSON.length()];
            for (int s = 0; s < newFlowRegsJSON.length(); s++)
            {
                newFlowIds[s] = newFlowRegsJSON.getInt(s);
            }

            newRegFlow = newFlowIds;

            /*Регионы*/
            Region[] regions = new Region[regionsJSONArray.length()];
            for (int h = 0; h < regionsJSONArray.length(); h++)
            {
                // Unlike in the countries loop, a region lacking an id or a name here fails the
                // whole load.
                regions[h] = new Region(regionsJSONArray.getJSONObject(h).getInt("id"), regionsJSONArray.getJSONObject(h).getString("name"));
            }

            primaryCountryRegions = regions;

            /*Особые регионы*/
            ArrayList<Region> singleRegionsList = new ArrayList<>();

            Iterator<String> keys2 = singleCityRegionsJSONObj.keys();
            while (keys2.hasNext())
            {
                String key = keys2.next();
                try
                {
                    // Keys are region ids and values are their names; entries that cannot be read
                    // are skipped.
                    String value = singleCityRegionsJSONObj.getString(key);
                    Region item = new Region(new Integer(key), value);
                    singleRegionsList.add(item);
                } catch (JSONException e){}
            }

            Region[] singleRegionsArr = new Region[singleRegionsList.size()];
            for (int j = 0; j < singleRegionsList.size(); j++)
            {
                singleRegionsArr[j] = singleRegionsList.get(j);
            }

            singleCityRegions = singleRegionsArr;

            Log.d("INIT", "sizee=" + singleCityRegions.length);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // An incomplete reply is not cached, so the next getInstance asks again.
            throw new ExecutionException(e);
        }

    }

    /*Singleton*/
    public static CountryRouter getInstance() throws ExecutionException, InterruptedException, TimeoutException
    {
        // Double-checked locking: the local copy means a ready instance costs one volatile read
        // and no lock.
        CountryRouter root = instance;
        if (root == null)
        {
            synchronized (CountryRouter.class)
            {
                root = instance;
                if (root == null)
                {
                    // Built inside the lock, so callers arriving meanwhile wait and then reuse
                    // this instance instead of fetching again.
                    instance = root = new CountryRouter();
                }
            }
        }
        return root;
    }

    /*Проверка город ли указанный регион*/
    public Boolean isCity(String name)
    {
        // True when name equals a single-city region name ignoring case, or contains it: with a
        // region named Alpha, both "ALPHA" and "Alpha city" match. name must not be null.
        for (int i = 0; i < singleCityRegions.length; i++)
        {
            Log.d("CITY", singleCityRegions[i].getName());
            if (singleCityRegions[i].getName().equalsIgnoreCase(name))
            {
                return true;
            }
            else if (name.toLowerCase().contains(singleCityRegions[i].getName().toLowerCase()))
            {
                return true;
            }
        }

        return false;
    }

    /*Проверка используется новый поток регистрации или старый*/
    public Boolean isNewFlow(String name)
    {
        // Finds the primary region with this name ignoring case, then returns true only if its id
        // is listed in newRegFlow; an unknown name gives false.
        for (int i = 0; i < primaryCountryRegions.length; i++)
        {
            if (primaryCountryRegions[i].getName().equalsIgnoreCase(name))
            {
                for (int j = 0; j < newRegFlow.length; j++)
                {
                    if (primaryCountryRegions[i].getId() == newRegFlow[j])
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /*Получить id региона по названию*/
    public Integer idForPrimaryRegion(String name)
    {
        for (int i = 0; i < primaryCountryRegions.length; i++)
        {
            if (primaryCountryRegions[i].getName().equalsIgnoreCase(name))
            {
                return primaryCountryRegions[i].getId();
            }
        }

        // -1 marks that no primary region has this name.
        return -1;
    }

    /*Получить название региона по id*/
    public String nameForPrimaryRegion(Integer id)
    {
        for (int i = 0; i < primaryCountryRegions.length; i++)
        {
            if (primaryCountryRegions[i].getId() == id)
            {
                return primaryCountryRegions[i].getName();
            }
        }

        // An empty string, not null, marks an unknown id.
        return "";
    }

    /*Получить список стран*/
    public Country[] getCountries()
    {
        // Returns the internal array itself, so changes a caller makes to it are seen by every
        // later caller.
        return countries;
    }
}
