/*
 * Lets the user submit a new e-mail address and then leave the screen with the same button. On the
 * first tap a non-empty address is sent to the server through SetNewEmail and the code waits
 * briefly for the reply; an empty field is instead marked with an error background. Either way the
 * button becomes a back button, and the second tap finishes the activity. Phones that are not
 * tablets are locked to landscape each time the screen starts. The navigation bar is set up on
 * creation and again whenever onSelectedData is called.
 */
package ru.evtadex.uchi.Activity.Navigation;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ru.evtadex.uchi.Helpers.Helper;
import ru.evtadex.uchi.Helpers.ISelectedData;
import ru.evtadex.uchi.Helpers.NavBar;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.R;
import ru.evtadex.uchi.Tasks.Navigation.SetNewEmail;

public class ChangeEmailActivity extends AppCompatActivity implements ISelectedData {
    Typeface circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");
    Typeface circeBold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe-bold.ttf");
    private EditText email;
    /**
     * Callback from ISelectedData. The result value is ignored and only the navigation bar is
     * applied again.
     */
    @Override
    public void onSelectedData(Integer isSuccess) {
        NavBar.setNavBar(this);
    }
    // Set after the first click; the next click closes the screen
    private boolean flag = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_email);
        ((TextView)findViewById(R.id.title)).setTypeface(circe);
        ((Button)findViewById(R.id.ChangeEmail)).setTypeface(circeBold);
        email = (EditText)findViewById(R.id.newEmail);
        findViewById(R.id.ChangeEmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (flag) {
                    finish();
                    return;
                }
                // The flag is set before the field is checked, so even a tap on an empty field
                // makes the next tap close the screen.
                flag = true;
                ((Button)findViewById(R.id.ChangeEmail)).setText("Назад");
                // Only an exactly empty string counts as missing; a field holding spaces is sent
                // as it is.
                if (!email.getText().toString().equals("")) {
                    try {
                        // Waits on the calling thread at most 3 seconds for the server reply. A
                        // non-null answer replaces the title text.
                        String answer = new SetNewEmail().execute(email.getText().toString()).get(3, TimeUnit.SECONDS);
                        if (answer != null) {
                            ((TextView)findViewById(R.id.title)).setText(answer);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (TimeoutException e) {
                        e.printStackTrace();
                    }
                    // After a send attempt the field gets the blue background, whether or not a
                    // reply arrived in time. The getDrawable overload that takes a theme is used
                    // from Lollipop on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        email.setBackground(getResources().getDrawable(R.drawable.blue_transparent_background, null));
                    } else {
                        email.setBackground(getResources().getDrawable(R.drawable.blue_transparent_background));
                    }
                } else {
                    // setBackground exists only from API 16, so older releases take
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT < 16) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            email.setBackgroundDrawable(getResources().getDrawable(R.drawable.error_background, null));
                        } else {
                            email.setBackgroundDrawable(getResources().getDrawable(R.drawable.error_background));
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            email.setBackground(getResources().getDrawable(R.drawable.error_background, null));
                        } else {
                            email.setBackground(getResources().getDrawable(R.drawable.error_background));
                        }
                    }
                }
            }
        });
        // The navigation bar is applied once the layout and listeners are in place.
        NavBar.setNavBar(this);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Only non-tablet devices are forced into landscape; tablets keep whatever orientation
        // they have.
        if (!Helper.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
