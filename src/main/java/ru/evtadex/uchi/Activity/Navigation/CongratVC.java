/*
 * Shows a congratulation screen after a card is finished, then asks whether the child liked it and
 * sends the answer. onCreate reads the card number from the Intent, wires the main button, the
 * star bar and the yes/no buttons, sizes the images, and fetches which rating widget this card
 * uses while it waits. The first press of the main button swaps the picture for the question and
 * shows the chosen widget through setRating. A later press, once a mark exists, posts the mark
 * with SetCardRating and closes the screen. The listeners share the rated and mark fields, so the
 * widget touched last decides the mark sent.
 */
package ru.evtadex.uchi.Activity.Navigation;

import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ru.evtadex.uchi.Activity.TemplateActivity;
import ru.evtadex.uchi.Helpers.Helper;
import ru.evtadex.uchi.Helpers.ISelectedData;
import ru.evtadex.uchi.Helpers.NavBar;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.Models.Navigation.RatingType;
import ru.evtadex.uchi.R;
import ru.evtadex.uchi.Tasks.Navigation.GetCardRatingType;
import ru.evtadex.uchi.Tasks.Navigation.SetCardRating;

public class CongratVC extends TemplateActivity implements ISelectedData {
    Typeface circeBold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(),  "fonts/circe-bold.ttf");
    Typeface circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(),  "fonts/circe.ttf");
    private Button btn;
    /**
     * Set by the first press of the main button. Together with rated, it decides whether a press
     * submits or only shows the question.
     */
    private boolean questionShown = false;
    private RatingBar bar = null;
    private boolean rated = false;
    /**
     * 0 selects the star RatingBar and 1 the yes/no pair in oldRating. It stays 1 when the fetch
     * below fails or times out.
     */
    private int ratingType = 1;
    /**
     * The mark that will be sent: whole stars from the bar, or 5 for yes and 1 for no.
     */
    private int mark = 0;
    private String gameNum = "";
    private boolean needreturn = false;
    private ImageButton yesbtn, nobtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Resources r = getResources();

        setContentView(R.layout.activity_congrat_vc);

        btn = (Button) findViewById(R.id.button);
        yesbtn = (ImageButton) findViewById(R.id.yes_btn);
        nobtn = (ImageButton) findViewById(R.id.no_btn);
        bar = (RatingBar) findViewById(R.id.ratingBar);

        TextView label = (TextView) findViewById(R.id.label);
        label.setTypeface(circeBold);

        btn.setTypeface(circe);
        String cardnum = getIntent().getStringExtra("cardnum");
        Boolean needreturn = getIntent().getBooleanExtra("NEED_RRETURN", false);

        this.needreturn = needreturn;
        // finish() does not return, so the rest of onCreate still runs and gameNum keeps its
        // initial value.
        if (cardnum == null) {
            finish();
        } else {
            gameNum = cardnum;
        }

        // Нажатие на кнопку
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A press before any mark exists goes to the else branch again, which only shows
                // the question again, so this button cannot close the screen without a rating.
                if (questionShown && rated) {
                    // отмечаем рейтинг
                    setRating(ratingType);
                    SetCardRating task = new SetCardRating();
                    // The task gets the card number and the mark as strings, e.g. "5" after a yes
                    // tap. finish() follows at once, without waiting for the upload.
                    task.execute(gameNum, String.valueOf(mark));
                    finish();
                } else {
                    questionShown = true;

                    findViewById(R.id.dino).setVisibility(View.INVISIBLE);

                    TextView label = (TextView) findViewById(R.id.label);
                    label.setText("Тебе понравилось задание?");
                    setRating(ratingType);
                }
            }
        });

        bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                // Fractional ratings are cut down, so 3.5 stars gives a mark of 3. Clearing the
                // bar to 0 sets rated back to false.
                rated = bar.getRating() > 0;
                mark = (int) bar.getRating();
            }
        });

        yesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawables swap so the chosen answer looks active and the other one disabled.
                yesbtn.setBackgroundResource(R.drawable.yes_act);
                nobtn.setBackgroundResource(R.drawable.no_dis);
                rated = true;
                mark = 5;
            }
        });
        nobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                yesbtn.setBackgroundResource(R.drawable.yes_dis);
                nobtn.setBackgroundResource(R.drawable.no_act);
                rated = true;
                mark = 1;
            }
        });

        // applyDimension turns dp into pixels for this screen's density, e.g. 100 dp at a density
        // of 2.0 gives 200 px. Tablets get 250 dp and other devices 100 dp.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, r.getDisplayMetrics());
        if (!Helper.isTablet(this)) {
            size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, r.getDisplayMetrics());
        }
        // The dinosaur image and oldRating share one RelativeLayout params object, and the two
        // answer buttons share one LinearLayout params object, so all four get the same height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, size);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, size);
        findViewById(R.id.dino).setLayoutParams(params);
        findViewById(R.id.oldRating).setLayoutParams(params);
        yesbtn.setLayoutParams(params2);
        nobtn.setLayoutParams(params2);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);

        // получаем тип рейтинга
        GetCardRatingType task = new GetCardRatingType();
        try {
            Log.e("FETCH", "gameNum="+ gameNum);
            // get() blocks the UI thread until the rating type arrives, the fetch fails or 3
            // seconds pass.
            RatingType type = task.execute(gameNum).get(3, TimeUnit.SECONDS);
            if (type != null) {
                // Any value other than "stars" selects the yes/no pair (1).
                ratingType = (type.getRating_type().equals("stars"))? 0: 1;

                Log.e("FETCH", "fetched" + ratingType);
                setRating(ratingType);
            } else {
                Log.e("FETCH", "error in featching");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }

        // Both widgets are hidden here, whatever setRating did above, so neither appears until the
        // first button press calls setRating again.
        int visibility = View.GONE;
        bar.setVisibility(visibility);
        findViewById(R.id.oldRating).setVisibility(visibility);
    }

    /**
     * Shows the widget for type 0 or 1 and hides the other one. Any other value leaves visibility
     * unchanged.
     */
    private void setRating(int ratingType){
        if (ratingType == 0) {
            bar.setVisibility(View.VISIBLE);
            findViewById(R.id.oldRating).setVisibility(View.INVISIBLE);
        } else if (ratingType == 1) {
            bar.setVisibility(View.INVISIBLE);
            findViewById(R.id.oldRating).setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onStart() {

        super.onStart();

        NavBar.setNavBar(this);
        // Phones are locked to landscape on every start. Tablets keep their orientation.
        if (!Helper.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    @Override
    public void onSelectedData(Integer index) {
        NavBar.setNavBar(this);
    }

}
