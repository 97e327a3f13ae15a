/*
 * Signs a user in and routes them to a home screen. Tapping the login button reads both fields,
 * fetches a token with UserLoginFirstTask, then passes the token, the credentials and the device's
 * Firebase token to UserLoginTask. Only an "OK" reply opens a home screen and ends this one; every
 * other outcome puts a message in the error line, which onCreate hides until then. Two links lead
 * to password recovery and to a registration chooser picked by screen size, and onStart locks
 * phones to landscape.
 */
package ru.evtadex.uchi.Activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.concurrent.ExecutionException;

import ru.evtadex.uchi.Activity.Navigation.MainVC;
import ru.evtadex.uchi.Activity.registration.ChooseRegistration;
import ru.evtadex.uchi.Activity.registration.ChooseRegistrationMobile;
import ru.evtadex.uchi.Helpers.Helper;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.Models.Navigation.AccountSingleton;
import ru.evtadex.uchi.R;
import ru.evtadex.uchi.Tasks.UserLoginFirstTask;
import ru.evtadex.uchi.Tasks.UserLoginTask;

/**
 * Sign-in screen. A student account opens the native home (MainVC); parents and teachers, who have
 * no student account, open the web cabinet (MainActivity).
 */
public class LoginActivity extends TemplateActivity {

    /**
     * Set in onCreate before any listener can fire; attemptLogin and showError read them.
     */
    private EditText mLogin;
    private EditText mPassword;
    private TextView mError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both typefaces load through MyApplication's context, which is set in
        // MyApplication.onCreate, so that must have run before this screen is created.
        Typeface circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");
        Typeface circeBold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe-bold.ttf");
        setContentView(R.layout.activity_login);
        mLogin = (EditText) findViewById(R.id.login);
        mPassword = (EditText) findViewById(R.id.password);
        mError = (TextView) findViewById(R.id.loginError);
        Button button = (Button) findViewById(R.id.toLogin);
        // Hidden until showError first shows it; a successful sign-in finishes the screen instead
        // of hiding it again.
        mError.setVisibility(View.GONE);
        mLogin.setTypeface(circe);
        mPassword.setTypeface(circe);
        mError.setTypeface(circe);
        button.setTypeface(circeBold);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        findViewById(R.id.toReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RecoverPass.class));
            }
        });
        findViewById(R.id.toRegistration).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tablets get ChooseRegistration and phones ChooseRegistrationMobile, by the same
                // Helper.isTablet test that onStart uses.
                startActivity(new Intent(LoginActivity.this, Helper.isTablet(LoginActivity.this)
                        ? ChooseRegistration.class : ChooseRegistrationMobile.class));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Phones are locked to landscape, like the other start screens.
        if (!Helper.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Fetches the login page's token, then posts the credentials with it, as the child sign-in of
     * ParentRegistrationSelectActivity does. Nothing is sent while a field is empty.
     */
    private void attemptLogin() {
        // Only the login is trimmed, so a login of only spaces becomes empty and is rejected
        // below. The password is sent exactly as typed, spaces included.
        String login = mLogin.getText().toString().trim();
        String password = mPassword.getText().toString();
        if (login.isEmpty() || password.isEmpty()) {
            showError(getString(R.string.login_error_empty));
            return;
        }
        try {
            // get() waits for the first task's result. The string "BAD" is its marker for a failed
            // fetch, which is shown as a connection problem rather than as wrong credentials.
            String token = new UserLoginFirstTask().execute().get();
            if (token.equals("BAD")) {
                showError(getString(R.string.no_connection));
                return;
            }
            // Any reply other than "OK" counts as rejected credentials.
            String result = new UserLoginTask().execute(login, password, token,
                    FirebaseInstanceId.getInstance().getToken()).get();
            if (!result.equals("OK")) {
                showError(getString(R.string.login_error));
                return;
            }
        } catch (InterruptedException | ExecutionException e) {
            showError(getString(R.string.no_connection));
            return;
        }
        // The home screen is chosen as CongratActivity.toMain chooses it.
        AccountSingleton.clearAccountInfo();
        // Read right after clearAccountInfo: a non-null account opens MainVC and null opens
        // MainActivity. finish() then removes the login screen, so Back from home does not return
        // here.
        Intent home = new Intent(this, AccountSingleton.getAccount() != null ? MainVC.class : MainActivity.class);
        startActivity(home);
        finish();
    }

    /**
     * Replaces any earlier message and leaves both fields as typed, so the user can correct them
     * and try again.
     */
    private void showError(String text) {
        mError.setText(text);
        mError.setVisibility(View.VISIBLE);
    }
}
