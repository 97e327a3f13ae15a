/*
 * Runs the school step of teacher registration, where the teacher picks a region, then a city, a
 * school and a description. Picking a region first resets the form with hideAll and then calls
 * newFlow, oldFlow or anotherRegion; these choose which fields are shown and which text watchers
 * are attached. Typing in the city field runs a city lookup that fills cities and curCityId. In
 * the new flow, typing in the school field runs a school lookup that fills schools, and picking a
 * school sets curSchoolId and the description. The Next button runs isValidData, sends a SchoolReg
 * built from the current ids and the time zone, and opens the class step only on a "true" reply.
 * Each lookup and the send block the calling listener for up to three seconds.
 */
package ru.evtadex.uchi.Activity.registration;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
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
import android.widget.Button;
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
import ru.evtadex.uchi.Activity.registration.tasks.SchoolForCity;
import ru.evtadex.uchi.Activity.registration.tasks.TeacherRegistrationSchoolTask;
import ru.evtadex.uchi.Models.CountryRouter;
import ru.evtadex.uchi.Models.Registration.City;
import ru.evtadex.uchi.Models.Registration.Country;
import ru.evtadex.uchi.Models.Registration.School;
import ru.evtadex.uchi.Models.Registration.SchoolReg;
import ru.evtadex.uchi.R;

public class TeacherRegistrationSchool extends AppCompatActivity
{

	private AutoCompleteTextView mRegion;
	private EditText mDesc;
	private AutoCompleteTextView mCity;
	private AutoCompleteTextView mSchool;
	/**
	 * Shown only after the "Другой" region is picked; its text is then checked only by length.
	 */
	private AutoCompleteTextView mCountry = null;

	AppEventsLogger logger = null;
	/**
	 * Stays null until the first city lookup. After that it holds the names from the latest
	 * lookup, and isValidData matches the typed city against them; an empty array makes validation
	 * fail.
	 */
	private String[] cities = null;
	private ArrayAdapter<String> adapterCity;
	private ArrayAdapter<Country> adapterCountry;
	/**
	 * Replaced on every school lookup. SchoolAdapter binds to the list object it is given at
	 * construction, so a new adapter is needed to show a new list.
	 */
	private List<School> schools = new ArrayList<>();
	private ArrayAdapter<School> adapterSchool;
	/**
	 * -1 means no primary region is chosen. It starts at -1 and anotherRegion sets it back to -1;
	 * notFound sends a region only when it is not -1.
	 */
	private Integer curRegionId = -1;
	/**
	 * An empty string means no known city id; notFound then sends only the typed city name.
	 */
	private String curCityId = "";
	/**
	 * Stays empty until a school is picked from the dropdown; anotherRegion clears it.
	 */
	private String curSchoolId = "";
	/**
	 * Holds the primary region names followed by "Другой". It is filled in onCreate, and
	 * isValidData reads it.
	 */
	private String[] regions;

	/**
	 * Attached to the city field by newFlow and oldFlow. Each edit starts a blocking city lookup
	 * with the full current text.
	 */
	protected TextWatcher yourTextWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			Log.d("QUERY", "q=" + s);
			setCityDropDown(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		@Override
		public void afterTextChanged(Editable s) { }
	};
	/**
	 * Attached to the school field only once a city id is known in the new flow.
	 */
	protected TextWatcher schoolTextWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// A picked school already carries the "№" prefix, so no new lookup is needed
			if(!s.toString().contains("№"))
				setSchoolDropDown(s.toString());
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

