/*
 * Collects a parent's own details on the registration screen and registers a new parent account
 * together with the child data passed in by the previous screen. onCreate reads the gender,
 * learning level and child name and surname from the launching intent, binds the form fields and
 * attaches the click handler and a space-stripping filter on the password field. A click validates
 * the form and runs ParentNewRegiserTask, waiting up to three seconds for a LoginPass. A result
 * with a login clears the task stack and opens ParentRegistrationSelectActivity with the entered
 * data and the returned credentials; otherwise an error is shown or logged.
 */
package ru.evtadex.uchi.Activity.registration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ru.evtadex.uchi.Activity.registration.tasks.ParentNewRegiserTask;
import ru.evtadex.uchi.Models.LoginPass;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.R;

public class ParentRegistrationSelf extends Activity {

    /**
     * Intent extra keys: the first four are read from the launching intent, and the rest are
     * written for ParentRegistrationSelectActivity, so they must match the keys that screen reads.
     */
    private static final String EXTRA_GENDER = "gender";
    private static final String EXTRA_LEVEL = "learning_level";
    private static final String EXTRA_CH_NAME = "child_name";
    private static final String EXTRA_CH_SURNAME = "child_surname";
    private static final String EXTRA_P_NAME = "parent_name";
    private static final String EXTRA_P_LNAME = "parent_last_name";
    private static final String EXTRA_P_MNAME = "parent_middle_name";
    private static final String EXTRA_EMAIL = "email";
    private static final String EXTRA_LOGIN = "login";
    private static final String EXTRA_PASS = "password";

    private EditText mParentName, mParentSurname, mParentMiddlename, mParentEmail, mParentPass, mPhone;
    /**
     * Filled from the launching intent in onCreate; getStringExtra gives null for any missing
     * extra, and that null is passed on to the task and the next screen as is.
     */
    private String gender, learning_level, child_name, child_surname;
    private Button mBtn;
    /**
     * A new task is created on every click, and the click always ends by calling cancel on it.
     */
    private ParentNewRegiserTask mTask = null;
    AppEventsLogger logger = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger = AppEventsLogger.newLogger(ParentRegistrationSelf.this);
        // Both typefaces are loaded from the application context's assets and applied to the
        // labels, button and inputs once the layout is inflated and the click handler is attached.
        Typeface circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");
        Typeface bold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe-bold.ttf");
        setContentView(R.layout.activity_parent_registration_self);
        mParentName = (EditText) findViewById(R.id.selfName);
        mParentSurname = (EditText) findViewById(R.id.selfSurname);
        mParentMiddlename = (EditText) findViewById(R.id.selfMiddleName);
        mParentEmail = (EditText) findViewById(R.id.selfEmail);
        mParentPass = (EditText) findViewById(R.id.selfPass);
        mPhone = (EditText) findViewById(R.id.phone);

