/*
 * Android screen where a teacher adds a class, either as a grade number plus a letter or as a
 * free-form class name, and picks a learning program from a spinner. onCreate first blocks for up
 * to 3 seconds to fetch the learning levels and fill the spinner, then sets up the number and
 * letter dropdowns; choosing a spinner item stores that level's id in childClass. The change
 * button switches between the two entry modes, and the visibility of mLetter is what the submit
 * handler and isValidData read as the current mode. On submit the fields are validated, the
 * matching registration task runs, and a "true" result opens MainActivity and closes this screen.
 */
package ru.evtadex.uchi.Activity.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ru.evtadex.uchi.Activity.MainActivity;
import ru.evtadex.uchi.Activity.registration.tasks.LearningLevelTask;
import ru.evtadex.uchi.Activity.registration.tasks.TeacherRegistrationClassNameTask;
import ru.evtadex.uchi.Activity.registration.tasks.TeacherRegistrationClassTask;
import ru.evtadex.uchi.Models.Registration.LearningLevel;
import ru.evtadex.uchi.R;
import ru.evtadex.uchi.Tasks.ApiFactory;

public class TeacherRegistrationClass extends AppCompatActivity {
    AppEventsLogger logger = null;
    private EditText mNameClass = null;
    private AutoCompleteTextView mLetter = null, mNum = null;
    private Spinner mProgramm = null;
    private Button changeBtn = null;
    private LearningLevelTask mLearningLevels = null;
    /**
     * childClass holds the chosen level's id as a string and is sent as the first argument to both
     * registration tasks; it stays "BAD" until the spinner listener finds a matching level.
     */
    private String letter = "BAD", num = "BAD", childClass = "BAD";
    /**
     * classesLetter and classesNum are both the dropdown contents and the lists isValidData checks
     * typed text against; catnames is the spinner list, with a blank first entry.
     */
    private List<String> classesLetter, classesNum, catnames;
    /**
     * The full fetched list is kept so a selected spinner name can be mapped back to its level id.
     */
    private List<LearningLevel> learningLevels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        logger = AppEventsLogger.newLogger(this);
        setContentView(R.layout.activity_teacher_registration_class);

        // The custom action bar view must be set before getCustomView is used to find the title
        // view.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.abs_layout);

