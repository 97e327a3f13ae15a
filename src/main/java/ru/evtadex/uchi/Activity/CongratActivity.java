/*
 * Shows a payment-success screen: it applies bundled fonts to the header, message and button, and
 * displays the message text passed in the launching intent. It logs a success event to Flurry and
 * to Facebook's event logger on first creation. On the button action it either closes itself or
 * opens a main screen, depending on account state and which message is shown.
 */
package ru.evtadex.uchi.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;

import ru.evtadex.uchi.Activity.Navigation.MainVC;
import ru.evtadex.uchi.Helpers.NavBar;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.Models.Navigation.AccountSingleton;
import ru.evtadex.uchi.R;

public class CongratActivity extends TemplateActivity {
    TextView mText;
    String mytext = "";
    AppEventsLogger logger = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger = AppEventsLogger.newLogger(this);

        Typeface tfReg = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");
        Typeface tfBold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe-bold.ttf");

        setContentView(R.layout.activity_congrat);
        mText = (TextView)findViewById(R.id.congratMessage);
        TextView textTitle = (TextView) findViewById(R.id.header);
        Button textButton = (Button) findViewById(R.id.toMainButton);

        textTitle.setTypeface(tfBold);
        textButton.setTypeface(tfBold);
        mText.setTypeface(tfReg);

        // Get the Intent that started this activity and extract the string
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras, the message view keeps whatever text the layout gives it and mytext
        // stays empty, so toMain compares against that layout text.
        if(extras != null) {
            mytext = extras.getString("MessageText");
            mText.setText(mytext);
        }

        // Logged once per payment, not again when the activity is recreated.
        if (savedInstanceState == null) {
            FlurryAgent.logEvent("Payment success");
            logger.logEvent("Payment success");
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        NavBar.setNavBar(this);
    }

    public void toMain(View view) {
        Intent mainScreen;
        if(AccountSingleton.getAccount()!=null) {
            // A signed-in account whose shown message equals one of the four subscription-success
            // strings just finishes, returning to the screen beneath in the back stack instead of
            // starting a new one.
            if(mText.getText().equals(getResources().getString(R.string.subscription_success_countonthefly))
                    || mText.getText().equals(getResources().getString(R.string.subscription_success_chocolate))
                    || mText.getText().equals(getResources().getString(R.string.subscription_success_transfusion))
                    || mText.getText().equals(getResources().getString(R.string.subscription_success_pentamino))) {
                finish();
                return;
            } else {
                mainScreen = new Intent(this, MainVC.class);
            }
        } else {
            // With no account, control goes to MainActivity rather than MainVC, and this screen is
            // then finished so Back does not return to it.
            mainScreen = new Intent(this, MainActivity.class);
        }
        startActivity(mainScreen);
        // Destroy this activity
        finish();
    }
}
