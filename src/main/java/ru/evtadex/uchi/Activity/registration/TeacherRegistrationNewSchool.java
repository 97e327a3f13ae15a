/*
 * Runs the teacher screen for adding a new school: pick a region, then a city where one is needed,
 * then a school name and description, then submit. The region list comes from CountryRouter's
 * primary regions plus a final "Другой" entry. Picking a region runs hideAll and then newFlow,
 * oldFlow or anotherRegion, which decide which fields show. Typing in the city field runs a
 * blocking CityForRegion lookup that refills cities and curCityId, and isValidData later checks
 * the typed text against them. The next button validates, builds a SchoolReg from the shared ids
 * and field text, sends it with a wait of up to 3 seconds, and opens TeacherRegistrationClass when
 * the answer is "true".
 */
package ru.evtadex.uchi.Activity.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ru.evtadex.uchi.Activity.registration.tasks.CityForRegion;
import ru.evtadex.uchi.Activity.registration.tasks.TeacherRegistrationSchoolTask;
import ru.evtadex.uchi.Models.CountryRouter;
import ru.evtadex.uchi.Models.Registration.City;
import ru.evtadex.uchi.Models.Registration.Country;
import ru.evtadex.uchi.Models.Registration.School;
import ru.evtadex.uchi.Models.Registration.SchoolReg;
import ru.evtadex.uchi.R;

/**
 * Keeps the chosen region, city and school as ids in fields so the submit handler can send them.
 * The text watcher and list listeners keep those ids current.
 */
public class TeacherRegistrationNewSchool extends AppCompatActivity {

    /**
     * Holds the school description, sent as the second SchoolReg argument. isValidData rejects it
     * when empty.
     */
    private EditText mDesc;

    private ArrayAdapter<String> adapterCity;
    private ArrayAdapter<Country> adapterCountry;

    private AutoCompleteTextView mRegion;
    private AutoCompleteTextView mCity;
    private AutoCompleteTextView mSchool;
    AppEventsLogger logger=null;


    private AutoCompleteTextView mCountry = null;

    /**
     * Holds the primary region names with "Другой" in the last slot. isValidData accepts the
     * region text only if it equals one entry, ignoring case. It stays null if building the list
     * in onCreate failed.
     */
    private String[] regions;
    /**
     * Holds the city names from the last setCityDropDown lookup. It is null until the first
     * lookup, which is also the first city text change.
     */
    private String[] cities = null;
    /**
     * Searched by the school list's item listener to map a picked entry to its id and official
     * title. It also backs SchoolAdapter.
     */
    private List<School> schools = new ArrayList<>();

    /**
     * Stays -1 until a region is picked or comes from the Region extra. Picking "Другой" leaves it
     * unchanged. It is sent as a string in SchoolReg.
     */
    private Integer curRegionId = -1;
    /**
     * Set by the lookup for a city region, by the City extra, by a typed name that matches
     * exactly, or by a drop-down pick. It is empty when a typed name matches nothing.
     */
    private String curCityId = "";
    /**
     * Set only when a school is picked from the school drop-down. Otherwise it keeps its last
     * value, starting at empty.
     */
    private String curSchoolId = "";
    @Override
    public void onStart(){
        super.onStart();
        Intent intent = getIntent();
        String region = intent.getStringExtra("Region");
        if ( region != null) {
            curRegionId = Integer.parseInt(region);
            try {
                // Sets the region text before newFlow, because newFlow reads that text to decide
                // whether the city field shows.
                mRegion.setText(CountryRouter.getInstance().nameForPrimaryRegion(curRegionId));
                // newFlow clears the school, description and city text, so the extras are
                // applied once and a return to this screen keeps what was typed.
                newFlow();
                // Setting text on a field with an adapter can open its suggestion list, so the
                // list is closed here.
                mRegion.dismissDropDown();
                intent.removeExtra("Region");
            } catch (ExecutionException e){ e.printStackTrace();} catch (InterruptedException e) {e.printStackTrace();} catch (TimeoutException e) {
                Log.e("ERR","time is over");
                e.printStackTrace();
            }
        }

        // The city block runs after the region block because newFlow clears the city text, so a
        // city applied here survives.
        String city = intent.getStringExtra("City");
        String cityName = intent.getStringExtra("CityName");
        if (city != null){
            curCityId = city;
            // setText fires the city text watcher, so setCityDropDown runs with cityName. For a
            // non-empty name it replaces curCityId with the id of the lookup entry that has that
            // name, or with empty if none has it.
            mCity.setText(cityName);
            intent.removeExtra("City");
        }

    }

