/*
 * Shows the trial screen with its labels in the Circe fonts. On creation it fetches the email, the
 * account id and the current prices, waiting up to 3 seconds for each. The update button opens
 * Shop with those values only if prices arrived, and closes this screen either way.
 */
package ru.evtadex.uchi.Activity.Navigation;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ru.evtadex.uchi.Activity.TemplateActivity;
import ru.evtadex.uchi.Activity.shop.Shop;
import ru.evtadex.uchi.Helpers.Helper;
import ru.evtadex.uchi.Helpers.NavBar;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.R;
import ru.evtadex.uchi.Tasks.GetAccountIDTask;
import ru.evtadex.uchi.Tasks.GetCurrentPricesTask;
import ru.evtadex.uchi.Tasks.GetEmailTask;

public class TrialActivity extends TemplateActivity {
    private String prices = null;
    private String email="";
    private String accountID="";
    Typeface circeBold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe-bold.ttf");
    Typeface circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial);
        ((TextView)findViewById(R.id.label)).setTypeface(circeBold);
        ((TextView)findViewById(R.id.label0)).setTypeface(circeBold);
        ((TextView)findViewById(R.id.label1)).setTypeface(circe);
        ((TextView)findViewById(R.id.label2)).setTypeface(circe);
        ((TextView)findViewById(R.id.label3)).setTypeface(circe);
        ((Button)findViewById(R.id.btn_update)).setTypeface(circe);
        NavBar.setNavBar(this);


        try {
            // Both fields start empty, so on creation the requests run in order. If one times out
            // or fails, the catch skips the rest, and prices may stay null.
            if(email=="")
                email = new GetEmailTask().execute().get(3, TimeUnit.SECONDS);
            if(accountID == "") {
                accountID = new GetAccountIDTask().execute().get(3, TimeUnit.SECONDS);
                // Prices are fetched only in the same branch as the account id, right after it
                // succeeds.
                prices = new GetCurrentPricesTask().execute().get(3, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            Log.e("ERR","time is over");
            e.printStackTrace();
        }

        findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TrialActivity.this,Shop.class);
                // Without prices no Shop is opened; the tap only closes this screen.
                if (prices != null) {
                    intent.putExtra("Email",  email);
                    intent.putExtra("AccountID", accountID);
                    intent.putExtra("Prices", prices);
                    startActivity(intent);
                }
                finish();
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
        // onCreate already set up the nav bar; it is repeated on every start along with the
        // landscape lock for phones.
        NavBar.setNavBar(this);
        if(!Helper.isTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
