/*
 * Chooses the first real screen from the stored "Prev_user" preference, with "0" when unset. "2"
 * opens MainVC, "1" opens MainActivity, and any other value opens the login screen.
 */
package ru.evtadex.uchi.Helpers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import ru.evtadex.uchi.Activity.LoginActivity;
import ru.evtadex.uchi.Activity.MainActivity;
import ru.evtadex.uchi.Activity.Navigation.MainVC;
import ru.evtadex.uchi.Activity.TemplateActivity;

public class SplashActivity extends TemplateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only non-tablet devices are locked to landscape; tablets keep their current orientation.
        if (!Helper.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String user = prefs.getString("Prev_user", "0");
        Log.e("MUA", "user=" + user);
        if (user.equals("2")) {
            Intent intent = new Intent(this, MainVC.class);
            startActivity(intent);
        } else if (user.equals("1")) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
        // Finishing right after starting the next screen takes the splash out of the back stack,
        // so pressing back never returns to it.
        finish();
    }
}
