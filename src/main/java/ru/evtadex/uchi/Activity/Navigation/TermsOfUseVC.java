/*
 * Shows the terms-of-use layout with the header in the Circe font. On every start it sets up the
 * nav bar and locks phones, but not tablets, to landscape.
 */
package ru.evtadex.uchi.Activity.Navigation;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import ru.evtadex.uchi.Activity.TemplateActivity;
import ru.evtadex.uchi.Helpers.Helper;
import ru.evtadex.uchi.Helpers.NavBar;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.R;

public class TermsOfUseVC extends TemplateActivity {

    private Typeface circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_use_vc);
        ((TextView)findViewById(R.id.header)).setTypeface(circe);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not just at creation, so returning to the screen repeats the setup.
        NavBar.setNavBar(this);
        if(!Helper.isTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

}