    /**
     * Checks three things in order and returns false at the first that fails. The region text must
     * be one of regions; for a region that is not a city, the city text must be one of cities; the
     * description must be non-empty. Each checked field gets the error background or the normal
     * one. Example: region "Другой" passes the first check because it is the last entry of
     * regions.
     */
    private Boolean isValidData() {
        Boolean isValid = true;
        // A mismatch sets the error background and a match resets it and breaks. So the final
        // background shows whether any entry matched.
        for (int i = 0; i < regions.length; i++) {
            if (mRegion.getText().toString().equalsIgnoreCase(regions[i])) {
                isValid = true;
                mRegion.setBackgroundResource(R.drawable.shop_cell_background);
                break;
            } else {
                mRegion.setBackgroundResource(R.drawable.error_background);
                isValid = false;
            }
        }
        if (!isValid) {
            return isValid;
        } else {
            // If CountryRouter throws, the exception is only printed and the city check is
            // skipped. isValid stays true from the region check, and validation goes on to the
            // description.
            try {
                if (!CountryRouter.getInstance().isCity(mRegion.getText().toString())) {
                    Log.d("CHECK", "not city here");
                    // cities holds the result of the last setCityDropDown lookup; no lookup or an
                    // empty result fails validation whatever is typed.
                    if (cities == null || cities.length == 0) {
                        mCity.setBackgroundResource(R.drawable.error_background);
                        return false;
                    }
                    for (int i = 0; i < cities.length; i++) {
                        if (mCity.getText().toString().equalsIgnoreCase(cities[i])) {
                            Log.d("CHECK", "mCity.getText()=" + mCity.getText().toString());
                            isValid = true;
                            mCity.setBackgroundResource(R.drawable.shop_cell_background);
                            break;
                        } else {
                            mCity.setBackgroundResource(R.drawable.error_background);
                            isValid = false;
                        }
                    }
                    if (!isValid) {
                        return isValid;
                    }
                }
            } catch (ExecutionException e){ e.printStackTrace();} catch (InterruptedException e) {e.printStackTrace();} catch (TimeoutException e) {
                Log.e("ERR","time is over");
                e.printStackTrace();
            }
        }
        // Only the error background is set here. In this class, only oldFlow sets the description
        // back to the normal background.
        if (mDesc.getText().length() < 1) {
            mDesc.setBackgroundResource(R.drawable.error_background);
            return false;
        }

        return isValid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger = AppEventsLogger.newLogger(this);
        setContentView(R.layout.activity_teacher_registration_new_school);

        // Replaces the action bar content with a custom layout whose text view shows the screen
        // title.
        getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.abs_layout);
        View v = getSupportActionBar().getCustomView();
        TextView tv = (TextView)v.findViewById(R.id.mytext);
        tv.setText("Добавьте свою школу");
        // Uses the device's default time zone id, which is sent as the third SchoolReg argument.
        curTimeZone = TimeZone.getDefault().getID();
        Log.e("TIMEZONE",curTimeZone);

