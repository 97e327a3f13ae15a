/*
 * Shows the registration choice screen with three buttons, styled with two bundled fonts, and each
 * button opens a different registration screen. The educator and teacher buttons both open
 * TeacherRegistrationActivity and differ only in the action string put on the Intent. The parent
 * button logs one analytics event to both Flurry and the Facebook logger, then opens
 * ParentRegistration. Each time the activity becomes visible, onStart clears the shared
 * ApiFactory.uid and all WebView cookies, then calls CountryRouter.getInstance().
 */
package ru.evtadex.uchi.Activity.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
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

public class ChooseRegistration extends Activity {
    private Button mEducator;
    private Button mTeacher;
    private Button mParent;
    private LinearLayout mLayout;
    AppEventsLogger logger = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be set before the parent button can be clicked, since that button's listener calls
        // logEvent on this field.
        logger =  AppEventsLogger.newLogger(this);
        super.onCreate(savedInstanceState);
        // Both typefaces are read from the app's assets on every onCreate. createFromAsset throws
        // if an asset file is missing, so the screen would fail to open.
        Typeface circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");
        Typeface circeBold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe-bold.ttf");
        // The layout must be inflated before the findViewById calls below, or each lookup returns
        // null and the following setTypeface calls fail.
        setContentView(R.layout.activity_choose_registration);
        mEducator = (Button) findViewById(R.id.toEducator);
        mTeacher = (Button) findViewById(R.id.toTeacher);
        mParent = (Button) findViewById(R.id.toParent);
        mLayout = (LinearLayout) findViewById(R.id.registrationContent);
        mEducator.setTypeface(circeBold);
        mTeacher.setTypeface(circeBold);
        mParent.setTypeface(circeBold);
        TextView header1 = (TextView) findViewById(R.id.header1);
        header1.setTypeface(circeBold);
        TextView header2 = (TextView) findViewById(R.id.header2);
        header2.setTypeface(circeBold);
        TextView header3 = (TextView) findViewById(R.id.header3);
        header3.setTypeface(circeBold);
        TextView health = (TextView) findViewById(R.id.textView6);
        health.setTypeface(circe);
        TextView text1 = (TextView) findViewById(R.id.text1);
        text1.setTypeface(circe);
        TextView text2 = (TextView) findViewById(R.id.text2);
        text2.setTypeface(circe);


        mEducator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseRegistration.this, TeacherRegistrationActivity.class);
                // Both buttons target the same activity, so this action string is the only thing
                // that tells the educator request from the teacher request.
                intent.setAction("Регистрация воспитателя");
                startActivity(intent);
            }
        });

        mTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseRegistration.this, TeacherRegistrationActivity.class);
                intent.setAction("Регистрация учителя");
                startActivity(intent);
            }
        });

        mParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseRegistration.this, ParentRegistration.class);
                // The same event name goes to both analytics services before the parent screen
                // starts.
                FlurryAgent.logEvent("To parent registration");
                logger.logEvent("To parent registration");
                startActivity(intent);
            }
        });
    }

    /**
     * Runs each time the screen becomes visible, including on return from a registration screen,
     * so the reset below repeats on every return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ApiFactory.uid = "";
        // removeAllCookies exists only from API 21 (LOLLIPOP) and runs asynchronously; passing
        // null means no callback is told when it finishes. Older devices use the deprecated
        // removeAllCookie.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieManager.getInstance().removeAllCookie();
        }
        // getInstance is called only for its effects and its return value is discarded. Its three
        // checked exceptions are logged and swallowed, so the screen stays usable if the call
        // fails or times out.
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
     * Masks screenLayout with SCREENLAYOUT_SIZE_MASK to keep only the size bits. Returns true when
     * they equal 4 or SCREENLAYOUT_SIZE_LARGE; small, normal and undefined sizes return false.
     */
    public boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }
}
