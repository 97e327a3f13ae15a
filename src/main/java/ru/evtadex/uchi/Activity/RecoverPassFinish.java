/*
 * Shows the confirmation after a password reset request and sends the user back to the login
 * screen with a fresh back stack.
 */
package ru.evtadex.uchi.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ru.evtadex.uchi.Helpers.Helper;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.R;

public class RecoverPassFinish extends Activity{

    private Button mBtn = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");
        Typeface circeBold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe-bold.ttf");
        setContentView(R.layout.activity_recover_pass_finish);
        mBtn = (Button) this.findViewById(R.id.finishRecovery);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity. The recovery screens are gone before LoginActivity starts, so back
                // does not lead into them.
                finishAffinity();
                Intent intent = new Intent(RecoverPassFinish.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        ((TextView)this.findViewById(R.id.header)).setTypeface(circeBold);
        ((TextView)this.findViewById(R.id.subheader)).setTypeface(circe);
        mBtn.setTypeface(circeBold);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Non-tablet devices are held in landscape, as on the other recovery screen.
        if (!Helper.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

}
