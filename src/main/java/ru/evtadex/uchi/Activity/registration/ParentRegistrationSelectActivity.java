/*
 * Displays the parent's new account details and the child's login and password, all read from
 * intent extras. The user then continues as the parent or switches to the child account. The
 * parent path stores the server base URL in the "MyPreferences" preferences and opens
 * MainActivity. The child path runs logout, token fetch and child sign-in in sequence, then opens
 * ParentRegistrationConfirm. The parent path always finishes this screen; the child path does so
 * only after a sign-in that returns in time, and every task wait blocks the main thread.
 */
package ru.evtadex.uchi.Activity.registration;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ru.evtadex.uchi.Activity.MainActivity;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.R;
import ru.evtadex.uchi.Tasks.ApiFactory;
import ru.evtadex.uchi.Tasks.UserLoginFirstTask;
import ru.evtadex.uchi.Tasks.UserLoginTask;
import ru.evtadex.uchi.Tasks.UserLogoutTask;

public class ParentRegistrationSelectActivity extends AppCompatActivity {
    private Resources resources;
    private LinearLayout layout;
    private String email;
    private String login;
    private String password;
    private String parent_name;
    private String parent_surname;
    private String parent_middlename;
    private String child_name;
    private String child_surname;

    private TextView emailTextView;
    private TextView loginTextView;
    private TextView passwordTextView;
    private Button toChild;
    private Button toParent;

    AppEventsLogger logger = null;
    private UserLoginFirstTask mFirstAuthTask = null;
    private UserLoginTask mAuthTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_registration_select);

        layout = (LinearLayout) findViewById(R.id.choose_layout);
        logger = AppEventsLogger.newLogger(this);
        resources = getResources();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenWidth = metrics.widthPixels;
        // Converts 500 dp to pixels for this screen's density, giving 1000 px at density 2.
        int maxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, resources.getDisplayMetrics());

        // The layout is given 80% of the screen width only when that is wider than 500 dp;
        // otherwise it keeps the width from the layout file. At density 2, a 1080 px screen gives
        // 864 px, which is not above 1000 px, so it is left alone. A 1600 px screen gives 1280 px
        // and is set to that width.
        double newWidth = screenWidth * 0.8;
        if (newWidth > maxWidth) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) newWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.setLayoutParams(layoutParams);
        }

        Intent intent = getIntent();
        email = intent.getStringExtra("email");
        login = intent.getStringExtra("login");
        password = intent.getStringExtra("password");
        parent_name = intent.getStringExtra("parent_name");
        // The surname comes from the "parent_last_name" extra and the middle name from
        // "parent_middle_name", so senders must use these keys. A missing extra gives null and an
        // empty TextView.
        parent_surname = intent.getStringExtra("parent_last_name");
        parent_middlename = intent.getStringExtra("parent_middle_name");
        child_name = intent.getStringExtra("child_name");
        child_surname = intent.getStringExtra("child_surname");
        emailTextView = (TextView) findViewById(R.id.email);
        emailTextView.setText(email);

        loginTextView = (TextView) findViewById(R.id.child_login);
        loginTextView.setText(login);
        passwordTextView = (TextView) findViewById(R.id.child_password);
        passwordTextView.setText(password);
        ((TextView)findViewById(R.id.name)).setText(parent_name);
        ((TextView)findViewById(R.id.surname)).setText(parent_surname);
        ((TextView)findViewById(R.id.middlename)).setText(parent_middlename);
        ((TextView)findViewById(R.id.child_name)).setText(child_name);
        ((TextView)findViewById(R.id.child_surname)).setText(child_surname);


        toChild = (Button) findViewById(R.id.toChild);
        toParent = (Button) findViewById(R.id.toParent);
        toParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ParentRegistrationSelectActivity.this, MainActivity.class);
                SharedPreferences reg_new = MyApplication.getAppContext().getSharedPreferences("MyPreferences", MODE_PRIVATE);
                SharedPreferences.Editor ed = reg_new.edit();
                String old_url = ApiFactory.UCHI_SERVER_URL + "/";
                ed.putString("url", old_url);
                // commit() writes synchronously, so the URL is stored before MainActivity is
                // started.
                ed.commit();
                FlurryAgent.logEvent("Register parent go to parent");
                logger.logEvent("Register parent go to parent");

                startActivity(intent);
                finish();
            }
        });
        toChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // вот так надо чтобы выходить из родительского аккаунта
                UserLogoutTask mTask = new UserLogoutTask();
                // Tasks are created per tap because an AsyncTask instance can be executed only
                // once.
                mFirstAuthTask = new UserLoginFirstTask();
                mAuthTask = new UserLoginTask();

                try {
                    // Order matters: log out of the parent account, then fetch a new token, then
                    // log in as the child with it. Each get() blocks the calling thread until its
                    // task finishes, at most 3 seconds.
                    mTask.execute().get(3, TimeUnit.SECONDS);
                    String token = mFirstAuthTask.execute().get(3, TimeUnit.SECONDS);
                    // On a "BAD" token the user stays on this screen with no navigation, and no
                    // sign-in is sent.
                    if(token.equals("BAD")) {
                        mFirstAuthTask.cancel(true);
                        mAuthTask.cancel(true);
                    } else {
                        // The sign-in gets the child's login and password from the extras, the new
                        // token and the Firebase instance token. Its result is not inspected, so
                        // any return within 3 seconds leads to ParentRegistrationConfirm.
                        mAuthTask.execute(login, password, token, FirebaseInstanceId.getInstance().getToken()).get(3, TimeUnit.SECONDS);
                        Intent intent = new Intent(ParentRegistrationSelectActivity.this, ParentRegistrationConfirm.class);
                        intent.setAction("");
                        startActivity(intent);
                        finish();
                    }

                } catch (InterruptedException e) {
                    // Interruption, failure or a timeout at any step leaves the user on this
                    // screen. Steps already done, such as the logout, are not undone.
                    e.printStackTrace();
                } catch (ExecutionException | TimeoutException e) {
                    e.printStackTrace();
                }




            }
        });
    }
}
