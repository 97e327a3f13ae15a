/*
 * Collects a teacher's first name, surname, patronymic and phone on one screen, and moves to the
 * school step only after the server accepts them. onCreate sets a custom action-bar title, binds
 * the four fields and wires the next button. The Enter key in the phone field routes to that same
 * button handler. The handler runs isValidData first, then sends a Teacher built from the four
 * texts through TeacherRegistrationSelfDataTask and waits for its reply. Only a reply equal to
 * "true", ignoring case, opens TeacherRegistrationSchool and logs the event to both analytics
 * services.
 */
package ru.evtadex.uchi.Activity.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ru.evtadex.uchi.Activity.registration.tasks.TeacherRegistrationSelfDataTask;
import ru.evtadex.uchi.Models.Registration.Teacher;
import ru.evtadex.uchi.R;

public class TeacherRegistrationSelf extends AppCompatActivity {
    /**
     * These references are assigned in onCreate, and both isValidData and the click handler read
     * them, so neither may run before onCreate has bound them.
     */
    private EditText mName;
    private EditText mSurname;
    private EditText mPatronymic;
    private EditText mPhone;

    {
        mPhone = null;
    }
    /**
     * Facebook event logger, created in onCreate for this activity and written to only after the
     * server accepts the data.
     */
    AppEventsLogger logger = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger = AppEventsLogger.newLogger(this);

        setContentView(R.layout.activity_teacher_registration_self);
        // Replacing all display options with DISPLAY_SHOW_CUSTOM hides the default title and shows
        // only the custom layout, whose text view carries the screen title set below.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.abs_layout);
        TextView textView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        textView.setText("Личные данные");
        mName = (EditText) findViewById(R.id.name);
        mSurname = (EditText) findViewById(R.id.surname);
        mPatronymic = (EditText) findViewById(R.id.patronymic);
        mPhone = (EditText) findViewById(R.id.phone);


        findViewById(R.id.toNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Invalid input stops here with the empty fields already highlighted, and nothing
                // is sent.
                if (isValidData()) {

                    TeacherRegistrationSelfDataTask teacherRegistrationSelfDataTask = new TeacherRegistrationSelfDataTask();

                    try {
                        // get() waits for the task to finish, at most 3 seconds, so the reply is
                        // known before it is checked.
                        String resp = teacherRegistrationSelfDataTask.execute(new Teacher(mName.getText().toString(), mSurname.getText().toString(), mPatronymic.getText().toString(), mPhone.getText().toString())).get(3, TimeUnit.SECONDS);
                        // Any other reply, including "false", leaves the user on this screen with
                        // no message.
                        if (resp.equalsIgnoreCase("true")) {

                            Intent i = new Intent(TeacherRegistrationSelf.this, TeacherRegistrationSchool.class);
                            startActivity(i);


                            FlurryAgent.logEvent("Teacher registration self data");
                            logger.logEvent("Teacher registration self data");

                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException | TimeoutException e) {
                        e.printStackTrace();
                    }


                }
            }
        });

        mPhone.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is handled, so one press, which also delivers a
                // key-up, submits once; returning true consumes the event.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    findViewById(R.id.toNext).callOnClick();

                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Checks every field instead of stopping at the first empty one, so each empty field turns red
     * and each filled one gets its normal background back after an earlier failed try. Returns
     * true only if all four fields have at least one character. For example, a blank patronymic
     * alone gives false, with only that field marked. Whitespace counts as content.
     */
    Boolean isValidData() {
        Boolean isValid = true;

        if (mName.getText().length() < 1) {
            mName.setBackgroundResource(R.drawable.error_background);
            isValid = false;
        }
        else {
            mName.setBackgroundResource(R.drawable.shop_cell_background);
        }

        if (mSurname.getText().length() < 1){
            mSurname.setBackgroundResource(R.drawable.error_background);
            isValid = false;
        }
        else {
            mSurname.setBackgroundResource(R.drawable.shop_cell_background);
        }

        if (mPatronymic.getText().length() < 1){
            mPatronymic.setBackgroundResource(R.drawable.error_background);
            isValid = false;
        }
        else {
            mPatronymic.setBackgroundResource(R.drawable.shop_cell_background);
        }

        if (mPhone.getText().length() < 1) {
            mPhone.setBackgroundResource(R.drawable.error_background);
            isValid = false;
        }
        else {
            mPhone.setBackgroundResource(R.drawable.shop_cell_background);
        }
        return isValid;
    }
}
