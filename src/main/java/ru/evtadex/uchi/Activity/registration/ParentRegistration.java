/*
 * Lets a parent either start self-registration or enter an invite code. The button stored in
 * mBtnCode opens ParentRegistrationChild directly. The button stored in mBtnSelf runs checkCode,
 * which validates the code through InvateCodeCheck and, on success, opens ParentInviteCodeReg with
 * the code as the InvCode extra. An error label appears when the check does not pass.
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

import ru.evtadex.uchi.Activity.registration.tasks.InvateCodeCheck;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.R;

public class ParentRegistration extends Activity {
    private Button mBtnCode;
    private Button mBtnSelf;
    private EditText mCode;
    private TextView mError;
    AppEventsLogger logger = null;
    /**
     * Replaced by a new task on every check, since one task can run only once.
     */
    private  InvateCodeCheck mSecond = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger =  AppEventsLogger.newLogger(this);
        Typeface circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");
        Typeface circeBold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe-bold.ttf");
        setContentView(R.layout.activity_parent_registration);
        mBtnSelf = (Button) findViewById(R.id.toSelfRegistration);
        mBtnCode = (Button) findViewById(R.id.toRegistration);
        mCode = (EditText) findViewById(R.id.invite_code);
        mError = (TextView) findViewById(R.id.codeError);
        // mError and codeError below refer to the same view, so the error text starts hidden and
        // gets its font through the second reference.
        mError.setVisibility(View.GONE);
        TextView descr = (TextView) findViewById(R.id.subheader);
        descr.setTypeface(circe);
        TextView header = (TextView) findViewById(R.id.header);
        header.setTypeface(circeBold);
        TextView codeError = (TextView) findViewById(R.id.codeError);
        codeError.setTypeface(circe);
        mBtnSelf.setTypeface(circeBold);
        mBtnCode.setTypeface(circe);
        mCode.setTypeface(circe);

        // This listener is the path without a code: it logs the self-registration event and opens
        // ParentRegistrationChild.
        mBtnCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParentRegistration.this, ParentRegistrationChild.class);
                FlurryAgent.logEvent("Register parent by self");
                logger.logEvent("Register parent by self");
                startActivity(intent);
            }
        });

        // Clicking this button runs the invite code check.
        mBtnSelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                checkCode();
            }
        });
    }

    /**
     * Does nothing when the field is empty. The check waits at most 3 seconds for the task's
     * result; a failed or late check shows the error label.
     */
    private void checkCode(){
        try {
            // The text length is checked before any task is created, so an empty field neither
            // starts a task nor shows the error.
            if (mCode.getText().length() > 0) {
                mSecond = new InvateCodeCheck();
                String result = mSecond.execute(mCode.getText().toString()).get(3, TimeUnit.SECONDS);
                Log.d("RESULT", "result =" + result);
                mSecond.cancel(true);
                // Uses contains, not equals, so any result with OK anywhere in it passes; for
                // example, both OK and OK followed by extra text open the next screen.
                if (result.contains("OK")) {
                    Intent intent = new Intent(ParentRegistration.this, ParentInviteCodeReg.class);
                    // The code is read from the field again here, and ParentInviteCodeReg reads it
                    // back under the same InvCode key.
                    intent.putExtra("InvCode", mCode.getText().toString());
                    FlurryAgent.logEvent("Register parent by code");
                    logger.logEvent("Register parent by code");
                    startActivity(intent);
                } else {
                    // Once shown, the label is hidden again only when onCreate runs, so it stays
                    // visible across later attempts.
                    mError.setVisibility(View.VISIBLE);
                }
            }

        } catch (InterruptedException e) {
            // An interrupted wait is only printed; unlike the other two failures, it leaves the
            // error label as it was.
            e.printStackTrace();
        } catch (ExecutionException | TimeoutException e) {
            e.printStackTrace();
            mError.setVisibility(View.VISIBLE);
        }
    }
}
