/*
 * Shows the confirmation step of parent registration with one button. The button opens
 * ParentRegistrationCongrat, logs the same event name to Flurry and the Facebook logger, and
 * finishes this screen. Back leads to ChooseRegistration instead of the screen below this one.
 */
package ru.evtadex.uchi.Activity.registration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;

import ru.evtadex.uchi.Activity.registration.tasks.RegistrationConfirmToken;
import ru.evtadex.uchi.Activity.registration.tasks.RegistrationConfirmTokenTask;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.R;

public class ParentRegistrationConfirm extends Activity {
    private RegistrationConfirmTokenTask mTask = null;
    private RegistrationConfirmToken mTask2 = null;

    private Button mBtn;
    AppEventsLogger logger = null;

    @Override
    public void onBackPressed() {
        // Back starts ChooseRegistration and finishes this activity, so the registration flow
        // restarts at the choice screen rather than following the default back behaviour.
        Intent intent = new Intent(ParentRegistrationConfirm.this, ChooseRegistration.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The logger is created in onCreate, before the button can be tapped, because onClick uses
        // it without a null check.
        logger = AppEventsLogger.newLogger(this);
        Typeface tfRegular = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");
        Typeface tfBold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe-bold.ttf");
        setContentView(R.layout.activity_parent_registration_confirm);
        mBtn = (Button) findViewById(R.id.toCongrat);
        mTask = new RegistrationConfirmTokenTask();
        mTask2 = new RegistrationConfirmToken();

        ((TextView)findViewById(R.id.header)).setTypeface(tfBold);
        ((TextView)findViewById(R.id.subheader)).setTypeface(tfRegular);
        ((TextView)findViewById(R.id.subsubheader)).setTypeface(tfRegular);
        mBtn.setTypeface(tfBold);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ParentRegistrationConfirm.this,ParentRegistrationCongrat.class);
                startActivity(intent);
                FlurryAgent.logEvent("Register parent confirm");
                logger.logEvent("Register parent confirm");
                // finish() removes this screen from the back stack, so back from the
                // congratulations screen does not return here.
                finish();
            }
        });

    }
}
