/*
 * Registers a teacher account from an email typed twice and a password. The click on the next
 * button validates the inputs with isValidData, then runs TeacherRegistrationSelfTask and waits up
 * to three seconds for its string result. A result equal to "true" opens the congratulations
 * screen and logs analytics events, while any other string shows the two error rows. Enter on the
 * password field triggers the same click, and two further buttons open password recovery or the
 * login screen.
 */
package ru.evtadex.uchi.Activity.registration;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import ru.evtadex.uchi.Activity.LoginActivity;
import ru.evtadex.uchi.Activity.RecoverPass;
import ru.evtadex.uchi.Activity.registration.tasks.TeacherRegistrationSelfTask;
import ru.evtadex.uchi.Models.Registration.TeacherSelf;
import ru.evtadex.uchi.R;

/**
 * This activity registers the user as a teacher by email and password
 */
public class TeacherRegistrationActivity extends AppCompatActivity {

    private EditText mEmail1, mEmail2, mPass=null;
    private LinearLayout mError1, mError2=null;
    AppEventsLogger logger = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger = AppEventsLogger.newLogger(this);
        setContentView(R.layout.activity_teacher_registration);
        getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.abs_layout);
        // The caller can set the header text through the intent action; without an action a fixed
        // title is shown.
        if (getIntent().getAction()!=null) {
            String header = getIntent().getAction();
            TextView mTextview =
                    (TextView) getSupportActionBar().getCustomView().findViewById(R.id.mytext);
            mTextview.setText(header);
        } else {
            TextView mTextview =
                    (TextView) getSupportActionBar().getCustomView().findViewById(R.id.mytext);
            mTextview.setText("Решистрация учителя");
        }

        mEmail1 = (EditText) findViewById(R.id.email1);
        mEmail2 = (EditText) findViewById(R.id.email2);
        mPass = (EditText) findViewById(R.id.pass);
        mError1 = (LinearLayout) findViewById(R.id.erroeLine1);
        mError2 = (LinearLayout) findViewById(R.id.erroeLine2);

        findViewById(R.id.toNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isValidData()) {

                    TeacherRegistrationSelfTask myTask = new TeacherRegistrationSelfTask();
                    try {
                        // The first email field and the password are sent, with the password
                        // passed as both the second and third TeacherSelf arguments; get blocks
                        // the click handler for at most three seconds.
                        String myResult = myTask.execute(
                                new TeacherSelf(mEmail1.getText().toString(), mPass.getText().toString(), mPass.getText().toString())
                        ).get(3, TimeUnit.SECONDS);
                        Log.e("RESULT", "="+myResult);
                        // Only "true" in any letter case counts as success. If execute or get
                        // throws, the exception is only printed and neither the error rows nor the
                        // next screen appear.
                        if (myResult.equalsIgnoreCase("true")) {
                            Intent toCongrat = new Intent(TeacherRegistrationActivity.this, CongratTeacherRegistration.class);
                            // This activity is not finished here, so Back from the congratulations
                            // screen returns to the form.
                            startActivity(toCongrat);
                            FlurryAgent.logEvent("Teacher registration email entred");
                            logger.logEvent("Teacher registration email entred");
                        } else {
                            mError1.setVisibility(View.VISIBLE);
                            mError2.setVisibility(View.VISIBLE);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException | TimeoutException e) {
                        e.printStackTrace();
                    }
                }
                                  }
        });

        mPass.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter submits and is consumed, so the form is not sent
                // twice. Other keys and Enter's key-up return false and reach the field normally.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            findViewById(R.id.toNext).callOnClick();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        ((Button) findViewById(R.id.toReset)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toResetPassword = new Intent(TeacherRegistrationActivity.this, RecoverPass.class);
                startActivity(toResetPassword);
            }
        });

        ((Button) findViewById(R.id.toLogin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent toLogin = new Intent(TeacherRegistrationActivity.this, LoginActivity.class);
                startActivity(toLogin);
                // Finishing here replaces the registration screen with login instead of stacking
                // it beneath.
                finish();
            }
        });

        // The error rows start GONE and take no space; isValidData later sets them to INVISIBLE,
        // so after the first submit they keep their space in the layout even while hidden.
        mError1.setVisibility(View.GONE);
        mError2.setVisibility(View.GONE);
    }

    Boolean isValidData() {
        mError1.setVisibility(View.INVISIBLE);
        mError2.setVisibility(View.INVISIBLE);
        Boolean valid = true;
        if (!isValidEmailAddress(mEmail1.getText().toString())) {
            mEmail1.setBackgroundResource(R.drawable.error_background);
            return false;
        } else {
            mEmail1.setBackgroundResource(R.drawable.shop_cell_background);
        }
        if (!isValidEmailAddress(mEmail2.getText().toString())) {
            mEmail2.setBackgroundResource(R.drawable.error_background);
            return false;
        } else {
            mEmail2.setBackgroundResource(R.drawable.shop_cell_background);
        }
        if (!(mEmail1.getText().toString().equalsIgnoreCase(mEmail2.getText().toString()))) {
            mEmail1.setBackgroundResource(R.drawable.error_background);
            mEmail2.setBackgroundResource(R.drawable.error_background);
            valid = false;
        } else {
            mEmail1.setBackgroundResource(R.drawable.shop_cell_background);
            mEmail2.setBackgroundResource(R.drawable.shop_cell_background);
        }
        if(mPass.getText().length()<1) {
            mPass.setBackgroundResource(R.drawable.error_background);
            valid = false;
        } else {
            mPass.setBackgroundResource(R.drawable.shop_cell_background);
        }

        return valid;
    }

    private boolean isValidEmailAddress(String email) {
        String EMAIL_PATTERN = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        java.util.regex.Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }
}
