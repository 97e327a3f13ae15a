/*
 * Runs the password reset request screen: it fits the form to the screen width, checks the typed
 * e-mail, and on a button tap makes two blocking server calls in order. It first fetches a token
 * with ResetPassTokenTask, then sends that token with the address through ResetPassTask. A
 * successful reset opens RecoverPassFinish. A failed token, a failed reset, a timeout or an empty
 * field each show a message in the error view, which starts hidden. On phones that are not
 * tablets, onStart locks landscape and centers the form with margins worked out from a 486 dp
 * width.
 */
package ru.evtadex.uchi.Activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ru.evtadex.uchi.Helpers.Helper;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.R;
import ru.evtadex.uchi.Tasks.ResetPassTask;
import ru.evtadex.uchi.Tasks.ResetPassTokenTask;

public class RecoverPass extends TemplateActivity {

    private Button mBtn = null;
    private EditText mEmail = null;
    private ResetPassTask mTask = null;
    private ResetPassTokenTask mFirstTask = null;
    private TextView mError = null;
    private LinearLayout mView;
    private LinearLayout mChildText = null;
    private ImageView mDino = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Typeface circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");
        Typeface circeBold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe-bold.ttf");
        setContentView(R.layout.activity_recover_pass);
        mBtn = (Button) this.findViewById(R.id.toRecover);
        mEmail = (EditText) this.findViewById(R.id.resetPass);
        mError = (TextView) this.findViewById(R.id.resetError);
        mError.setVisibility(View.GONE);
        mView = (LinearLayout) this.findViewById(R.id.resetView);
        mDino = (ImageView) this.findViewById(R.id.dinoPict);
        mChildText = (LinearLayout) this.findViewById(R.id.childText);
        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        Log.d("DEVICE", "width =" + width);
        Log.d("DEVICE", "height =" + height);
        // On narrow screens hide the picture and side text and center the form
        if (width < 1024) {
            mDino.setVisibility(View.GONE);
            mChildText.setVisibility(View.GONE);
            ViewGroup.LayoutParams params = mView.getLayoutParams();
            boolean isMarginParams = params instanceof ViewGroup.MarginLayoutParams;
            // Centers a form 486 pixels wide; for a screen 900 pixels wide the left margin is (900
            // - 486) / 2 = 207.
            if (isMarginParams) ((ViewGroup.MarginLayoutParams) params).leftMargin = (int)(width - 486) / 2;
            // Below 768 pixels the margin drops to 0, so the form starts at the left edge.
            if (width < 768) {
                if (isMarginParams) ((ViewGroup.MarginLayoutParams) params).leftMargin = 0;
            }
        } else {
            // Wide screens show the picture and the side text and align the form to the start.
            mView.setGravity(Gravity.START);
            mDino.setVisibility(View.VISIBLE);
            mChildText.setVisibility(View.VISIBLE);
        }
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An address that fails the check skips both server calls.
                if (isEmailValid(mEmail.getText().toString())) {
                    // New task objects are made on every tap, since an AsyncTask instance can run
                    // only once.
                    mFirstTask = new ResetPassTokenTask();
                    mTask = new ResetPassTask();
                    try {
                        // Waits on the calling thread for at most 3 seconds. A timeout shows
                        // the connection error.
                        String token = mFirstTask.execute().get(3, TimeUnit.SECONDS);
                        // The token step signals failure with the exact string BAD, which is shown
                        // to the user as a connection error.
                        if (!token.equals("BAD")) {
                            // This wait is limited to 3 seconds too. A "BAD" result in any
                            // letter case counts as a failed reset.
                            String state = mTask.execute(token, mEmail.getText().toString()).get(3, TimeUnit.SECONDS);
                            if (!state.equalsIgnoreCase("BAD")) {
                                Intent intent = new Intent(RecoverPass.this, RecoverPassFinish.class);
                                // Only a reset answer other than BAD moves on to the finish
                                // screen.
                                startActivity(intent);
                            } else {
                                mError.setVisibility(View.VISIBLE);
                                mError.setText(RecoverPass.this.getResources().getString(R.string.recovery_error));
                            }
                        } else {
                            mError.setVisibility(View.VISIBLE);
                            mError.setText("Нет соединения.");
                        }
                    } catch (InterruptedException e) {
                        // An interrupted or failed task only prints its trace, and the error view
                        // keeps whatever it showed before.
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (TimeoutException e) {
                        Log.e("ERR", "time is over");
                        e.printStackTrace();
                        mError.setVisibility(View.VISIBLE);
                        mError.setText("Нет соединения.");
                    }
                } else {
                    // A non-empty address that fails the pattern shows no message; only an empty
                    // field is reported.
                    if (mEmail.getText().length() == 0) {
                        mError.setVisibility(View.VISIBLE);
                        mError.setText("Поле не может быть пустым.");
                    }
                }
            }
        });
        mError.setTypeface(circe);
        mBtn.setTypeface(circeBold);
        mEmail.setTypeface(circe);
    }
    /**
     * True only for a non-null, non-empty string that fully matches the platform e-mail pattern.
     */
    private boolean isEmailValid(String email) {
        return (email != null && !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }
    @Override
    protected void onStart() {
        super.onStart();
        if (!Helper.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.resetView);
            // The cast expects the form to sit directly inside a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();

            // Here 486 is read as dp. At a density of 1.5 the form is 729 pixels wide, and on a
            // display 1280 pixels wide each side margin is (1280 - 729) / 2 = 275.
            int layoutWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 486, this.getResources().getDisplayMetrics());
            int displayWidth = this.getResources().getDisplayMetrics().widthPixels;
            int margin = (displayWidth - layoutWidth) / 2;
            params.setMargins(margin, 0, margin, 0);
            // Centering in the parent is added on top of the equal side margins.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        }
    }
}
