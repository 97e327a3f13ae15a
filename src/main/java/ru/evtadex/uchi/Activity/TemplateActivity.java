/*
 * Serves as a shared base activity: startActivity is passed straight to the superclass, and a
 * private helper turns an intent into a short screen name.
 */
package ru.evtadex.uchi.Activity;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

public class TemplateActivity extends AppCompatActivity {
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);

    }
    /**
     * Checks the intent's string form for class-name fragments in a fixed order and returns the
     * name of the first hit, or noname if none match. An intent for RecoverPassFinish also
     * contains RecoverPass, so it maps to ResetPassword.
     */
    private String nameFromIntent(Intent intent) {
        if (intent.toString().contains("SubjectVC")) {
            return "SubjectList";
        }
        if (intent.toString().contains("MainVC")) {
            return "MainVC";
        }
        if (intent.toString().contains("GameListVC")) {
            return "CardList";
        }
        if (intent.toString().contains("GameVC")) {
            return "WebGame";
        }
        if (intent.toString().contains("CongratVC")) {
            return "Congrat";
        }
        if (intent.toString().contains("PassedOlympVC")) {
            return "PassedOlympList";
        }
        if (intent.toString().contains("PassedOlympGamesVC")) {
            return "PassedOlympGameList";
        }
        if (intent.toString().contains("AccountVC")) {
            return "Profile";
        }
        if (intent.toString().contains("RecoverPass")) {
            return "ResetPassword";
        }
        return "noname";
    }
}
