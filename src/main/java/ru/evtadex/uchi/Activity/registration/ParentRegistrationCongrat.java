/*
 * Shows the end of parent registration with two ways to continue. The main button opens MainVC and
 * finishes this screen. The shop button fetches the account's e-mail, account id and current
 * prices and passes them to Shop as extras. The three fetches run one after another on the main
 * thread, so a shop tap can block for up to 9 seconds.
 */
package ru.evtadex.uchi.Activity.registration;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ru.evtadex.uchi.Activity.Navigation.MainVC;
import ru.evtadex.uchi.Activity.registration.tasks.RegistrationStandartTask;
import ru.evtadex.uchi.Activity.shop.Shop;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.R;
import ru.evtadex.uchi.Tasks.GetAccountIDTask;
import ru.evtadex.uchi.Tasks.GetCurrentPricesTask;
import ru.evtadex.uchi.Tasks.GetEmailTask;

public class ParentRegistrationCongrat extends Activity {
    private Button mBtn;
    private Button mBtnShop;

    private RegistrationStandartTask mStandartTask = null;

    /**
     * Empty strings rather than null until the shop button fetches them.
     */
    private String email = "";
    private String accountID = "";
    private String prices = "";

    private GetEmailTask mEmailTask = null;
    private GetAccountIDTask mAccountIDTask = null;
    private GetCurrentPricesTask mPricesTask = null;
    AppEventsLogger logger = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger = AppEventsLogger.newLogger(this);
        Typeface tfRegular = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");
        Typeface tfBold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe-bold.ttf");
        setContentView(R.layout.activity_parent_registration_congrat);
        mBtn = (Button) findViewById(R.id.toMainView);
        mBtnShop = (Button) findViewById(R.id.toShop);
        mStandartTask = new RegistrationStandartTask();

        ((TextView)findViewById(R.id.header)).setTypeface(tfBold);
        ((TextView)findViewById(R.id.subheader)).setTypeface(tfRegular);
        ((TextView)findViewById(R.id.subsubheader)).setTypeface(tfRegular);
        mBtn.setTypeface(tfBold);
        mBtnShop.setTypeface(tfBold);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish() drops this screen, so back from MainVC does not return to it.
                Intent intent = new Intent(ParentRegistrationCongrat.this,MainVC.class);
                startActivity(intent);
                finish();
            }
        });
        // The shop button keeps this activity, so back from Shop returns to the congratulations
        // screen. The shop gets the e-mail, account and prices as its other senders give them;
        // each wait is at most 3 seconds.
        mBtnShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ParentRegistrationCongrat.this,Shop.class);
                // New task objects are made on each tap because an AsyncTask instance can be
                // executed only once.
                mEmailTask = new GetEmailTask();
                mAccountIDTask = new GetAccountIDTask();
                mPricesTask = new GetCurrentPricesTask();
                // One try covers all three fetches, so a failure or timeout in one skips the
                // fetches after it. The skipped fields keep their earlier values: empty on the
                // first tap, or the previous tap's results.
                try {
                    email = mEmailTask.execute().get(3, TimeUnit.SECONDS);
                    accountID = mAccountIDTask.execute().get(3, TimeUnit.SECONDS);
                    prices = mPricesTask.execute().get(3, TimeUnit.SECONDS);
                } catch (InterruptedException | ExecutionException | TimeoutException e) {
                    e.printStackTrace();
                }
                // Shop is started even when a fetch failed, with whatever values the three fields
                // hold at that moment.
                intent.putExtra("Email", email);
                intent.putExtra("AccountID", accountID);
                intent.putExtra("Prices", prices);
                startActivity(intent);
            }
        });

    }


}
