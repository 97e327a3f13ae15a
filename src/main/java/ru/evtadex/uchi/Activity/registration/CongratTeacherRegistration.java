/*
 * Congratulation screen shown after teacher registration. It puts a custom title in the action bar
 * and sets the heading fonts. Its single button opens TeacherRegistrationSelf and ends this
 * screen.
 */
package ru.evtadex.uchi.Activity.registration;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.R;

/**
 * Shown once the teacher account is created; its button goes on to the teacher's profile.
 */
public class CongratTeacherRegistration extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_congrat_teacher_registration);
        // DISPLAY_SHOW_CUSTOM swaps the bar's title for abs_layout, whose mytext view then takes
        // the header text. getSupportActionBar() returns null without an action bar, so the theme
        // must provide one.
        getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.abs_layout);
        ((TextView) getSupportActionBar().getCustomView().findViewById(R.id.mytext)).setText(R.string.teacher_congrat_header);

        Typeface circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");
        Typeface circeBold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe-bold.ttf");
        ((TextView) findViewById(R.id.header)).setTypeface(circeBold);
        ((TextView) findViewById(R.id.subheader)).setTypeface(circe);
        Button next = (Button) findViewById(R.id.toNext);
        next.setTypeface(circeBold);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CongratTeacherRegistration.this, TeacherRegistrationSelf.class));
                // finish() drops this screen, so Back from the next screen skips the
                // congratulation.
                finish();
            }
        });
    }
}
