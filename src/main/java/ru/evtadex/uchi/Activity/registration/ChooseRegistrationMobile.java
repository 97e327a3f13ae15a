/*
 * Builds the phone version of the registration choice screen. It picks a landscape or portrait
 * layout and fills three alike sections (educator, teacher, parent) with a title, text, picture
 * and button. initLayout does all the view work and runs from both onCreate and
 * onConfigurationChanged, so after a rotation the content view is replaced and every field, font
 * and listener is set again on the new views. Button behaviour and the onStart reset of
 * ApiFactory.uid, cookies and CountryRouter match ChooseRegistration.
 */
package ru.evtadex.uchi.Activity.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import ru.evtadex.uchi.Models.CountryRouter;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.R;
import ru.evtadex.uchi.Tasks.ApiFactory;

public class ChooseRegistrationMobile extends Activity {
    /**
     * Containers for the three sections. Each holds children with the same ids (header, text, img,
     * btn), which is why later lookups go through a container instead of the activity.
     */
    private LinearLayout parent, teacher, educator;
    /**
     * Reassigned on every initLayout call, so they only ever point at views of the current layout.
     */
    private Button parentBtn, teacherBtn, educatorBtn;
    private LinearLayout mLayout;
    AppEventsLogger logger = null;
    /**
     * Field initializers run when the activity object is built, before onCreate, so
     * MyApplication.getAppContext() must already return a context by then. The fonts are loaded
     * once per instance and reused across rotations.
     */
    Typeface circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");
    Typeface circeBold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe-bold.ttf");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        logger =  AppEventsLogger.newLogger(this);
        super.onCreate(savedInstanceState);

        // Uses the orientation current at creation; later rotations arrive through
        // onConfigurationChanged.
        initLayout(getResources().getConfiguration().orientation);
    }

    /**
     * Android calls this instead of recreating the activity only for changes the manifest declares
     * as handled. In that case onCreate does not run again, so the new layout must be built here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initLayout(newConfig.orientation);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Same reset as ChooseRegistration.onStart. The uid is cleared and all cookies are removed
        // through the call that fits the API level. CountryRouter.getInstance() then runs with its
        // exceptions logged and ignored.
        ApiFactory.uid = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieManager.getInstance().removeAllCookie();
        }
        try {
            CountryRouter.getInstance();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            Log.e("ERR", "time is over");
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the size bits of screenLayout equal 4 or SCREENLAYOUT_SIZE_LARGE.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    /**
     * Rebuilds the whole screen for the given orientation. Calling it again discards the previous
     * views, so no view reference kept from an earlier call stays valid.
     */
    private void initLayout(int orientation){
        // Stays 0 for any orientation other than landscape or portrait, and in that case no new
        // layout is set either.
        int padding = 0;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setContentView(R.layout.activity_choose_registration_mobile);
            // Converts 48 dp to whole pixels for the current density; for example, density 2.0
            // gives 96 px. The portrait branch does the same with 44 dp, giving 88 px. The int
            // cast drops any fraction.
            padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, this.getResources().getDisplayMetrics());

        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_choose_registration_mobile_vertical);
            padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, this.getResources().getDisplayMetrics());
        }

        parent = (LinearLayout) findViewById(R.id.parent);
        teacher = (LinearLayout) findViewById(R.id.teacher);
        educator = (LinearLayout) findViewById(R.id.kinder);

        // Only the teacher section gets this bottom padding, which is set relative so that start
        // and end follow layout direction. The teacher and educator sections share one background
        // colour, and the parent section gets another.
        teacher.setPaddingRelative(0, 0, 0, padding);
        teacher.setBackgroundColor(Color.parseColor("#FAFAFA"));
        parent.setBackgroundColor(Color.parseColor("#FFFFFF"));
        educator.setBackgroundColor(Color.parseColor("#FAFAFA"));

        // Each section's button has the id btn, so it must be found inside its own container; an
        // activity-wide lookup would return only one of the three.
        educatorBtn = (Button) educator.findViewById(R.id.btn);
        teacherBtn = (Button) teacher.findViewById(R.id.btn);
        parentBtn = (Button) parent.findViewById(R.id.btn);
        educatorBtn.setTypeface(circeBold);
        teacherBtn.setTypeface(circeBold);
        parentBtn.setTypeface(circeBold);

        // title
        ((TextView) educator.findViewById(R.id.header)).setText(this.getResources().getString(R.string.registration_start_title1));
        ((TextView) educator.findViewById(R.id.header)).setTypeface(circeBold);
        ((TextView) educator.findViewById(R.id.text)).setText(this.getResources().getString(R.string.registration_start_text1));
        ((TextView) educator.findViewById(R.id.text)).setTypeface(circe);
        ((ImageView) educator.findViewById(R.id.img)).setImageResource(R.drawable.kindergarten);

        ((TextView) teacher.findViewById(R.id.header)).setText(this.getResources().getString(R.string.registration_start_title2));
        ((TextView) teacher.findViewById(R.id.header)).setTypeface(circeBold);
        ((TextView) teacher.findViewById(R.id.text)).setText(this.getResources().getString(R.string.registration_start_text2));
        ((TextView) teacher.findViewById(R.id.text)).setTypeface(circe);
        ((ImageView) teacher.findViewById(R.id.img)).setImageResource(R.drawable.teacher);

        ((TextView) parent.findViewById(R.id.header)).setText(this.getResources().getString(R.string.registration_start_title3));
        ((TextView) parent.findViewById(R.id.header)).setTypeface(circeBold);
        ((TextView) parent.findViewById(R.id.text)).setText(this.getResources().getString(R.string.registration_start_text3));
        ((TextView) parent.findViewById(R.id.text)).setTypeface(circe);
        ((ImageView) parent.findViewById(R.id.img)).setImageResource(R.drawable.parent);

        // Listeners must be attached again on every initLayout call because the buttons are new
        // views after each setContentView. As in ChooseRegistration, the educator and teacher
        // buttons differ only by the Intent action.
        educatorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseRegistrationMobile.this, TeacherRegistrationActivity.class);
                intent.setAction("Регистрация воспитателя");
                startActivity(intent);
            }
        });

        teacherBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseRegistrationMobile.this, TeacherRegistrationActivity.class);
                intent.setAction("Регистрация учителя");
                startActivity(intent);
            }
        });

        parentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseRegistrationMobile.this, ParentRegistration.class);
                // Logged to both analytics services before the parent registration screen starts.
                FlurryAgent.logEvent("To parent registration");
                logger.logEvent("To parent registration");
                startActivity(intent);
            }
        });
    }
}
