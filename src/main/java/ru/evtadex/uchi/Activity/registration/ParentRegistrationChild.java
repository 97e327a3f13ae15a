/*
 * Collects a child's gender, class, first name and surname, then hands them to
 * ParentRegistrationSelf as intent extras. onCreate sets fonts and listeners, then loads the class
 * list by blocking for up to 3 seconds on LearningLevelTask. The two spinner listeners write the
 * user's choices into the childGender and childClass fields. The button runs isValidData, which
 * marks each bad field, and only when every check passes does it build the intent and log the
 * event to Flurry and the Facebook logger. ChildRegistrationTask wraps ParentRegistrationChildTask
 * with a full-screen dialog while it starts.
 */
package ru.evtadex.uchi.Activity.registration;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ru.evtadex.uchi.Activity.registration.tasks.LearningLevelTask;
import ru.evtadex.uchi.Activity.registration.tasks.ParentRegistrationChildTask;
import ru.evtadex.uchi.Activity.registration.tasks.RegistrationTokenTask;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.Models.Registration.LearningLevel;
import ru.evtadex.uchi.R;

public class ParentRegistrationChild extends Activity {
    private Spinner mChildClass;
    private Spinner mChildSex;
    private Button mBtn;
    private EditText mChildName;
    private EditText mChildSurname;
    AppEventsLogger logger = null;

    /**
     * Both task fields get fresh instances in every onStart, so each return to this screen holds
     * tasks that have not yet run.
     */
    private ChildRegistrationTask mTask = null;
    private RegistrationTokenTask mFirstTask = null;

    /**
     * "BAD" marks a choice not yet made. The spinner listeners overwrite childGender and
     * childClass, while childName and childSurname keep this value because the button reads the
     * EditTexts directly.
     */
    private String childGender = "BAD";
    private String childClass = "BAD";
    private String childName = "BAD";
    private String childSurname = "BAD";

    /**
     * Set from LearningLevelTask in onCreate, and stays null if the task returns null, fails or
     * times out. The class listener reads it to map a shown name back to its id.
     */
    private List<LearningLevel> learningLevels;

