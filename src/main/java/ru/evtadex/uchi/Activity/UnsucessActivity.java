/*
 * Shows the failed-payment message and reports the failure to Flurry and to Facebook App Events.
 */
package ru.evtadex.uchi.Activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;

import ru.evtadex.uchi.Helpers.Helper;
import ru.evtadex.uchi.Helpers.NavBar;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.R;

public class UnsucessActivity extends TemplateActivity {
    AppEventsLogger logger = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The logger is created before anything else so that it exists when the failure event is
        // sent below.
        logger = AppEventsLogger.newLogger(this);

        super.onCreate(savedInstanceState);
        Typeface circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");
        Typeface circeBold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe-bold.ttf");
        setContentView(R.layout.activity_unsucess);
        ((TextView)findViewById(R.id.textMessage)).setTypeface(circeBold);
        ((TextView)findViewById(R.id.textView)).setTypeface(circe);
        // Both events are sent from onCreate, so a recreated activity reports the failure again.
        FlurryAgent.logEvent("Payment unsuccess");
        logger.logEvent("Payment unsuccess");
        // On phones the illustration is hidden and only the text is shown.
        if (!Helper.isTablet(this)) {
            findViewById(R.id.imageView).setVisibility(View.GONE);
        }
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The navigation bar is applied on every start, not only on creation.
        NavBar.setNavBar(this);
    }
}