		@Override
		public void afterTextChanged(Editable s) { }
	};
	/**
	 * The device's time zone id, sent with the registration.
	 */
	private String curTimeZone = "";
	private Button notFound = null;


	/**
	 * Checks the fields in order: region, then the "Другой" case, then city, school and
	 * description. It stops at the first failure and paints that field with the error background,
	 * and it restores the normal background on fields that pass.
	 */
	private Boolean isValidData()
	{
		Boolean result = true;
		// A mismatch paints an error, but a later match repaints the field and breaks, so a match
		// anywhere wins. For regions {A, B, Другой} with "b" typed, the first pass fails, the
		// second matches and breaks, and result is true.
		for(int i = 0; i < regions.length; i++)
		{
			if(mRegion.getText().toString().equalsIgnoreCase(regions[i]))
			{
				result = true;
				mRegion.setBackgroundResource(R.drawable.shop_cell_background);
				break;
			}
			else
			{
				mRegion.setBackgroundResource(R.drawable.error_background);
				result = false;
			}
		}
		if(!result)
			return false;

		// For "Другой", this returns true only when city and country are both longer than one
		// character. Otherwise it marks the short field and fails.
		if(mRegion.getText().toString().contains("Другой"))
		{
			if(mCity.getText().toString().length() > 1)
			{
				if(mCountry.getText().toString().length() > 1)
				{
					return true;
				}
				else
				{
					mCountry.setBackgroundResource(R.drawable.error_background);
					return false;
				}
			}
			else
			{
				mCity.setBackgroundResource(R.drawable.error_background);
				return false;
			}
		}

		try
		{
			// City regions skip the city check. If no lookup has run yet, cities is null, so the
			// check is skipped and result keeps true from the region check.
			if(!CountryRouter.getInstance().isCity(mRegion.getText().toString()))
			{
				if(cities != null)
				{
					if(cities.length == 0)
					{
						mCity.setBackgroundResource(R.drawable.error_background);
						return false;
					}
					for(int i = 0; i < cities.length; i++)
					{
						if(mCity.getText().toString().equalsIgnoreCase(cities[i]))
						{
							Log.d("CHECK", "mCity.getText()=" + mCity.getText().toString());

							result = true;
							mCity.setBackgroundResource(R.drawable.shop_cell_background);
							break;
						}
						else
						{
							mCity.setBackgroundResource(R.drawable.error_background);
							result = false;
						}
					}
				}
				if(!result)
					return false;
			}
			if(mSchool.getText().length() < 1)
			{
				mSchool.setBackgroundResource(R.drawable.error_background);
				return false;
			}
			else
			{
				mSchool.setBackgroundResource(R.drawable.shop_cell_background);
			}
			// This branch only changes the school field's background; it does not change the
			// returned value.
			if(CountryRouter.getInstance().isNewFlow(mRegion.getText().toString()))
			{
				if(curSchoolId.equalsIgnoreCase(""))
				{
					mSchool.setBackgroundResource(R.drawable.error_background);
				}
				else
				{
					mSchool.setBackgroundResource(R.drawable.shop_cell_background);
				}
			}
		} catch(ExecutionException e)
		{
			e.printStackTrace();
		} catch(InterruptedException e)
		{
			e.printStackTrace();
		} catch(TimeoutException e)
		{
			Log.e("ERR", "time is over");
			e.printStackTrace();
		}
		// Required on every path that gets here; the "Другой" case returned earlier without
		// checking it.
		if(mDesc.getText().length() < 1)
		{
			mDesc.setBackgroundResource(R.drawable.error_background);
			return false;
		}
		return result;
	}




	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		logger = AppEventsLogger.newLogger(this);
		setContentView(R.layout.activity_teacher_registration_school);
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(R.layout.abs_layout);
		((TextView) getSupportActionBar().getCustomView().findViewById(R.id.mytext)).setText("Учебное заведение");
		// The zone id is read once here and then sent unchanged with every submit from this
		// screen.
		TimeZone.getDefault();
		curTimeZone = TimeZone.getDefault().getID();
		Log.e("TIMEZONE", curTimeZone);
		notFound = ((Button) findViewById(R.id.notFound));

		findViewById(R.id.toNext).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(TeacherRegistrationSchool.this, TeacherRegistrationClass.class);
				// The intent is built first, but it is started only after validation and a "true"
				// reply.
				if(isValidData())
				{
					try
					{
						String mSchoolStr = mSchool.getText().toString();
						// Drops a leading "№" and the space after it; "№ 12" becomes "12".
						if(mSchoolStr.charAt(0) == '№')
							mSchoolStr = mSchoolStr.substring(1).trim();

						Log.e("mSchoolStr",mSchoolStr);
						// Arguments in order: school name, description, time zone, region id as
						// text ("-1" after "Другой"), city id, school id, then the fixed values
						// "1" and "false".
						SchoolReg schoolReg = new SchoolReg(mSchoolStr, mDesc.getText().toString(), curTimeZone, String.valueOf(curRegionId), curCityId, curSchoolId, "1", "false");
						Log.d("REQQ", "String.valueOf(curRegionId)=" + String.valueOf(curRegionId) + "curCityId=" + curCityId + "curSchoolId=" + curSchoolId);
						TeacherRegistrationSchoolTask schoolTask = new TeacherRegistrationSchoolTask();
						schoolTask.execute(schoolReg);

						// Waits at most 3 seconds for the result before deciding. Only a reply equal to
						// "true", in any case, opens the next screen and logs the events.
						String teacherRegistrationSchool = schoolTask.get(3, TimeUnit.SECONDS);

						if(teacherRegistrationSchool.equalsIgnoreCase("true"))
						{
							startActivity(intent);
							FlurryAgent.logEvent("Teacher registration school");
							logger.logEvent("Teacher registration school");
						}
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
					}
					catch(ExecutionException | TimeoutException e)
					{
						e.printStackTrace();
					}
				}
			}

		});

		// Sends the region only when one is chosen. The city is sent with its id when one is
		// known, with an empty id plus the typed name when only text exists, and not at all when
		// the field is empty.
		notFound.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(TeacherRegistrationSchool.this, TeacherRegistrationNewSchool.class);
				if(curRegionId != -1)
					intent.putExtra("Region", curRegionId.toString());
				if(!curCityId.equalsIgnoreCase(""))
				{
					intent.putExtra("City", curCityId);
					intent.putExtra("CityName", mCity.getText().toString());
				} else if(mCity.getText().length() > 0)
				{
					intent.putExtra("City", "");
					intent.putExtra("CityName", mCity.getText().toString());
				}
				startActivity(intent);
			}
		});

		mRegion = (AutoCompleteTextView) findViewById(R.id.regions);
		mDesc = (EditText) findViewById(R.id.desc);
		mCity = (AutoCompleteTextView) findViewById(R.id.city);
		mSchool = (AutoCompleteTextView) findViewById(R.id.schoolname);
		mCountry = ((AutoCompleteTextView) findViewById(R.id.country));

		// Must come after the findViewById assignments above and after notFound is set, because it
		// hides those views.
		hideAll();

		// Shows the description as read-only, then looks for the school whose name equals the
		// second space-separated word of the picked entry's text. For an entry "№ 5" the compared
		// word is "5"; the first match fills the description and sets curSchoolId.
		mSchool.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
			{
				findViewById(R.id.descLabel).setVisibility(View.VISIBLE);
				mDesc.setVisibility(View.VISIBLE);
				mDesc.setEnabled(false);
				mDesc.setBackgroundResource(R.drawable.disabled_background);
				Log.e("FLOW", "schools.size()=" + schools.size());
				for(int j = 0; j < schools.size(); j++)
				{
					if(schools.get(j).getName().equalsIgnoreCase(adapterView.getAdapter().getItem(i).toString().split(" ")[1]))
					{
						Log.e("FLOW", "set desc");
						mDesc.setText(schools.get(j).getOfficialTitle());
						curSchoolId = schools.get(j).getId();
						break;
					}
				}
			}
		});

		try
		{
			// One extra slot at the end holds "Другой", so the adapter lists every primary region
			// plus that choice.
			regions = new String[CountryRouter.getInstance().primaryCountryRegions.length + 1];
			for(int i = 0; i < CountryRouter.getInstance().primaryCountryRegions.length; i++)
			{
				regions[i] = CountryRouter.getInstance().primaryCountryRegions[i].getName();
			}
			regions[CountryRouter.getInstance().primaryCountryRegions.length] = "Другой";
			ArrayAdapter<String> regionsAdapter = new ArrayAdapter<String>(this, R.layout.simple_item, regions);
			mRegion.setAdapter(regionsAdapter);
			mRegion.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
				{
					Log.e("FLOW", "elem=" + adapterView.getAdapter().getItem(i));
					// The "Другой" branch leaves the region id to anotherRegion, which sets it to
					// -1.
					if(adapterView.getAdapter().getItem(i).toString().equalsIgnoreCase("Другой"))
					{
						anotherRegion();
					}
					else
					{
						try
						{
							// Set before newFlow, oldFlow and the city lookup, which all read it.
							curRegionId = CountryRouter.getInstance().idForPrimaryRegion(adapterView.getAdapter().getItem(i).toString());

							if(CountryRouter.getInstance().isNewFlow(adapterView.getAdapter().getItem(i).toString()))
							{
								hideAll();
								newFlow();
								Log.e("CURREG=", adapterView.getAdapter().getItem(i).toString());
								// A city region has a single city; take its id directly
								if(CountryRouter.getInstance().isCity(adapterView.getAdapter().getItem(i).toString()))
								{
									// The id of the first city returned becomes curCityId. School
									// lookups can start right away, since no city field is shown
									// for city regions.
									List<City> tmp = new CityForRegion().execute(String.valueOf(curRegionId), "y", "true").get(3, TimeUnit.SECONDS);
									curCityId = tmp.get(0).getId();
									// Removing before adding keeps a single school watcher when
									// the same kind of region is picked again.
									mSchool.removeTextChangedListener(schoolTextWatcher);
									mSchool.addTextChangedListener(schoolTextWatcher);
								}

							}
							else
							{
								hideAll();
								oldFlow();
							}
						} catch(ExecutionException e)
						{
							e.printStackTrace();
						} catch(InterruptedException e)
						{
							e.printStackTrace();
						} catch(TimeoutException e)
						{
							Log.e("ERR", "time is over");
							e.printStackTrace();
						}
					}
				}
			});

			// A tap opens the full region list without any typing.
			mRegion.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View view)
				{
					mRegion.showDropDown();
				}
			});
		} catch(ExecutionException e)
		{
			e.printStackTrace();
		} catch(InterruptedException e)
		{
			e.printStackTrace();
		} catch(TimeoutException e)
		{
			Log.e("ERR", "time is over");
			e.printStackTrace();
		}
	}

	/**
	 * Blocks for up to three seconds on the city lookup; a null result leaves all state unchanged.
	 * Otherwise it replaces cities. With more than one result it binds a new dropdown, and with
	 * fewer it turns the school field into free text.
	 */
	void setCityDropDown(final String query)
	{
		try
		{
			String isCity = CountryRouter.getInstance().isCity(String.valueOf(mRegion.getText())) ? "true" : "false";

			final List<City> tmp = new CityForRegion().execute(String.valueOf(curRegionId), query, isCity).get(3, TimeUnit.SECONDS);
			if(tmp != null)
			{
				// The typed name alone also picks its city, so the id sent matches the name shown.
				curCityId = "";
				for(City city : tmp)
					if(city.getName().equalsIgnoreCase(query)) curCityId = city.getId();
				cities = new String[tmp.size()];
				if(cities != null)
					for(int i = 0; i < tmp.size(); i++)
						cities[i] = tmp.get(i).getName();

				if(cities != null)
				{
					if(cities.length > 1)
					{
						adapterCity = new ArrayAdapter<String>(this, R.layout.simple_item, cities);
						mCity.setAdapter(adapterCity);
						// The listener keeps this lookup's list, so a pick resolves its id from
						// the same results that filled the dropdown.
						mCity.setOnItemClickListener(new AdapterView.OnItemClickListener()
						{
							@Override
							public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
							{
								// Any earlier school and description belong to the previous city,
								// so both are cleared.
								mSchool.setText("");
								mDesc.setText("");
								if(adapterView.getAdapter() != null && adapterView.getAdapter().getCount() > i)
								{
									for(int j = 0; j < tmp.size(); j++)
									{
										if(tmp.get(j).getName().equalsIgnoreCase(adapterView.getAdapter().getItem(i).toString()))
											curCityId = tmp.get(j).getId();
									}
								}
								try
								{
									// The new flow goes on with school lookups; the old flow
									// leaves school and description as free typing.
									if(CountryRouter.getInstance().isNewFlow(mRegion.getText().toString()))
									{
										mSchool.removeTextChangedListener(schoolTextWatcher);
										mSchool.addTextChangedListener(schoolTextWatcher);
									}
									else
									{
										mSchool.setAdapter(null);
										mSchool.removeTextChangedListener(schoolTextWatcher);
										mDesc.setEnabled(true);
									}
								} catch(ExecutionException e)
								{
									e.printStackTrace();
								} catch(InterruptedException e)
								{
									e.printStackTrace();
								} catch(TimeoutException e)
								{
									Log.e("ERR", "time is over");
									e.printStackTrace();
								}
							}
						});
					}
					else
					{
						// With zero or one match no dropdown is shown; the school field takes free
						// text and the description becomes editable.
						mSchool.setAdapter(null);
						mSchool.removeTextChangedListener(schoolTextWatcher);
						mDesc.setEnabled(true);
						Log.e("FLOW", "schoolTextWatcher removed there");
					}
				}
			}
		} catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		catch(ExecutionException e)
		{
			e.printStackTrace();
		} catch(TimeoutException e)
		{
			Log.e("ERR", "time is over");
			e.printStackTrace();
		}

	}

	/**
	 * Runs a school lookup for the current region id, city id and typed text, blocking for up to
	 * three seconds, and replaces schools with the result. A new dropdown is bound only when more
	 * than one school comes back; otherwise the adapter is left as it was.
	 */
	void setSchoolDropDown(final String query)
	{
		try
		{
			Log.e("DropDown", "seted with curRegionId=" + curRegionId + " curCityId=" + curCityId);

			// Clears any error marks from an earlier failed validation while the user edits.
			mSchool.setBackgroundResource(R.drawable.shop_cell_background);
			mDesc.setBackgroundResource(R.drawable.shop_cell_background);
			schools = new SchoolForCity().execute(String.valueOf(curRegionId), curCityId, query).get(3, TimeUnit.SECONDS);
			if(schools != null && schools.size() > 1)
			{
				Log.e("TITLE", "tmp size = " + schools.size());
				adapterSchool = new SchoolAdapter(this);
				mSchool.setAdapter(adapterSchool);
			}
		} catch(InterruptedException e)
		{
			e.printStackTrace();
		} catch(ExecutionException | TimeoutException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * This also restores the city label to "Город", which anotherRegion replaces.
	 */
	void hideAll()
	{
		mCity.setVisibility(View.GONE);
		findViewById(R.id.cityLabel).setVisibility(View.GONE);

		mSchool.setVisibility(View.GONE);
		((TextView) findViewById(R.id.cityLabel)).setText("Город");
		findViewById(R.id.schoolnameLabel).setVisibility(View.GONE);

		mDesc.setVisibility(View.GONE);
		findViewById(R.id.descLabel).setVisibility(View.GONE);

		mCountry.setVisibility(View.GONE);
		findViewById(R.id.countryLabel).setVisibility(View.GONE);

		notFound.setVisibility(View.GONE);
	}

	/**
	 * Clears all ids and both dropdowns, shows every field including the country chooser, and
	 * removes both watchers. City and school then take free text, which isValidData checks only by
	 * length.
	 */
	void anotherRegion()
	{
		Log.e("FLOW", "another region");

		mDesc.setText("");
		mDesc.setEnabled(true);
		curRegionId = -1;
		curCityId = "";
		curSchoolId = "";

		mCity.setAdapter(null);
		mSchool.setAdapter(null);
		mCity.setText("");
		mSchool.setText("");
		mCity.setVisibility(View.VISIBLE);
		findViewById(R.id.cityLabel).setVisibility(View.VISIBLE);
		mSchool.setVisibility(View.VISIBLE);
		findViewById(R.id.schoolnameLabel).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.cityLabel)).setText("Пользовательский город");
		mDesc.setVisibility(View.VISIBLE);
		findViewById(R.id.descLabel).setVisibility(View.VISIBLE);
		mCountry.setVisibility(View.VISIBLE);
		findViewById(R.id.countryLabel).setVisibility(View.VISIBLE);
		notFound.setVisibility(View.GONE);

		try
		{
			// The country list fills a tap-to-open dropdown; a failing fetch is logged and leaves
			// the field without choices.
			Country[] countries = CountryRouter.getInstance().getCountries();
			adapterCountry = new ArrayAdapter<>(this, R.layout.simple_item, countries);
			mCountry.setAdapter(adapterCountry);
			mCountry.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					mCountry.showDropDown();
				}
			});
		} catch(ExecutionException e)
		{
			e.printStackTrace();
		} catch(InterruptedException e)
		{
			e.printStackTrace();
		} catch(TimeoutException e)
		{
			Log.e("ERR", "time is over");
			e.printStackTrace();
		}
		Log.e("LISTNERS", "start remove");
		mCity.removeTextChangedListener(yourTextWatcher);
		mSchool.removeTextChangedListener(schoolTextWatcher);
		Log.e("LISTNERS", "end remove");
	}

	/**
	 * Shows the city field unless the region is a city, shows notFound, and makes the description
	 * read-only, since it is later filled from the picked school. Failures from CountryRouter pass
	 * up to the region listener.
	 */
	void newFlow() throws ExecutionException, InterruptedException, TimeoutException
	{
		Log.e("FLOW", "newflow");
		if(CountryRouter.getInstance().isCity(String.valueOf(mRegion.getText())))
		{
			Log.e("FLOW", "newflow city");
			mCity.setVisibility(View.GONE);
			findViewById(R.id.cityLabel).setVisibility(View.GONE);
			mSchool.setVisibility(View.VISIBLE);
			findViewById(R.id.schoolnameLabel).setVisibility(View.VISIBLE);
		}
		else
		{
			mCity.setVisibility(View.VISIBLE);
			findViewById(R.id.cityLabel).setVisibility(View.VISIBLE);
			mSchool.setVisibility(View.VISIBLE);
			findViewById(R.id.schoolnameLabel).setVisibility(View.VISIBLE);
		}
		mSchool.setText("");
		notFound.setVisibility(View.VISIBLE);
		mDesc.setBackgroundResource(R.drawable.disabled_background);
		mDesc.setText("");
		mDesc.setEnabled(false);
		// The field is cleared before the watcher is attached, so the clearing itself does not
		// start a city lookup. A watcher from an earlier region is taken off first, so only one
		// stays.
		mCity.removeTextChangedListener(yourTextWatcher);
		mCity.setText("");
		mCity.addTextChangedListener(yourTextWatcher);
	}

	/**
	 * Shows the fields for regions handled without school lookups: the description is editable,
	 * notFound is hidden and the school watcher is removed. The city text is cleared before its
	 * watcher is added, so the clearing does not start a lookup.
	 */
	void oldFlow() throws ExecutionException, InterruptedException, TimeoutException
	{
		Log.e("FLOW", "oldflow");
		if(CountryRouter.getInstance().isCity(String.valueOf(mRegion.getText())))
		{
			mCity.setVisibility(View.GONE);
			findViewById(R.id.cityLabel).setVisibility(View.GONE);
			mSchool.setVisibility(View.VISIBLE);
			findViewById(R.id.schoolnameLabel).setVisibility(View.VISIBLE);
		}
		else
		{
			mCity.setVisibility(View.VISIBLE);
			findViewById(R.id.cityLabel).setVisibility(View.VISIBLE);
			mSchool.setVisibility(View.VISIBLE);
			findViewById(R.id.schoolnameLabel).setVisibility(View.VISIBLE);
		}
		mSchool.setText("");
		notFound.setVisibility(View.GONE);
		mDesc.setVisibility(View.VISIBLE);
		mDesc.setBackgroundResource(R.drawable.shop_cell_background);
		mDesc.setText("");
		mDesc.setEnabled(true);
		mCity.setText("");
		findViewById(R.id.descLabel).setVisibility(View.VISIBLE);
		mCity.addTextChangedListener(yourTextWatcher);
		mSchool.removeTextChangedListener(schoolTextWatcher);
	}

	/**
	 * Shows each school as a two-line row with its name above its official title. It is backed by
	 * the schools list that exists when it is created.
	 */
	private class SchoolAdapter extends ArrayAdapter<School>
	{
		public SchoolAdapter(Context context)
		{
			super(context, android.R.layout.simple_list_item_2, schools);
			Log.e("TITLE", "adapter created with = " + schools.size());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			School item = getItem(position);
			// Reuses a recycled row when the list passes one in, and inflates a new one only when
			// it does not.
			if(convertView == null)
			{
				convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, null);
			}
			((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getName());
			((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getOfficialTitle());
			return convertView;
		}

	}


}