        // Nothing is sent unless isValidData passes. A failed request or timeout leaves the screen
        // unchanged.
        findViewById(R.id.toNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                if (isValidData()) {
                    try {
                        String mSchoolStr = mSchool.getText().toString();
                        // Strip a leading numero sign from the school name
                        if (!mSchoolStr.isEmpty() && mSchoolStr.charAt(0) == '\u2116'){
                            mSchoolStr = mSchoolStr.substring(1);
                            mSchoolStr = mSchoolStr.trim();
                        }
                        Log.e("mSchoolStr",mSchoolStr);
                        // Arguments in order: school name, description, time zone, region id as a
                        // string, city id, school id, then the constants "1" and "true".
                        SchoolReg newUser = new SchoolReg(mSchoolStr,mDesc.getText().toString(),curTimeZone,String.valueOf(curRegionId),curCityId, curSchoolId,"1","true");
                        // get() blocks the UI thread until the request finishes, at most 3
                        // seconds. Only an answer equal to "true", ignoring case, opens the class
                        // screen and logs the events.
                        String answer = new TeacherRegistrationSchoolTask().execute(newUser).get(3, TimeUnit.SECONDS);
                        if (answer.equalsIgnoreCase("true")) {
                            Intent intent = new Intent(TeacherRegistrationNewSchool.this, TeacherRegistrationClass.class);
                            startActivity(intent);
                            FlurryAgent.logEvent("Teacher registration new school");
                            logger.logEvent("Teacher registration new school");
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException | TimeoutException e) {
                        e.printStackTrace();
                    }
                }

            }
        });

        mRegion = (AutoCompleteTextView) findViewById(R.id.regions);
        mDesc = (EditText)  findViewById(R.id.desc);
        mCity = (AutoCompleteTextView) findViewById(R.id.city);
        mSchool = (AutoCompleteTextView) findViewById(R.id.schoolname);
        mCountry = (AutoCompleteTextView) findViewById(R.id.country);
        // After hideAll, only the region field is visible. The other fields appear once a region
        // is picked.
        hideAll();
        mSchool.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("ITEM", adapterView.getAdapter().getItem(i).toString());
                View tv = findViewById(R.id.descLabel);
                tv.setVisibility(View.VISIBLE);
                mDesc.setVisibility(View.VISIBLE);
                for (int j=0; j < schools.size(); j++){
                    if (schools.get(j).getName().equalsIgnoreCase(adapterView.getAdapter().getItem(i).toString().split(" ")[1])){
                        mDesc.setText(schools.get(j).getOfficialTitle());
                        curSchoolId = schools.get(j).getId();
                        break;
                    }
                }
            }
        });
        try {
            // The array is one slot longer than the primary region list, so "Другой" can go at the
            // end.
            regions = new String[CountryRouter.getInstance().primaryCountryRegions.length + 1];
            for (int i=0; i < CountryRouter.getInstance().primaryCountryRegions.length; i++) {
                regions[i] = CountryRouter.getInstance().primaryCountryRegions[i].getName();
            }
                regions[CountryRouter.getInstance().primaryCountryRegions.length] = "Другой";

            ArrayAdapter<String> adapterRegion = new ArrayAdapter<String>(this, R.layout.simple_item, regions);
        mRegion.setAdapter(adapterRegion);
        mRegion.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("FLOW", "elem=" + adapterView.getAdapter().getItem(i));

                if (adapterView.getAdapter().getItem(i).toString().equalsIgnoreCase("Другой")){
                    anotherRegion();
                } else {
                    try {
                        curRegionId = CountryRouter.getInstance().idForPrimaryRegion(adapterView.getAdapter().getItem(i).toString());
                        if (CountryRouter.getInstance().isNewFlow(adapterView.getAdapter().getItem(i).toString())) {
                            hideAll();
                            newFlow();
                            Log.e("CURREG=",adapterView.getAdapter().getItem(i).toString());
                            if (CountryRouter.getInstance().isCity(adapterView.getAdapter().getItem(i).toString())) {
                                // For a region that is itself a city, the city field stays hidden.
                                // The city id is taken from the first entry of a lookup run with
                                // the fixed key and flag shown. It is set after newFlow, so the
                                // empty-key lookup that newFlow triggers cannot overwrite it.
                                CityForRegion task = new CityForRegion();
                                List<City> cityIds = task.execute(String.valueOf(curRegionId), "y","true").get(3, TimeUnit.SECONDS);
                                curCityId = cityIds.get(0).getId();
                            }
                        } else {
                            hideAll();
                            oldFlow();
                        }
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }  catch (TimeoutException e) {
                        Log.e("ERR","time is over");
                        e.printStackTrace();
                    }
                }
            }
        });
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            Log.e("ERR","time is over");
            e.printStackTrace();
        }

        // Every change to the city text runs a blocking lookup, including the empty text set by
        // newFlow and oldFlow and text set from an extra.
        mCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("QUERY","q=" + charSequence);
                setCityDropDown(charSequence.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Asks CityForRegion for the cities of curRegionId that match key, passing "true" or "false"
     * for whether the region text names a city, and waits up to 3 seconds. It then rebuilds cities
     * from the result. The adapter and pick listener are replaced only when more than one city
     * comes back. With zero or one result, the previous list and listener stay on the field.
     * Example: key "Ка" returning three cities, none named exactly "Ка", sets a new adapter and
     * leaves curCityId empty until a pick.
     */
    void setCityDropDown(String key) {
        try {
            List<City> cityIds;
            boolean flowSwitch = CountryRouter.getInstance().isCity(String.valueOf(mRegion.getText()));
            String stringFlowSwitch;
            if (flowSwitch){
                stringFlowSwitch = "true";
            } else {
                stringFlowSwitch = "false";
            }

            CityForRegion task = new CityForRegion();
            cityIds = task.execute(String.valueOf(curRegionId), key, stringFlowSwitch).get(3, TimeUnit.SECONDS);
            cities = new String[cityIds.size()];
            for (int i = 0; i < cityIds.size(); i++) {
                cities[i] = cityIds.get(i).getName();
            }
            // A typed name alone also picks its city, so the id sent matches the name shown. An
            // empty field keeps the id that a city region or the City extra gave.
            if (!key.isEmpty()) {
                curCityId = "";
                for (City city : cityIds)
                    if (city.getName().equalsIgnoreCase(key)) curCityId = city.getId();
            }
            if (cities.length > 1) {
                adapterCity = new ArrayAdapter<String>(this, R.layout.simple_item, cities);
                mCity.setAdapter(adapterCity);
                mCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        mSchool.setText("");
                        mDesc.setText("");
                        Log.e("FLOW", "city=" + adapterView.getAdapter().getItem(i));

                        for (int j = 0; j < cityIds.size(); j++) {
                            if (cityIds.get(j).getName().equalsIgnoreCase(adapterView.getAdapter().getItem(i).toString())) {
                                curCityId = cityIds.get(j).getId();
                            }
                        }
                    }
                });
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            Log.e("ERR","time is over");
            e.printStackTrace();
        }

    }

    /**
     * Also resets the city label, because anotherRegion renames it.
     */
    void hideAll(){
        mCity.setVisibility(View.GONE);
        findViewById(R.id.cityLabel).setVisibility(View.GONE);
        mSchool.setVisibility(View.GONE);
        TextView textView = (TextView)findViewById(R.id.cityLabel);
        textView.setText("Город");
        findViewById(R.id.schoolnameLabel).setVisibility(View.GONE);
        mDesc.setVisibility(View.GONE);
        findViewById(R.id.descLabel).setVisibility(View.GONE);
        // Also hides the country field and its label, which only anotherRegion shows.
        mCountry.setVisibility(View.GONE);
        findViewById(R.id.countryLabel).setVisibility(View.GONE);
    }

    /**
     * Shows every field, including the country, and renames the city label. Unlike newFlow and
     * oldFlow, it clears no text and changes no id. The country list is loaded from CountryRouter
     * each time, and a failure leaves the country field without a new adapter.
     */
    void anotherRegion(){
        Log.e("FLOW", "another region");
        mCity.setVisibility(View.VISIBLE);
        findViewById(R.id.cityLabel).setVisibility(View.VISIBLE);
        mSchool.setVisibility(View.VISIBLE);
        findViewById(R.id.schoolnameLabel).setVisibility(View.VISIBLE);
        TextView textView = (TextView)findViewById(R.id.cityLabel);
        textView.setText("Пользовательский город");
        mDesc.setVisibility(View.VISIBLE);
        findViewById(R.id.descLabel).setVisibility(View.VISIBLE);
        mCountry.setVisibility(View.VISIBLE);
        findViewById(R.id.countryLabel).setVisibility(View.VISIBLE);

        try {
            Country[] countries = CountryRouter.getInstance().getCountries();
            adapterCountry = new ArrayAdapter<>(this,R.layout.simple_item,countries);
            mCountry.setAdapter(adapterCountry);
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            Log.e("ERR","time is over");
            e.printStackTrace();
        }
    }

    /**
     * When the region text names a city, it hides the city field because the region already fixes
     * the city. Otherwise it shows the city field. In both cases it empties the school,
     * description and city fields and enables the description. Emptying the city fires the text
     * watcher, which reloads cities for the current region.
     */
    void newFlow() throws ExecutionException, InterruptedException, TimeoutException {
        Log.e("FLOW", "newflow");
        if (CountryRouter.getInstance().isCity(String.valueOf(mRegion.getText()))) {
            Log.e("FLOW", "newflow city");
            mCity.setVisibility(View.GONE);
            findViewById(R.id.cityLabel).setVisibility(View.GONE);
            mSchool.setVisibility(View.VISIBLE);
            findViewById(R.id.schoolnameLabel).setVisibility(View.VISIBLE);
        } else {
            mCity.setVisibility(View.VISIBLE);
            findViewById(R.id.cityLabel).setVisibility(View.VISIBLE);
            mSchool.setVisibility(View.VISIBLE);
            findViewById(R.id.schoolnameLabel).setVisibility(View.VISIBLE);
        }
        mSchool.setText("");
        mDesc.setVisibility(View.VISIBLE);
        findViewById(R.id.descLabel).setVisibility(View.VISIBLE);
        mDesc.setText("");
        mDesc.setEnabled(true);
        mCity.setText("");
    }


    /**
     * Uses the same visibility rules and clearing as newFlow. It also puts the normal background
     * back on the description, so an earlier validation error mark goes away.
     */
    void oldFlow() throws ExecutionException, InterruptedException, TimeoutException {
        Log.e("FLOW", "oldflow");
        if (CountryRouter.getInstance().isCity(String.valueOf(mRegion.getText()))) {
            mCity.setVisibility(View.GONE);
            findViewById(R.id.cityLabel).setVisibility(View.GONE);
            mSchool.setVisibility(View.VISIBLE);
            findViewById(R.id.schoolnameLabel).setVisibility(View.VISIBLE);
        } else {
            mCity.setVisibility(View.VISIBLE);
            findViewById(R.id.cityLabel).setVisibility(View.VISIBLE);
            mSchool.setVisibility(View.VISIBLE);
            findViewById(R.id.schoolnameLabel).setVisibility(View.VISIBLE);
        }
        mSchool.setText("");
        mDesc.setVisibility(View.VISIBLE);
        mDesc.setBackgroundResource(R.drawable.shop_cell_background);
        mDesc.setText("");
        mDesc.setEnabled(true);
        mCity.setText("");
        findViewById(R.id.descLabel).setVisibility(View.VISIBLE);
    }


    /**
     * Shows schools as two-line rows, with the name on top and the official title below. It works
     * straight on the activity's schools list.
     */
    private class SchoolAdapter extends ArrayAdapter<School> {
        public SchoolAdapter(Context ctx) {
            super(ctx, android.R.layout.simple_list_item_2, schools);
            Log.e("TITLE","adapter created with = " + schools.size());
        }
        @Override
        public View getView(int position, View cView, ViewGroup parent) {
            School entry = getItem(position);
            // Inflates a row only when no view is given to reuse, so rows that scroll out are
            // refilled instead of rebuilt.
            if (cView == null) {
                cView = LayoutInflater.from(getContext()).inflate(
                        android.R.layout.simple_list_item_2, null);
            }
            ((TextView) cView.findViewById(android.R.id.text1)).setText(entry.getName());
            ((TextView) cView.findViewById(android.R.id.text2)).setText(entry.getOfficialTitle());
            return cView;
        }
    }

    /**
     * Holds the device time zone id set in onCreate, which runs before any click can read it.
     */
    private String curTimeZone = "";
}