        TextView textTitle = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.mytext);

        //Установка своего заголовка
        textTitle.setText("Добавление класса");
        changeBtn = (Button) findViewById(R.id.change);
        mProgramm = (Spinner) findViewById(R.id.programm);

        mNameClass = (EditText) findViewById(R.id.full_name_class);
        mNum = (AutoCompleteTextView) findViewById(R.id.classnum);
        mLetter = (AutoCompleteTextView) findViewById(R.id.letter);

        // The screen starts in number-plus-letter mode, so the free-form name field and its label
        // are hidden.
        findViewById(R.id.nameLabel).setVisibility(View.GONE);
        mNameClass.setVisibility(View.GONE);

        findViewById(R.id.toNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValidData()) {
                    try {
                        // A visible letter field means number-plus-letter mode; otherwise the
                        // free-form name is sent instead.
                        if (mLetter.getVisibility() == View.VISIBLE) {
                            TeacherRegistrationClassTask mClassTask = new TeacherRegistrationClassTask();
                            // get() blocks until the task finishes, at most 3 seconds. Only a result
                            // equal to "true", ignoring case, leaves this screen. Any other result
                            // keeps the user here with no message.
                            if ("true".equalsIgnoreCase(mClassTask.execute(childClass, mNum.getText().toString(), mLetter.getText().toString()).get(3, TimeUnit.SECONDS))) {
                                Intent home = new Intent(TeacherRegistrationClass.this, MainActivity.class);
                                // The intent action carries the server URL with "/home" appended.
                                home.setAction(ApiFactory.UCHI_SERVER_URL + "/home");
                                startActivity(home);
                                FlurryAgent.logEvent("Teacher registration class");
                                logger.logEvent("Teacher registration class");
                                finish();
                            }
                        } else {
                            // In name mode only the level id and the typed class name are sent.
                            TeacherRegistrationClassNameTask mClassTask = new TeacherRegistrationClassNameTask();
                            if ("true".equalsIgnoreCase(mClassTask.execute(childClass, mNameClass.getText().toString()).get(3, TimeUnit.SECONDS))) {
                                Intent home = new Intent(TeacherRegistrationClass.this, MainActivity.class);
                                home.setAction(ApiFactory.UCHI_SERVER_URL + "/home");
                                startActivity(home);
                                FlurryAgent.logEvent("Teacher registration class");
                                logger.logEvent("Teacher registration class");
                                finish();
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException | TimeoutException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A hidden name field means the screen is in number-plus-letter mode, so this
                // branch switches to name mode; the other branch switches back. Each branch sets
                // the button to the label of the opposite mode, underlined over its whole length.
                if (mNameClass.getVisibility() == View.GONE) {
                    findViewById(R.id.nameLabel).setVisibility(View.VISIBLE);
                    mNameClass.setVisibility(View.VISIBLE);
                    mNum.setVisibility(View.GONE);
                    findViewById(R.id.numLabel).setVisibility(View.GONE);
                    mLetter.setVisibility(View.GONE);
                    findViewById(R.id.letterLabel).setVisibility(View.GONE);

                    String string = getString(R.string.registration_teacher_class_btn2);
                    SpannableString content = new SpannableString(string);
                    content.setSpan(new UnderlineSpan(), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    changeBtn.setText(content);
                } else {
                    findViewById(R.id.nameLabel).setVisibility(View.GONE);
                    mNameClass.setVisibility(View.GONE);
                    mNum.setVisibility(View.VISIBLE);
                    findViewById(R.id.numLabel).setVisibility(View.VISIBLE);
                    mLetter.setVisibility(View.VISIBLE);
                    findViewById(R.id.letterLabel).setVisibility(View.VISIBLE);
                    String string = getString(R.string.registration_teacher_class_btn1);
                    SpannableString content = new SpannableString(string);
                    content.setSpan(new UnderlineSpan(), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    changeBtn.setText(content);
                }

            }
        });
        // This fetch also blocks the UI thread for up to 3 seconds.
        mLearningLevels = new LearningLevelTask();
        catnames = new ArrayList<String>();
        try {
            learningLevels = mLearningLevels.execute().get(3, TimeUnit.SECONDS);
            // The blank first entry makes the spinner start with no program chosen.
            catnames.add("");
            // preparation levels are listed first
            for (int i = 0; i < learningLevels.size(); i++) {
                if (learningLevels.get(i).getName().toLowerCase().contains("подготовка")) {
                    catnames.add(learningLevels.get(i).getName());
                }

            }
            // The second pass adds every other level, so server order is kept within each group.
            // For levels [1 класс, Подготовка к школе, 2 класс] the spinner shows "", "Подготовка
            // к школе", "1 класс", "2 класс".
            for (int i = 0; i < learningLevels.size(); i++) {
                if (!learningLevels.get(i).getName().toLowerCase().contains("подготовка")) {
                    catnames.add(learningLevels.get(i).getName());
                }

            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, catnames);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mProgramm.setAdapter(adapter);
            mProgramm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    // The selected name is matched to a level ignoring case, and the first match
                    // wins, so levels with the same name map to the earlier id. If no level
                    // matches, childClass keeps its previous value.
                    for (int i = 0; i < learningLevels.size(); i++) {
                        if (learningLevels.get(i).getName().equalsIgnoreCase(arg0.getSelectedItem().toString())) {
                            Log.d("SELECTED", "=" + arg0.getSelectedItem().toString());
                            childClass = learningLevels.get(i).getId().toString();
                            break;
                        }
                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            Log.e("ERR", "time is over");
            e.printStackTrace();
        }
        classesNum = new ArrayList<>();

        // The grade list runs from "0" to "11", twelve entries.
        for (int i = 0; i < 12; i++) {
            classesNum.add(String.valueOf(i));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, classesNum);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mNum.setAdapter(adapter);
        // Any touch opens the dropdown; returning false lets normal touch handling go on, so focus
        // and the cursor still work.
        mNum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mNum.showDropDown();
                return false;
            }
        });

        String classArray = "АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";
        classesLetter = new ArrayList<>();

        // Each character becomes its own item, so only a single letter from this alphabet passes
        // validation.
        for (int i = 0; i < classArray.length(); i++) {
            classesLetter.add(String.valueOf(classArray.charAt(i)));
        }
        adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, classesLetter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mLetter.setAdapter(adapter);
        mLetter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mLetter.showDropDown();
                return false;
            }
        });
        mLetter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString();
                // Lower-case input is replaced with its upper-case form, for example "б" becomes
                // "Б". setText runs this watcher again, but the text is then already upper case,
                // so the loop stops after one extra pass.
                if (!str.equals(str.toUpperCase())) {
                    String upper = str.toUpperCase();
                    mLetter.setText(upper);
                }
            }
        });

    }


    /**
     * Every visible field is checked rather than stopping at the first failure, so all invalid
     * fields get the error background at once. Fields that pass are reset to the normal
     * background.
     */
    Boolean isValidData() {
        Boolean result = true;
        if (mProgramm.getSelectedItem() == null || mProgramm.getSelectedItem().toString() == "") {
            mProgramm.setBackgroundResource(R.drawable.error_background);
            result = false;
        } else {
            mProgramm.setBackgroundResource(R.drawable.shop_cell_background);
        }

        if (mLetter.getVisibility() == View.VISIBLE) {
            // The text must exactly equal one list entry: "А" passes, while "АБ" or an empty field
            // fails. In the same way, "5" passes the number check and "12" fails.
            if (!classesLetter.contains(mLetter.getText().toString())) {
                mLetter.setBackgroundResource(R.drawable.error_background);
                result = false;
            } else {
                mLetter.setBackgroundResource(R.drawable.shop_cell_background);
            }
            if (!classesNum.contains(mNum.getText().toString())) {
                mNum.setBackgroundResource(R.drawable.error_background);
                result = false;
            } else {
                mNum.setBackgroundResource(R.drawable.shop_cell_background);
            }
        } else {
            // In name mode any text of at least one character is accepted, including only spaces;
            // the number and letter fields are not checked here.
            if (mNameClass.getText().length() < 1) {
                mNameClass.setBackgroundResource(R.drawable.error_background);
                result = false;
            } else {
                mNameClass.setBackgroundResource(R.drawable.shop_cell_background);
            }
        }
        return result;
    }
}