        // These four values come from the previous registration step and are not shown in this
        // form.
        gender = getIntent().getStringExtra(EXTRA_GENDER);
        learning_level = getIntent().getStringExtra(EXTRA_LEVEL);
        child_name = getIntent().getStringExtra(EXTRA_CH_NAME);
        child_surname = getIntent().getStringExtra(EXTRA_CH_SURNAME);
        mBtn = (Button) findViewById(R.id.toRegistration);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("RES", "button clicked");
                mTask = new ParentNewRegiserTask();
                boolean cancel = false;
                // validate password first, then email; the name is only checked when the email is valid
                if (mParentPass.getText().length() < 1) {
                    mParentPass.setError(getString(R.string.error_field_required));
                    cancel = true;
                } else if (isEmailValid(mParentEmail.getText().toString())) {
                    if (mParentName.getText().length()<1) {
                        mParentName.setError("Введите имя");
                        cancel = true;
                    }
                } else {
                    mParentEmail.setError(getString(R.string.error_invalid_login));
                    cancel = true;
                }
                if (!cancel) {
                    // Starts as null so that any exception from execute or get leaves it null,
                    // which the check below treats as a failed registration.
                    LoginPass mID = null;
                    try {
                        Log.e("RES", "execute task");
                        // The task reads its arguments by position: level, child name, child
                        // surname, gender, parent name, surname, middle name, email, password,
                        // phone. get() waits at most 3 seconds for the result, and if it is
                        // interrupted, fails or times out, mID stays null.
                        mID = mTask.execute(learning_level, child_name, child_surname, gender,
                                mParentName.getText().toString(), mParentSurname.getText().toString(), mParentMiddlename.getText().toString(),
                                mParentEmail.getText().toString(), mParentPass.getText().toString(), mPhone.getText().toString()).get(3, TimeUnit.SECONDS);
                        Log.e("RES", "execute task finish");
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException | TimeoutException e) {
                        e.printStackTrace();
                    }
                    // A null result, whether from a timeout, an exception or the task itself, is
                    // reported on the email field with the already-registered message.
                    if (mID !=null) {
                        if (mID.getLogin()!=null) {
                            // finishAffinity finishes this activity and the ones below it in the
                            // task that share its affinity, so Back from the next screen does not
                            // return to the registration steps.
                            finishAffinity();
                            Intent intent = new Intent(ParentRegistrationSelf.this, ParentRegistrationSelectActivity.class);
                            intent.putExtra(EXTRA_CH_NAME, child_name);
                            intent.putExtra(EXTRA_CH_SURNAME, child_surname);
                            intent.putExtra(EXTRA_P_NAME, mParentName.getText().toString());
                            intent.putExtra(EXTRA_P_LNAME, mParentSurname.getText().toString());
                            intent.putExtra(EXTRA_P_MNAME, mParentMiddlename.getText().toString());
                            intent.putExtra(EXTRA_EMAIL, mParentEmail.getText().toString());
                            intent.putExtra(EXTRA_LOGIN, mID.getLogin());
                            // The login and password come from the server's LoginPass rather than
                            // from the form, so the next screen receives the credentials the task
                            // returned.
                            intent.putExtra(EXTRA_PASS, mID.getPassword());
                            Log.e("LOG", "Login=" + mID.getLogin());
                            FlurryAgent.logEvent("Register new parent by self data");
                            logger.logEvent("Register new parent by self data");
                            startActivity(intent);
                            mTask.cancel(true);
                            finish();
                        } else {
                            Log.e("RES", "something going wrong with=" + mID);

                        }
                    } else {
                        mParentEmail.setError(getString(R.string.error_email_already));
                        Log.e("RES", "something going wrong with=" + mID);
                    }
                }
                // Runs on every click, including when validation failed and the task was never
                // executed.
                mTask.cancel(true);
            }
        });

//set fonts
        ((TextView) findViewById(R.id.header)).setTypeface(bold);
        ((TextView) findViewById(R.id.subheader)).setTypeface(circe);
        mBtn.setTypeface(bold);
        ((TextView) findViewById(R.id.textView7)).setTypeface(circe);
        ((TextView) findViewById(R.id.phoneLabel)).setTypeface(circe);
        ((TextView) findViewById(R.id.nameLabel)).setTypeface(circe);
        ((TextView) findViewById(R.id.surnameLabel)).setTypeface(circe);
        ((TextView) findViewById(R.id.middlenameLabel)).setTypeface(circe);
        ((TextView) findViewById(R.id.nameLabel)).setTypeface(circe);
        ((TextView) findViewById(R.id.emailLabel)).setTypeface(circe);
        mParentPass.setTypeface(circe);
        mParentEmail.setTypeface(circe);
        mParentName.setTypeface(circe);
        mParentSurname.setTypeface(circe);

        // strips spaces from the password input
        InputFilter filter = new InputFilter() {
            // Returning null tells the EditText to accept the typed or pasted text unchanged;
            // returning a sequence replaces it. Pasting "ab cd" gives back "abcd", while "abcd"
            // gives null.
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {

                // The builder is sized to the incoming range and collects every character except
                // spaces.
                StringBuilder builder = new StringBuilder(end - start);

                boolean allowed = true;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (isCharAllowed(c))
                        builder.append(c);
                    else
                        allowed = false;
                }
                if (allowed)
                    return null;
                else {
                    // When the source carries spans, they are copied onto the filtered text so its
                    // styling is not lost.
                    if (source instanceof Spanned) {
                        SpannableString sp = new SpannableString(builder);
                        TextUtils.copySpansFrom((Spanned) source, start,
                                builder.length(), null, sp, 0);
                        return sp;
                    } else {
                        return builder;
                    }
                }
            }

            private boolean isCharAllowed(char c) {
                if (c==' ') {
                    return false;
                } else {
                    return true;
                }
            }
        };

        mParentPass.setFilters(new InputFilter[] { filter });

    }
    private boolean isEmailValid(String mail) {
        if ((mail == null) || (TextUtils.isEmpty(mail)) || (!Patterns.EMAIL_ADDRESS.matcher(mail).matches())) {
            return false;
        } else return true;

    }



}