    @Override
    public void onStart() {
        super.onStart();
        mTask = new ChildRegistrationTask();
        mFirstTask = new RegistrationTokenTask();
        mBtn.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger = AppEventsLogger.newLogger(this);
        Typeface tfRegular = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");
        Typeface tfBold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe-bold.ttf");
        setContentView(R.layout.activity_parent_registration_child);
        mChildName = (EditText) findViewById(R.id.childName);
        mChildSurname = (EditText) findViewById(R.id.childSurname);
        mChildClass = (Spinner) findViewById(R.id.childClass);
        mChildSex = (Spinner) findViewById(R.id.childGender);
        mBtn = (Button) findViewById(R.id.toRegistration);

        mChildName.setTypeface(tfRegular);
        mChildSurname.setTypeface(tfRegular);
        mBtn.setTypeface(tfBold);
        ((TextView)findViewById(R.id.header)).setTypeface(tfBold);
        ((TextView)findViewById(R.id.subheader)).setTypeface(tfRegular);
        ((TextView)findViewById(R.id.classLabel)).setTypeface(tfRegular);
        ((TextView)findViewById(R.id.genderLabel)).setTypeface(tfRegular);
        ((TextView)findViewById(R.id.nameLabel)).setTypeface(tfRegular);
        ((TextView)findViewById(R.id.surnameLabel)).setTypeface(tfRegular);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.gender_array,android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mChildSex.setAdapter(adapter);


        // Gender is stored as the spinner position, not as the shown text: position 0 gives "BAD"
        // and position 2 gives "2".
        mChildSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position==0) {
                    //выбрана ОШИБКА
                    childGender = "BAD";
                } else {
                    childGender = String.valueOf(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent or stored when validation fails; the red backgrounds set by
                // isValidData are the only feedback.
                if(isValidData()) {
                    Intent intent = new Intent(ParentRegistrationChild.this,ParentRegistrationSelf.class);
                    intent.putExtra("gender", childGender);
                    intent.putExtra("learning_level", childClass);
                    // Name and surname are read at tap time. Only the name is required by
                    // isValidData; the surname is passed as typed, even if empty.
                    intent.putExtra("child_name", String.valueOf(mChildName.getText()));
                    intent.putExtra("child_surname", String.valueOf(mChildSurname.getText()));

                    FlurryAgent.logEvent("Register parent by self child");
                    logger.logEvent("Register parent by self child");
                    startActivity(intent);
                }
            }
        });

        LearningLevelTask mLearningLevels = new LearningLevelTask();
        try {
            // get(3, SECONDS) blocks onCreate on the main thread until the levels arrive or 3
            // seconds pass. On timeout or failure the class spinner gets no adapter, so its
            // selected item stays null and isValidData rejects it.
            learningLevels = mLearningLevels.execute().get(3, TimeUnit.SECONDS);
            if (learningLevels == null) {
                return;
            }
            // Levels named "класс" go last, sorted; the empty entry comes first
            List<String> classListOne = new ArrayList<>();
            List<String> classListTwo = new ArrayList<>();
            // The empty first entry is the spinner's initial selection and the value isValidData
            // treats as unchosen.
            classListOne.add("");
            for (LearningLevel learningLevel : learningLevels) {
                if(learningLevel.getName().contains("класс")) {
                    classListTwo.add(learningLevel.getName());
                } else {
                    classListOne.add(learningLevel.getName());
                }
            }
            // Sorting uses plain string order. With levels "Дошкольник", "2 класс" and "1 класс",
            // the list becomes "", "Дошкольник", "1 класс", "2 класс"; a "10 класс" would sort
            // before "2 класс".
            Collections.sort(classListTwo);
            classListOne.addAll(classListTwo);
            ArrayAdapter<String> mLearningLevelSpinner = new ArrayAdapter<>(this,
                    android.R.layout.simple_spinner_item, classListOne);
            mLearningLevelSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mChildClass.setAdapter(mLearningLevelSpinner);
            mChildClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Maps the shown name back to its level by a case-insensitive name match and
                    // stores that level's id as a string. The empty entry matches no level unless
                    // some level has an empty name, so selecting it leaves childClass at its
                    // previous value.
                    for (int i = 0; i < learningLevels.size(); i++) {
                        if (learningLevels.get(i).getName().equalsIgnoreCase(parent.getSelectedItem().toString())) {
                            Log.d("SELECTED", "=" + parent.getSelectedItem().toString());
                            childClass = learningLevels.get(i).getId().toString();
                            break;
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } catch (InterruptedException | ExecutionException e) {
            // Interruption or failure is only logged; the activity stays open without a class
            // list.
            e.printStackTrace();
        } catch (TimeoutException e) {
            Log.e("ERR", "time is over");
            e.printStackTrace();
        }

    }

    /**
     * Runs all three checks without stopping at the first failure. Every empty field gets the
     * error background in one pass, and a corrected field returns to the normal one. The gender
     * spinner counts as unchosen only when its shown text is empty.
     */
    Boolean isValidData() {
        Boolean answer = true;
        if(mChildSex.getSelectedItem().toString().equalsIgnoreCase("")) {
            mChildSex.setBackgroundResource(R.drawable.error_background);
            answer = false;
        } else {
            mChildSex.setBackgroundResource(R.drawable.shop_cell_background);
        }
        // getSelectedItem is null when the class spinner has no adapter, which happens when the
        // level list did not load.
        Object selectedClass = mChildClass.getSelectedItem();
        if(selectedClass == null || selectedClass.toString().equalsIgnoreCase("")) {
            mChildClass.setBackgroundResource(R.drawable.error_background);
            answer = false;
        } else {
            mChildClass.setBackgroundResource(R.drawable.shop_cell_background);
        }
        if(mChildName.getText().toString().equalsIgnoreCase("")) {
            mChildName.setBackgroundResource(R.drawable.error_background);
            answer = false;
        } else {
            mChildName.setBackgroundResource(R.drawable.shop_cell_background);
        }
        return answer;
    }

    /**
     * Shows a full-screen translucent dialog before the background work and closes it as that work
     * begins. Otherwise it defers to ParentRegistrationChildTask for the work and the result.
     */
    private class ChildRegistrationTask extends ParentRegistrationChildTask implements DialogInterface.OnCancelListener {
        private Dialog dialog = null;

        @Override
        protected void onPreExecute() {
            dialog = new Dialog(ParentRegistrationChild.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            dialog.dismiss();
            return super.doInBackground(params);
        }

        @Override
        protected void onPostExecute(final String success) {
            super.onPostExecute(success);
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // cancel(true) stops the task and allows its worker thread to be interrupted.
            cancel(true);
        }

    }



}
