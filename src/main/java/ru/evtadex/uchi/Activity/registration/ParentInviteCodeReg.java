/*
 * Completes a parent's registration from an invite code that arrives as the InvCode extra, which
 * ParentRegistration sets after the code passes its check. On creation it asks
 * InvateRegistrationChildName for the name tied to the code, and shows the name only when the task
 * returns something other than BAD. A click first fetches a token for the code, then sends the
 * token, the code and the five form fields to InviteRegistrationTask. Only an OK result clears the
 * registration screens and opens MainActivity. Each network step is a separate task whose result
 * is awaited for at most 3 seconds.
 */
package ru.evtadex.uchi.Activity.registration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ru.evtadex.uchi.Activity.MainActivity;
import ru.evtadex.uchi.Activity.registration.tasks.InvateRegistrationChildName;
import ru.evtadex.uchi.Activity.registration.tasks.InvateRegistrationToken;
import ru.evtadex.uchi.Activity.registration.tasks.InviteRegistrationTask;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.R;

public class ParentInviteCodeReg extends Activity {
    private EditText mSurname;
    private EditText mName;
    private EditText mMiddle;
    private EditText mEmail;
    private EditText mPass;
    private Button mBtn;
    /**
     * Read once in onCreate from the InvCode extra and passed to all three tasks; it is null when
     * the extra is absent.
     */
    private String inv_code;
    AppEventsLogger logger = null;
    /**
     * A new task object is created for each attempt because an AsyncTask instance can be executed
     * only once.
     */
    private InviteRegistrationTask mSecondTask = null;
    private InvateRegistrationToken mFirstTask = null;
    private InvateRegistrationChildName mNameTask = null;
    private TextView mNameLabel = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger =  AppEventsLogger.newLogger(this);
        Typeface circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");
        Typeface circeBold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe-bold.ttf");
        setContentView(R.layout.activity_parent_invite_code_reg);
        inv_code = this.getIntent().getStringExtra("InvCode");
        Log.e("INV", "after =" + inv_code);
        mBtn = (Button) findViewById(R.id.toRegistration);
        mSurname = (EditText) findViewById(R.id.invite_surname);
        mName = (EditText) findViewById(R.id.invite_name);
        mMiddle = (EditText) findViewById(R.id.invite_parents);
        mEmail = (EditText) findViewById(R.id.invite_email);
        mPass = (EditText) findViewById(R.id.invite_pass);
        mNameLabel = (TextView) findViewById(R.id.childName);
        // Hidden until the child-name lookup below returns a usable name.
        mNameLabel.setVisibility(View.GONE);
        mBtn.setTypeface(circeBold);
        mSurname.setTypeface(circe);
        mName.setTypeface(circe);
        mMiddle.setTypeface(circe);
        mEmail.setTypeface(circe);
        mNameLabel.setTypeface(circe);
        mPass.setTypeface(circe);
        TextView head = (TextView) findViewById(R.id.header);
        head.setTypeface(circeBold);
        TextView lab6 = (TextView) findViewById(R.id.surnameLabel);
        lab6.setTypeface(circe);
        TextView lab1 = (TextView) findViewById(R.id.nameLabel);
        lab1.setTypeface(circe);
        TextView lab2 = (TextView) findViewById(R.id.parentLabel);
        lab2.setTypeface(circe);
        TextView lab3 = (TextView) findViewById(R.id.emailLabel);
        lab3.setTypeface(circe);
        TextView lab5 = (TextView) findViewById(R.id.passLabel);
        lab5.setTypeface(circe);

        mNameTask = new InvateRegistrationChildName();
        try {
            Log.e("PARCOD", "code =" + inv_code);
            // get blocks the calling thread, here the UI thread during onCreate, for up to 3
            // seconds. A timeout or task failure is only printed, and the label stays hidden.
            String name = mNameTask.execute(inv_code).get(3, TimeUnit.SECONDS);
            // BAD is the value the code treats as a failed lookup; any other string is shown as
            // the child's name.
            if (!name.equals("BAD")) {
                mNameLabel.setText(name);
                mNameLabel.setVisibility(View.VISIBLE);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException | TimeoutException e) {
            e.printStackTrace();
        }
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both tasks are recreated on every click, so repeated clicks never reuse a
                // finished task.
                mFirstTask = new InvateRegistrationToken();
                mSecondTask = new InviteRegistrationTask();
                try {
                    // The token request waits up to 3 seconds. If it returns BAD, the click ends
                    // with only a log line and the form stays as it is.
                    String token = mFirstTask.execute(inv_code).get(3, TimeUnit.SECONDS);
                    Log.e("PICR", "token received");
                    if (token.equals("BAD")) {
                        Log.e("PICR", "token is BAD");
                    } else {
                        // The argument order is token, invite code, surname, name, middle field,
                        // email, password. It matters because execute passes them as one plain
                        // array.
                        String result = mSecondTask.execute(token, inv_code, mSurname.getText().toString(), mName.getText().toString(),
                                mMiddle.getText().toString(), mEmail.getText().toString(), mPass.getText().toString()).get(3, TimeUnit.SECONDS);
                        mSecondTask.cancel(true);
                        // Any result other than OK leaves the user on this screen with no message.
                        if (result.equals("OK")) {
                            // finishAffinity closes this activity and those below it with the same
                            // affinity in the current task, so Back from MainActivity does not
                            // return to the registration screens. The analytics events are logged
                            // before MainActivity starts.
                            ParentInviteCodeReg.this.finishAffinity();
                            Intent intent = new Intent(ParentInviteCodeReg.this, MainActivity.class);
                            FlurryAgent.logEvent("Register parent by code created");
                            logger.logEvent("Register parent by code created");
                            startActivity(intent);
                            finish();
                        }
                    }
                    // Skipped when get throws, since control then jumps to the catch blocks.
                    mFirstTask.cancel(true);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException | TimeoutException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
