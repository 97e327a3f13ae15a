/*
 * Shows three subscription cards for one school subject (month, year and half year) and sends the
 * chosen plan to CloudActivity for payment. onCreate picks the subject from the intent and
 * computes the end dates the cards print. It then stores the price JSON in ShopSingleton and has
 * initCardsPrices fill the cards. A tablet radio group or a phone spinner later switches the
 * subject and repeats the date and price steps in that order. A card button goes to toBuy, which
 * starts payment or opens a popup where extra subjects are ticked and priced as a bit mask.
 */
package ru.evtadex.uchi.Activity.shop;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.flurry.android.FlurryAgent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import ru.evtadex.uchi.Helpers.Helper;
import ru.evtadex.uchi.Helpers.ISelectedData;
import ru.evtadex.uchi.Helpers.NavBar;
import ru.evtadex.uchi.Helpers.ShopSingleton;
import ru.evtadex.uchi.Helpers.ShopStatus;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.Models.Navigation.AccountSingleton;
import ru.evtadex.uchi.Models.Prices;
import ru.evtadex.uchi.Models.Shop.ShopBundle;
import ru.evtadex.uchi.R;
import ru.evtadex.uchi.Tasks.GetCurrentPricesTask;

/**
 * Activity behind both the tablet and the phone shop layouts. Helper.isTablet decides at each
 * branch which views exist, and radioGroup stays null on phones because it is only assigned in the
 * tablet branch.
 */
public class Shop extends AppCompatActivity implements ISelectedData {

    /**
     * Month card. Its header gets the month label in onCreate and its button carries tag 1.
     */
    private View leftLayout;
    /**
     * Half-year card, whose button carries tag 3.
     */
    private View rightLayout;
    /**
     * Year card, whose button carries tag 2. It alone gets a bold per-month price and a red
     * button.
     */
    private View centerLayout;

    /**
     * Root of the most recent bundle popup. calculateResultPrice reads its items, labels and
     * submit button, so showSeparate must set it first.
     */
    private View popupView;

    /**
     * Subject the cards are priced for. It also decides which subject the bundle popup leaves out
     * and which bit calculateResultPrice always adds to the mask.
     */
    private ShopStatus curState;
    /** The period of the card that opened the bundle chooser. */
    private String bundlePeriod = "year";
    /**
     * Third condition, besides period availability and subject count, for opening the bundle popup
     * in toBuy. It starts as true.
     */
    private boolean enablePacket = true;

    /**
     * Per-period price objects parsed by initCardsPrices. toBuy reads them again for the amount
     * and the type it sends.
     */
    private JSONObject year,month,half_year;
    /**
     * These three formatted end dates are shown after 'До' on the cards and are filled by
     * calculate_exp_date.
     */
    private String half_exp;
    private String month_exp;
    private String year_exp;

    /**
     * Cached in onCreate for converting dp sizes in the popup.
     */
    private Resources resources;
    /**
     * Subject selector on tablets. It is null on phones, so setRadioGroupPosition does nothing
     * there.
     */
    private RadioGroup radioGroup=null;

    /**
     * Event logger created in onCreate. toBuy logs the chosen period to it and to Flurry.
     */
    AppEventsLogger logger =null;

    private LinearLayout mItems = null;
    private GetCurrentPricesTask mPricesTask = null;
    private Prices myPrice = null;
    private ArrayAdapter<String> adapterProgramm;

    /**
     * Subject dropdown used on phones. initDropdown sets its adapter, listener and starting
     * selection.
     */
    private Spinner mProgramm = null;

    /**
     * Defaults to mathematics, which onCreate keeps when the intent names no known subject.
     */
    public Shop() {
        this.curState = ShopStatus.MATHEMATICS;
    }

    /**
     * Callback from ISelectedData. The position is ignored and only the navigation bar is rebuilt.
     */
    @Override
    public void onSelectedData(Integer position) {
        NavBar.setNavBar(this);
    }

    @Override
    protected void onStart() {
        Log.e("TEST", "onStart");
        super.onStart();
        // Phones are locked to landscape. Tablets keep rotating, which onConfigurationChanged and
        // loadPortret handle.
        if(!Helper.isTablet(this)){
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger = AppEventsLogger.newLogger(this);
        // Regular and bold faces are loaded from app assets here and applied to the headers,
        // checkboxes and labels below.
        Typeface circe = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe.ttf");
        Typeface circe_bold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe-bold.ttf");

        // Tablets and phones inflate different layouts. Only the tablet one supplies the radio
        // group, and the phone path relies on the programm spinner.
        if(Helper.isTablet(this)){
            setContentView(R.layout.activity_shop);
            radioGroup = (RadioGroup) this.findViewById(R.id.group);
        }else{
            setContentView(R.layout.activity_shop_mobile);
        }
        resources = getResources();
        NavBar.setNavBar(this);

        mProgramm = (Spinner) findViewById(R.id.programm);

        // The three cards share one inner layout, so every inner view is found through its card,
        // as in leftLayout.findViewById(R.id.header).
        leftLayout = this.findViewById(R.id.leftLayout);
        centerLayout = this.findViewById(R.id.centerLayout);
        rightLayout = this.findViewById(R.id.rightLayout);

        mItems = (LinearLayout)findViewById(R.id.items);

        TextView headerL = (TextView)leftLayout.findViewById(R.id.header);
        TextView headerC = (TextView)centerLayout.findViewById(R.id.header);
        TextView headerR = (TextView)rightLayout.findViewById(R.id.header);
        headerL.setTypeface(circe);
        headerC.setTypeface(circe_bold);
        headerR.setTypeface(circe);
        CheckBox checkboxR = (CheckBox)rightLayout.findViewById(R.id.checkbox);
        checkboxR.setTypeface(circe);
        CheckBox checkboxC = (CheckBox)centerLayout.findViewById(R.id.checkbox);
        checkboxC.setTypeface(circe);
        CheckBox checkboxL = (CheckBox)leftLayout.findViewById(R.id.checkbox);
        checkboxL.setTypeface(circe);
        // On phones the centre card takes a background without corners. Tablets give it the blue
        // background further down instead.
        if(!Helper.isTablet(this)){
            centerLayout.setBackgroundResource(R.drawable.shop_background_without_corner);
        }

        // The tag tells toBuy which card was pressed: 1 for month, 2 for year, 3 for half year.
        Button btnL = (Button) leftLayout.findViewById(R.id.toCloudBtn);
        btnL.setTag(1);

        Button btnC = (Button) centerLayout.findViewById(R.id.toCloudBtn);
        btnC.setTag(2);

        Button btnR = (Button) rightLayout.findViewById(R.id.toCloudBtn);
        btnR.setTag(3);

        // On tablets the gift text sits outside the cards and both side cards hide their redline
        // views. The centre redline is set later by initCardsPrices depending on the sale flag.
        if(Helper.isTablet(this)){
            TextView gift_text =(TextView) this.findViewById(R.id.gift_text);
            gift_text.setTypeface(circe_bold);
            centerLayout.setBackgroundResource(R.drawable.shop_background_blue);
            leftLayout.findViewById(R.id.redline).setVisibility(View.INVISIBLE);
            rightLayout.findViewById(R.id.redline).setVisibility(View.INVISIBLE);

        }else{
            // On phones only the centre card keeps its gift block visible. The side blocks stay
            // INVISIBLE, so the cards keep equal heights.
            leftLayout.findViewById(R.id.gift_layout).setVisibility(View.INVISIBLE);
            centerLayout.findViewById(R.id.gift_layout).setVisibility(View.VISIBLE);
            rightLayout.findViewById(R.id.gift_layout).setVisibility(View.INVISIBLE);


        }
        //по умолчанию включен чекбокс пакета
        ((CheckBox)leftLayout.findViewById(R.id.checkbox)).setChecked(true);
        ((CheckBox)centerLayout.findViewById(R.id.checkbox)).setChecked(true);
        ((CheckBox)rightLayout.findViewById(R.id.checkbox)).setChecked(true);

        // The header order fixes each card's meaning (left month, centre year, right half year),
        // matching the button tags and the JSON objects initCardsPrices writes.
        headerL.setText("Месяц");
        headerC.setText("Целый год");
        headerR.setText("Полгода");

        TextView noTitle= (TextView) findViewById(R.id.notitle);
        noTitle.setTypeface(circe_bold);
        TextView sub= (TextView) findViewById(R.id.subheader);
        sub.setTypeface(circe);

        // The subject comes from the curState extra by substring: maths or algebra, Russian, the
        // environment subject, or English, tested in that order. A non-null string matching none
        // leaves the constructor's mathematics default.
        Bundle bndl = getIntent().getExtras();
        String strMonth = "";
        if(bndl != null)
        {


            strMonth = bndl.getString("curState");

            if (strMonth != null) {
                if (strMonth.contains("Мате") || strMonth.contains("Алгебра") ) {
                    curState = ShopStatus.MATHEMATICS;
                } else {
                    if (strMonth.contains("Русский")) {
                        curState = ShopStatus.RUSSIAN;
                    } else {
                        if(strMonth.contains("Окружающий")) {
                            curState = ShopStatus.OUTWARD;
                        } else {
                            if (strMonth.contains("Английский")) curState = ShopStatus.ENGLISH;
                        }
                    }
                }
            } else {
                curState = ShopStatus.MATHEMATICS;
            }

        }else{
            curState = ShopStatus.MATHEMATICS;
        }
        // Reflects the subject in the tablet radio group. This runs before initDropdown attaches
        // the group's listener, so the check does not trigger a reprice here.
        setRadioGroupPosition(curState);

        // A missing bundle or missing curDate gives an empty string, which makes
        // calculate_exp_date count the periods from today.
        String string_exp_dt = bndl != null ? bndl.getString("curDate","") : "";
        calculate_exp_date(string_exp_dt);


        // Prices from the intent are used unless they are absent or the literal BAD. Otherwise
        // ShopSingleton's stored prices for the current subject are used.
        String strPric = getIntent().getStringExtra("Prices");
        String value = ShopSingleton.getInstance().getPrices(curState);

        // The chosen JSON is written back into ShopSingleton before the dropdown and cards are
        // built, so later lookups see the same prices.
        ShopSingleton.getInstance().setPrices((strPric!=null && !"BAD".equals(strPric))?strPric:value);
        // initDropdown runs after the dates and prices are set, because on phones its initial
        // spinner selection reprices the cards again.
        initDropdown();

        initCardsPrices((strPric!=null && !"BAD".equals(strPric))?strPric:value);

        // When the activity starts in portrait, the cards are narrowed to fit three across.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            loadPortret();

    }

    /**
     * Maps the subject to its radio button id. Nothing happens without a radio group.
     */
    private void setRadioGroupPosition(ShopStatus status){
        if(radioGroup!=null){
            Log.e("RDS", "status=" + status);
            switch (status) {
                case MATHEMATICS:
                    radioGroup.check(R.id.math_checkbox);
                    break;
                case ENGLISH:
                    radioGroup.check(R.id.eng_checkbox);
                    break;
                case RUSSIAN:
                    radioGroup.check(R.id.rus_checkbox);
                    break;
                case OUTWARD:
                    radioGroup.check(R.id.outw_checkbox);
                    break;
            }
        }
    }

    /**
     * Parses JSON holding month, half_year and year objects and writes the per-month price, the
     * total and the end date into each card. It reads month_exp, half_exp and year_exp as they
     * currently stand, so the dates must be computed first. A JSONException stops the filling
     * where it occurs and only prints the trace.
     */
    public void initCardsPrices(String prices)
    {
        Log.e("BND","initCardsPrices");
        // finish() only schedules closing the activity, so nothing more is read.
        if(prices==null){
            this.finish();
            return;
        }

        // A fresh bold face is loaded here because the onCreate locals are out of scope. The other
        // labels use NavBar.circe.
        Typeface circe_bold = Typeface.createFromAsset(MyApplication.getAppContext().getAssets(), "fonts/circe-bold.ttf");
        try {
            // Each period object needs an int amount. half_year and year also need month_amount,
            // all three need a type string for toBuy, and on tablets year needs a boolean sale.
            JSONObject obj = new JSONObject(prices);
            month = obj.getJSONObject("month");
            half_year = obj.getJSONObject("half_year");
            year = obj.getJSONObject("year");

            ((TextView)leftLayout.findViewById(R.id.curPrice)).setText(month.getInt("amount") + "₽ / месяц");
            ((TextView)leftLayout.findViewById(R.id.curPrice)).setTypeface(NavBar.circe);

            ((TextView)leftLayout.findViewById(R.id.toPay)).setText("К оплате: "+month.getInt("amount") + "₽");
            ((TextView)leftLayout.findViewById(R.id.toPay)).setTypeface(NavBar.circe);

            ((TextView)leftLayout.findViewById(R.id.oldPrice)).setText("До "+month_exp);
            ((TextView)leftLayout.findViewById(R.id.oldPrice)).setTypeface(NavBar.circe);

            Button bt = ((Button)leftLayout.findViewById(R.id.toCloudBtn));
            bt.setTypeface(circe_bold);

            // On a tablet sale of the year plan, the text shows a fixed old total followed by the
            // current amount. For example, amount 1990 gives 'К оплате: 2500₽ 1990₽', with the
            // 20dp size span and the grey colour span on characters 10 to 15. The centre redline
            // view is also shown.
            if(Helper.isTablet(this)){
                if(year.getBoolean("sale") == true){
                    String z =year.getInt("amount")+"";
                    String mid =" "+z+ "₽";
                    String str = "К оплате: 2500₽" +mid;
                    SpannableStringBuilder ssb = new SpannableStringBuilder(str);
                    AbsoluteSizeSpan spanSizeBlack = new AbsoluteSizeSpan(20, true);
                    ssb.setSpan(spanSizeBlack, "К оплате: ".length(), "К оплате: ".length()+"2500₽".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssb.setSpan(NavBar.circe, 0, "К оплате: ".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    ssb.setSpan( new ForegroundColorSpan(Color.parseColor("#8f8f8f")), "К оплате: ".length(), "К оплате: ".length()+"2500₽".length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    ((TextView)centerLayout.findViewById(R.id.toPay)).setText(ssb);
                    // Without a sale the centre redline is hidden again, which matters when a
                    // subject switch reprices the cards.
                    centerLayout.findViewById(R.id.redline).setVisibility(View.VISIBLE);
                }else{
                    ((TextView) centerLayout.findViewById(R.id.toPay)).setText("К оплате: " + year.getInt("amount") + "₽");
                    centerLayout.findViewById(R.id.redline).setVisibility(View.INVISIBLE);
                }
            }else{
                ((TextView) centerLayout.findViewById(R.id.toPay)).setText("К оплате: " + year.getInt("amount") + "₽");
                ((TextView)centerLayout.findViewById(R.id.toPay)).setTypeface(NavBar.circe);
            }

            ((TextView)centerLayout.findViewById(R.id.curPrice)).setText(year.getInt("month_amount") + "₽ / месяц");
            ((TextView)centerLayout.findViewById(R.id.curPrice)).setTypeface(circe_bold);

            // Only the year button gets the red background. The month and half-year buttons keep
            // their layout default.
            Button btn = (Button) centerLayout.findViewById(R.id.toCloudBtn);
            btn.setTypeface(circe_bold);
            btn.setBackgroundResource(R.drawable.button_background_red);

            // The same variable is reused for the right card below. Both cards show their end date
            // after 'До'.
            TextView oldPrice = (TextView)centerLayout.findViewById(R.id.oldPrice);
            oldPrice.setText("До " + year_exp);
            oldPrice.setTypeface(NavBar.circe);

            ((TextView)rightLayout.findViewById(R.id.curPrice)).setText(half_year.getInt("month_amount") + "₽ / месяц");
            ((TextView)rightLayout.findViewById(R.id.curPrice)).setTypeface(NavBar.circe);

            ((TextView)rightLayout.findViewById(R.id.toPay)).setText("К оплате: "+half_year.getInt("amount") + "₽");
            ((TextView)rightLayout.findViewById(R.id.toPay)).setTypeface(NavBar.circe);

            Button bth = (Button) rightLayout.findViewById(R.id.toCloudBtn);
            bth.setTypeface(circe_bold);

            oldPrice =(TextView) rightLayout.findViewById(R.id.oldPrice);
            oldPrice.setText("До "+ half_exp);
            oldPrice.setTypeface(NavBar.circe);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("BND", "initCardsPrices finish");
    }

    /**
     * Builds the subject list and wires the subject switch: the radio group on tablets, the
     * spinner on phones. Each listener sets curState, recomputes the end dates, then reprices the
     * cards from ShopSingleton in that order.
     */
    private void initDropdown()
    {
        ArrayList<String> items = new ArrayList<String>();
        Log.e("IDD", "init dropdown");
        // With an account, the names come from its subject list. Without one, the list holds each
        // subject ShopSingleton reports, in a fixed order, or mathematics alone when it reports
        // none.
        if (AccountSingleton.getAccount() != null) {
            items = AccountSingleton.getAccount().getSubjectShopNames();
            Log.e("SEF", "AccountSingleton.getAccount()!=null");
        }else {
            if (AccountSingleton.getAccount() == null) {
                Log.e("SEF", "AccountSingleton.getAccount()==null");
                if (ShopSingleton.getInstance().isMathExist())
                    items.add("Математика");
                if (ShopSingleton.getInstance().isRusExist())
                    items.add("Русский язык");
                if (ShopSingleton.getInstance().isEngExist())
                    items.add("Английский язык");
                if (ShopSingleton.getInstance().isOutwExist())
                    items.add("Окружающий мир");
                if (items.size() == 0) {
                    items.add("Математика");
                }
            }
        }
        // On tablets the list only decides whether the environment button shows. Russian and
        // English follow ShopSingleton's flags.
        if(Helper.isTablet(this)){
            if(radioGroup!=null){
                Log.e("SEF", "isRusExist="+ShopSingleton.getInstance().isRusExist());
                Log.e("SEF", "isEngExist="+ShopSingleton.getInstance().isEngExist());
                Log.e("SEF", "isOutwExist="+ShopSingleton.getInstance().isOutwExist());
                boolean outwExists = false;
                // The environment subject counts as present when any list name contains its
                // prefix.
                for (int i = 0 ; i < items.size(); i++){
                    if(items.get(i).contains("Окруж"))
                        outwExists = true;
                }
                findViewById(R.id.rus_checkbox).setVisibility((ShopSingleton.getInstance().isRusExist())? View.VISIBLE:View.GONE);
                findViewById(R.id.rus_img).setVisibility((ShopSingleton.getInstance().isRusExist())? View.VISIBLE:View.GONE);
                findViewById(R.id.rus_checkbox_label).setVisibility((ShopSingleton.getInstance().isRusExist())? View.VISIBLE:View.GONE);
                findViewById(R.id.eng_checkbox).setVisibility((ShopSingleton.getInstance().isEngExist())? View.VISIBLE:View.GONE);
                findViewById(R.id.eng_img).setVisibility((ShopSingleton.getInstance().isEngExist())? View.VISIBLE:View.GONE);
                findViewById(R.id.eng_checkbox_label).setVisibility((ShopSingleton.getInstance().isEngExist())? View.VISIBLE:View.GONE);
                findViewById(R.id.outw_checkbox).setVisibility((outwExists == true)? View.VISIBLE:View.GONE);
                findViewById(R.id.outw_img).setVisibility((outwExists == true)? View.VISIBLE:View.GONE);
                findViewById(R.id.outw_checkbox_label).setVisibility((outwExists == true)? View.VISIBLE:View.GONE);
                // Mathematics is shown only when some other subject is. It is made INVISIBLE
                // rather than GONE, so it keeps its space in the row.
                boolean showMath =false;
                if((ShopSingleton.getInstance().isRusExist())||( ShopSingleton.getInstance().isEngExist())||(outwExists))
                    showMath = true;
                findViewById(R.id.math_checkbox).setVisibility((showMath)? View.VISIBLE:View.INVISIBLE);
                findViewById(R.id.math_img).setVisibility((showMath)? View.VISIBLE:View.INVISIBLE);
                findViewById(R.id.math_checkbox_label).setVisibility((showMath)? View.VISIBLE:View.INVISIBLE);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // An id outside these four leaves curState unchanged, but the dates and
                        // cards are still recomputed.
                        switch(checkedId) {
                            case R.id.eng_checkbox:
                                Shop.this.curState = ShopStatus.ENGLISH;
                                break;
                            case R.id.rus_checkbox:
                                Shop.this.curState = ShopStatus.RUSSIAN;
                                break;
                            case R.id.outw_checkbox:
                                Shop.this.curState = ShopStatus.OUTWARD;
                                break;
                            case R.id.math_checkbox:
                                Shop.this.curState = ShopStatus.MATHEMATICS;
                                break;
                        }

                        // Without an account, the PARENT marker puts premium labels on the cards
                        // in place of the computed dates.
                        if (AccountSingleton.getAccount() != null) {
                            String exp_date = AccountSingleton.getAccount().getSubjectExpDate(Shop.this.curState);
                            // A null date counts the periods from today, as on the phone.
                            calculate_exp_date(exp_date);
                        }else
                            calculate_exp_date("PARENT");

                        // The prices are looked up for the newly chosen subject. A null result
                        // makes initCardsPrices finish the activity.
                        initCardsPrices(ShopSingleton.getInstance().getPrices(Shop.this.curState));
                    }
                });
            }
        }else {
            // The adapter holds the built list, so spinner positions line up with its indices.
            adapterProgramm = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,items);
            adapterProgramm.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mProgramm.setAdapter(adapterProgramm);

            mProgramm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The picked name decides the subject, so a list that lacks some subjects
                    // still maps each name to its own. The cases follow the fallback list's order.
                    String name = parent.getItemAtPosition(position).toString();
                    switch (name.contains("Русский") ? 1 : name.contains("Английский") ? 2 : name.contains("Окружающий") ? 3 : 0) {
                        case 0:
                            Shop.this.curState = ShopStatus.MATHEMATICS;
                            break;
                        case 1:
                            Shop.this.curState = ShopStatus.RUSSIAN;
                            break;
                        case 2:
                            Shop.this.curState = ShopStatus.ENGLISH;
                            break;
                        case 3:
                            Shop.this.curState = ShopStatus.OUTWARD;
                            break;

                    }

                    if (AccountSingleton.getAccount() != null) {
                        // The end date is taken by position, so the account's subject names and
                        // its subjects must be listed in the same order.
                        String exp_date = AccountSingleton.getAccount().getSubjects().get(position).getExp_date();
                        calculate_exp_date(exp_date);
                    }else
                        calculate_exp_date("PARENT");
                    // Repricing follows the date update so the cards show the new subject's end
                    // dates.
                    initCardsPrices(ShopSingleton.getInstance().getPrices(Shop.this.curState));
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // The Spinner also fires onItemSelected for this initial selection once it is laid
            // out. That reprices the cards from ShopSingleton after onCreate.
            // The subject is looked up by its name; one the list lacks is not selected.
            int selection = -1;
            // For mathematics, Math.max takes the index of whichever of the maths or algebra names
            // is present. When both are missing, the result -1 leaves the spinner at its default.
            switch (this.curState){
                case MATHEMATICS:
                    selection = Math.max(items.indexOf(getString(R.string.shop_math)), items.indexOf(getString(R.string.shop_algebra)));
                    break;
                case ENGLISH:
                    selection = items.indexOf(getString(R.string.shop_english));
                    break;
                case RUSSIAN:
                    selection = items.indexOf(getString(R.string.shop_russian));
                    break;
                case OUTWARD:
                    selection = items.indexOf(getString(R.string.shop_outward));
                    break;

            }
            // A selection found here is applied before layout, so the listener's first call
            // already sees the right subject.
            if (selection >= 0) mProgramm.setSelection(selection);

    }
}

    //Переход на страницу оплаты
    public void toBuy(View v) {
        // Click handler for the three card buttons. The button's tag picks the period and the JSON
        // object to read.
        Intent intent = new Intent(this,CloudActivity.class);


        String email = getIntent().getStringExtra("Email");
        String id = getIntent().getStringExtra("AccountID");
        ShopSingleton.getInstance().getPrices();
        // Each case first checks for a bundle. If the period has one, more than one subject is
        // available and enablePacket is set, the popup opens and nothing is started.
        switch ((int) v.getTag()) {
            case 1:
                try {
                    //отображаем выбор пакетов
                    if(ShopSingleton.getInstance().isBundlePeriodAvalible("month") && ShopSingleton.getInstance().avalibleSubject()>1 && enablePacket){
                        // The popup leaves out curState and is priced for the month period.
                        showSeparate(curState, "month");
                        return;
                    }else{
                        // The extras carry the amount as a string, the type from the JSON, the
                        // subscription flag, a prompt text and the plan length in months, here 1.
                        intent.putExtra("Amount", String.valueOf(month.getInt("amount")));

                        FlurryAgent.logEvent("Choose month");
                        logger.logEvent("Choose month");
                        String subscription = this.getResources().getString(R.string.subscription_month);
                        Boolean subscribed = false;

                        // Subscription follows the card's checkbox, which onCreate ticks by
                        // default.
                        subscribed = ((CheckBox)this.leftLayout.findViewById(R.id.checkbox)).isChecked();
                        intent.putExtra("Type",month.getString("type"));
                        Log.e("MT", "month.type="+month.getString("type"));
                        intent.putExtra("Subscription", subscribed);
                        intent.putExtra("Text",subscription);
                        intent.putExtra("Length","1");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    Log.e("YSD", "year avalible="+ShopSingleton.getInstance().isBundlePeriodAvalible("year"));
                    // Same bundle test as the month case, for the year period.
                    if(ShopSingleton.getInstance().isBundlePeriodAvalible("year") && ShopSingleton.getInstance().avalibleSubject()>1 && enablePacket){
                        showSeparate(curState, "year");
                        return;
                    }else {
                        intent.putExtra("Amount", String.valueOf(year.getInt("amount")));
                        FlurryAgent.logEvent("Choose year");
                        logger.logEvent("Choose year");
                        String subscription1 = this.getResources().getString(R.string.subscription_year);
                        Boolean subscribed = false;

                        subscribed = ((CheckBox)this.centerLayout.findViewById(R.id.checkbox)).isChecked();

                        intent.putExtra("Type",year.getString("type"));
                        intent.putExtra("Subscription", subscribed);
                        intent.putExtra("Text",subscription1);
                        // The year plan is sent as 12 months.
                        intent.putExtra("Length","12");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    // The period key here is halfyear, which toBuyBundle maps to 6 months.
                    if(ShopSingleton.getInstance().isBundlePeriodAvalible("halfyear") && ShopSingleton.getInstance().avalibleSubject()>1 && enablePacket){
                        showSeparate(curState, "halfyear");
                        return;
                    }else {
                        intent.putExtra("Amount", String.valueOf(half_year.getInt("amount")));
                        FlurryAgent.logEvent("Choose half year");
                        logger.logEvent("Choose half year");
                        String subscription = this.getResources().getString(R.string.subscription_halfYear);
                        Boolean subscribed = false;

                        subscribed = ((CheckBox)rightLayout.findViewById(R.id.checkbox)).isChecked();

                        intent.putExtra("Type",half_year.getString("type"));
                        intent.putExtra("Subscription", subscribed);
                        intent.putExtra("Text",subscription);
                        // The half-year plan is sent as 6 months.
                        intent.putExtra("Length","6");
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
        }

        // Email and AccountID are passed on unchanged from this activity's intent on every path
        // that reaches here.
        intent.putExtra("Email", email);
        intent.putExtra("AccountID", id);
        startActivity(intent);
    }
    /**
     * Only tablets adjust. The side spacers of the items row get weight 146 of 1280 in landscape,
     * about 11% each, and 10 of 1008 in portrait, about 1% each, which widens the cards in
     * portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(Helper.isTablet(this)){
            LinearLayout cover = (LinearLayout) findViewById(R.id.items);
            LinearLayout left = (LinearLayout) findViewById(R.id.leftSpace);
            LinearLayout right = (LinearLayout) findViewById(R.id.rightSpace);
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                cover.setWeightSum(1280f);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)left.getLayoutParams();
                params1.weight =146f;
                left.setLayoutParams(params1);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)right.getLayoutParams();
                params.weight =146f;
                right.setLayoutParams(params);
            } else {
                cover.setWeightSum(1008f);
                LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams)left.getLayoutParams();
                params1.weight =10f;
                left.setLayoutParams(params1);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)right.getLayoutParams();
                params.weight =10f;
                right.setLayoutParams(params);
            }
        }
    }

    /**
     * Splits the screen width minus 40px evenly between the cards. For example, width 1080 gives
     * (1080 - 40) / 3 = 346px each by integer division. It then sets prices to 32sp, end dates to
     * 22sp and checkbox labels to 9sp.
     */
    public void loadPortret()
    {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        ViewGroup.LayoutParams leftParams = leftLayout.getLayoutParams() ;
        ViewGroup.LayoutParams rightParams = rightLayout.getLayoutParams() ;
        ViewGroup.LayoutParams centerParams = centerLayout.getLayoutParams() ;

        int col_width = (width - 40) / 3;
        centerParams.width = col_width;
        rightParams.width = col_width;
        leftParams.width =col_width;

        leftLayout.setLayoutParams(leftParams);
        rightLayout.setLayoutParams(rightParams);
        centerLayout.setLayoutParams(centerParams);

        ((TextView)leftLayout.findViewById(R.id.curPrice)).setTextSize(32);
        ((TextView)leftLayout.findViewById(R.id.oldPrice)).setTextSize(22);

        ((TextView)centerLayout.findViewById(R.id.curPrice)).setTextSize(32);
        ((TextView)centerLayout.findViewById(R.id.oldPrice)).setTextSize(22);

        ((TextView)rightLayout.findViewById(R.id.curPrice)).setTextSize(32);
        ((TextView)rightLayout.findViewById(R.id.oldPrice)).setTextSize(22);

        ((CheckBox)rightLayout.findViewById(R.id.checkbox)).setTextSize(9);
        ((CheckBox)centerLayout.findViewById(R.id.checkbox)).setTextSize(9);
        ((CheckBox)leftLayout.findViewById(R.id.checkbox)).setTextSize(9);
    }

    /**
     * Sets the three end dates from an expiry string. A null or empty string, or a parsed date not
     * after now, counts from today, while a future expiry counts from that date. PARENT writes
     * premium labels into the cards and leaves the fields alone. An unparsable string leaves the
     * fields unchanged and only prints the trace.
     */
    private void calculate_exp_date(String exp_dt) {

        if (exp_dt == null) {
            calculate_exp_date();
            return;
        }
        if(exp_dt.equals("PARENT")){
            TextView tv_exp1 = ((TextView) leftLayout.findViewById(R.id.oldPrice));
            tv_exp1.setText("Премиум на месяц");
            TextView tv_exp2= (TextView)centerLayout.findViewById(R.id.oldPrice);
            tv_exp2.setText("Премиум на год");
            TextView tv_exp3 =(TextView)rightLayout.findViewById(R.id.oldPrice);
            tv_exp3.setText("Премиум на полгода");
            return;
        }

        // Month names are formatted in Russian, and the three-letter year pattern prints the full
        // year.
        Locale locale =new Locale("ru","RU","RU");
        DateFormat dateFormat = new SimpleDateFormat("dd MMMM yyy",locale);


        if( exp_dt.equals("")){
            // Empty input takes the same steps as the no-argument overload, counting from now.
            Calendar time = Calendar.getInstance();
            time.add(Calendar.MONTH, 1);
            month_exp = dateFormat.format(time.getTime());
            time.add(Calendar.MONTH,5);
            half_exp = dateFormat.format(time.getTime());
            time.add(Calendar.MONTH,6);
            year_exp = dateFormat.format(time.getTime());

        }else {

            // Expects a timestamp with milliseconds and an RFC 822 offset such as +0300, parsed in
            // the default time zone rules.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            try {
                Date d = sdf.parse(exp_dt);
                if (d != null) {
                    Date cur_tme = new Date();
                    // Months are added one after another: +1 for the month plan, 5 more gives 6
                    // for the half year, and 6 more gives 12 for the year. Calendar clamps the
                    // day, so starting on the 31st, a step into a 30-day month continues from the
                    // 30th.
                    if(d.after(cur_tme)){
                        Calendar time = Calendar.getInstance();
                        time.setTimeInMillis(d.getTime());
                        time.add(Calendar.MONTH, 1);
                        month_exp = dateFormat.format(time.getTime());
                        time.add(Calendar.MONTH, 5);
                        half_exp = dateFormat.format(time.getTime());
                        time.add(Calendar.MONTH, 6);
                        year_exp = dateFormat.format(time.getTime());
                    }else{
                        // An expiry already passed counts the periods from today instead.
                        calculate_exp_date();
                    }
                } else {
                    calculate_exp_date();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the bundle popup for the period whose card was pressed. Each subject ShopSingleton
     * reports, other than ts, gets an item, with 20dp spacers between items. This keeps subject
     * items at even child indices, as calculateResultPrice expects.
     */
    public void showSeparate(ShopStatus ts,final String status){
        bundlePeriod = status;
        ShopSingleton.getInstance().getPrices();



        CoordinatorLayout viewGroup = (CoordinatorLayout) findViewById(R.id.shopViewLayout);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The tablet and phone popups use different layouts, but both need subjectsLayout,
        // totalprice, resultTextLabel and btnSubmit.
        popupView = layoutInflater.inflate((Helper.isTablet(this))?R.layout.separate:R.layout.separate_mobile, null);
        LinearLayout layoutForAdd = (LinearLayout) popupView.findViewById(R.id.subjectsLayout);
        boolean event=false;
        // The event flag records that an item was just added, so a spacer follows it only then.
        if( ShopSingleton.getInstance().isMathExist() && ts != ShopStatus.MATHEMATICS){

            addSubjectView(popupView,layoutForAdd, ShopStatus.MATHEMATICS, status);
            event=true;
        }
        int margin_res = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                20,
                resources.getDisplayMetrics());
        if(event) {
            // The spacer is an empty LinearLayout 20dp wide that fills the row's height.
            layoutForAdd.addView(new LinearLayout(this), new LinearLayout.LayoutParams(margin_res, LinearLayout.LayoutParams.MATCH_PARENT));
            event=false;
        }

        if( ShopSingleton.getInstance().isRusExist() && ts != ShopStatus.RUSSIAN)
        {
            addSubjectView(popupView,layoutForAdd, ShopStatus.RUSSIAN, status);
            event=true;
        }
        if(event) {
            layoutForAdd.addView(new LinearLayout(this), new LinearLayout.LayoutParams(margin_res, LinearLayout.LayoutParams.MATCH_PARENT));
            event=false;
        }
        if(ShopSingleton.getInstance().isEngExist() && ts != ShopStatus.ENGLISH)
        {
            addSubjectView(popupView,layoutForAdd, ShopStatus.ENGLISH, status);
            event=true;

        }
        // No spacer is added before environment when it is the current subject, since no
        // environment item will follow.
        if(event && ts != ShopStatus.OUTWARD) {
            layoutForAdd.addView(new LinearLayout(this), new LinearLayout.LayoutParams(margin_res, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        if (ShopSingleton.getInstance().isOutwExist() && ts != ShopStatus.OUTWARD)
        {
            addSubjectView(popupView,layoutForAdd, ShopStatus.OUTWARD, status);
        }

        ShopSingleton.getInstance().isMathExist();
        ShopSingleton.getInstance().isRusExist();
        ShopSingleton.getInstance().isEngExist();
        ShopSingleton.getInstance().isOutwExist();
        // Fills the totals and wires the submit button before the popup is shown.
        calculateResultPrice();

        // The popup is full-screen and focusable, centred over the shop's coordinator layout.
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        popupWindow.showAtLocation(viewGroup, Gravity.CENTER, 0, 0);

        View.OnClickListener closePopupWindows = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        };
        // Only the tablet popup's close button is wired here.
        if(Helper.isTablet(this)) {
            popupView.findViewById(R.id.closebtn).setOnClickListener(closePopupWindows);
        }

    }
    /**
     * Builds a bit mask from the ticked items (maths 8, Russian 4, English 2, environment 1), then
     * adds the current subject's bit. For example, current maths with Russian ticked gives 8 + 4 =
     * 12. The label prices the extras with 12 - 8 = 4 and the total uses 12.
     */
    private void calculateResultPrice(){
        int subjects = 0;
        TextView tv = (TextView)popupView.findViewById(R.id.totalprice);
        LinearLayout subjectsLayout = (LinearLayout) popupView.findViewById(R.id.subjectsLayout);
        Button btn = (Button)popupView.findViewById(R.id.btnSubmit);
        CheckBox ch=null;
        TextView title;
        Log.e("QWE", "getChildCount" + subjectsLayout.getChildCount());
        // every second child is a spacer, subjects are encoded as bit flags
        for(int i=0;i<subjectsLayout.getChildCount();i+=2){
            ch = (CheckBox)subjectsLayout.getChildAt(i).findViewById(R.id.checkbox);
            title = (TextView)subjectsLayout.getChildAt(i).findViewById(R.id.title);
            // Items are recognised by their title text as set in addSubjectView, so those titles
            // and these words must keep matching.
            if((title.getText().toString().contains("Математика")||title.getText().toString().contains("Алгебра"))&& ch.isChecked()){
                subjects+=0b1000;
            }
            if(title.getText().toString().contains("Русский")&& ch.isChecked()){
                subjects+=0b100;
            }
            if(title.getText().toString().contains("Английский")&& ch.isChecked()){
                subjects+=0b10;
            }
            if(title.getText().toString().contains("Окружающий") && ch.isChecked()) {
                subjects += 0b1;
            }
        }
        // The current subject is never an item in the popup, so adding its bit here cannot count
        // it twice.
        switch(curState){
            case MATHEMATICS:
                subjects+=0b1000;
                break;
            case ENGLISH:
                subjects+=0b10;
                break;
            case RUSSIAN:
                subjects+=0b100;
                break;
            case OUTWARD:
                subjects+=0b1;
                break;
        }

        final int finalSubjects = subjects;

        // The getSubjCount result, 1 to 4, picks the label wording. Any other value leaves the
        // label text as it was.
        int computeSub = ShopSingleton.getInstance().getSubjCount(subjects);
        TextView resultLabel = (TextView)popupView.findViewById(R.id.resultTextLabel);

        Log.e("SPL","subjCount"+ computeSub);
        int price = 0;
        switch(curState){
            case MATHEMATICS:
                // Removing the current subject's bit prices only the extra subjects for the label.
                price = ShopSingleton.getInstance().getSubjectsPrice(subjects-0b1000,bundlePeriod);
                break;
            case ENGLISH:
                price = ShopSingleton.getInstance().getSubjectsPrice(subjects-0b10,bundlePeriod);
                break;
            case RUSSIAN:
                price = ShopSingleton.getInstance().getSubjectsPrice(subjects-0b100,bundlePeriod);
                break;
            case OUTWARD:
                price = ShopSingleton.getInstance().getSubjectsPrice(subjects-0b1,bundlePeriod);
                break;
        }

        switch(computeSub){
            case 1:
                resultLabel.setText("Дополнительно 0 предметов за 0 ₽");
                break;
            case 2:
                resultLabel.setText("Дополнительно один предмет за "+String.valueOf(price) + " ₽");
                break;
            case 3:
                resultLabel.setText("Дополнительно два предмета за "+String.valueOf(price) + " ₽");
                break;
            case 4:
                resultLabel.setText("Дополнительно три предмета за "+String.valueOf(price) + " ₽");
                break;
        }

        // The total is for the whole mask, including the current subject. Prices and the bundle
        // are looked up for the period whose card opened the chooser.
        price = ShopSingleton.getInstance().getSubjectsPrice(subjects,bundlePeriod);
        // The total is written even when the label was left unchanged.
        tv.setText(String.valueOf(price) +" ₽");

            // The listener is replaced on each recalculation, so a tap buys the mask from the
            // latest tick state.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bundle is looked up for the full mask and the stored period, and passed
                    // on unchecked to toBuyBundle.
                    ShopBundle bundle = ShopSingleton.getInstance().getBundle(finalSubjects, bundlePeriod);
                    Shop.this.toBuyBundle(bundle,bundlePeriod);
                }
            });

    }

    /**
     * Starts payment for a bundle, taking its amount and type from the bundle. Subscription is
     * always false and the prompt is fixed.
     */
    private void toBuyBundle(ShopBundle bundle,String period){
        Intent intent = new Intent(this,CloudActivity.class);
        String email = getIntent().getStringExtra("Email");
        String id = getIntent().getStringExtra("AccountID");
        ShopSingleton.getInstance().getPrices();

        intent.putExtra("Amount",String.valueOf(bundle.getAmount()));
        intent.putExtra("Type",bundle.getType());

        Boolean subscribed = false;
        intent.putExtra("Subscription", subscribed);
        String string = "Введите данные своей карты";
        intent.putExtra("Text",string);
        // year maps to 12, month to 1, and any other period, such as halfyear, to 6.
        intent.putExtra("Length",period.equals("year")?"12":(period.equals("month")?"1":"6"));

        intent.putExtra("Email", email);
        intent.putExtra("AccountID", id);
        startActivity(intent);
    }

    /**
     * Inflates one popup item with a logo, a title and a checkbox labelled with that subject's
     * bundle price for the period. Each checkbox toggle reruns calculateResultPrice.
     */
    private void addSubjectView(View view, LinearLayout layout, ShopStatus ss, String period){

        Log.e("SS","subject"+ss);
        // A popup without subjectsLayout gets no items.
        if(layout == null ){
            return;
        }

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View innerView = layoutInflater.inflate((Helper.isTablet(this))?R.layout.separate_item:R.layout.separate_item_mobile, null);
        if(innerView == null)return;
        switch(ss){
            case MATHEMATICS:

                ImageView image1 = (ImageView) innerView.findViewById(R.id.pict);
                image1.setImageResource(R.drawable.maths_logo);
                TextView title1 = ((TextView)innerView.findViewById(R.id.title));
                title1.setText("Математика");
                ((CheckBox)innerView.findViewById(R.id.checkbox)).setText(String.valueOf(ShopSingleton.getInstance().getMathBundlePrice(period)) + " ₽");
                ((CheckBox)innerView.findViewById(R.id.checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Shop.this.calculateResultPrice();
                    }
                });
                break;
            case ENGLISH:

                ImageView image4 = (ImageView) innerView.findViewById(R.id.pict);
                image4.setImageResource(R.drawable.english_logo);
                TextView title4 = ((TextView)innerView.findViewById(R.id.title));
                ((CheckBox)innerView.findViewById(R.id.checkbox)).setText(String.valueOf(ShopSingleton.getInstance().getEngBundlePrice(period)) + " ₽");
                title4.setText("Английский язык");
                ((CheckBox)innerView.findViewById(R.id.checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Shop.this.calculateResultPrice();
                    }
                });
                break;
            case RUSSIAN:
                ImageView image3 = (ImageView) innerView.findViewById(R.id.pict);
                image3.setImageResource(R.drawable.russian_logo);
                TextView title3 = ((TextView)innerView.findViewById(R.id.title));

                title3.setText("Русский язык");
                ((CheckBox)innerView.findViewById(R.id.checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Shop.this.calculateResultPrice();
                    }
                });
                ((CheckBox)innerView.findViewById(R.id.checkbox)).setText(String.valueOf(ShopSingleton.getInstance().getRusBundlePrice(period)) + " ₽");

                break;
            case OUTWARD:
                ImageView image2 = (ImageView) innerView.findViewById(R.id.pict);
                image2.setImageResource(R.drawable.environment_logo);
                TextView title2 = ((TextView)innerView.findViewById(R.id.title));
                title2.setText("Окружающий мир");
                ((CheckBox)innerView.findViewById(R.id.checkbox)).setText(String.valueOf(ShopSingleton.getInstance().getOutwBundlePrice(period))+ " ₽");
                ((CheckBox)innerView.findViewById(R.id.checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        Shop.this.calculateResultPrice();
                    }
                });
                break;

        }

        // Items are 148dp wide and 170dp tall on tablets or 110dp on phones, converted to pixels
        // using the display density.
        int margin_res = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                (Helper.isTablet(this))?170:110,
                resources.getDisplayMetrics());
        int margin_res2 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                148,
                resources.getDisplayMetrics());

        layout.addView(innerView, new LinearLayout.LayoutParams(margin_res2,margin_res));
    }


    /**
     * Counts the three end dates from now, with the same cumulative month steps used for a future
     * expiry.
     */
    private void calculate_exp_date() {
        Locale locale =new Locale("ru","RU","RU");
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MONTH, 1);
        DateFormat dformat = new SimpleDateFormat("dd MMMM yyy",locale);
        month_exp = dformat.format(time.getTime());
        time.add(Calendar.MONTH,5);
        half_exp = dformat.format(time.getTime());
        time.add(Calendar.MONTH,6);
        year_exp = dformat.format(time.getTime());
    }


    /**
     * Converts a timestamp in the same input pattern to day, short month and year in the default
     * locale. It returns an empty string when the input cannot be parsed.
     */
    private String toDate(String date) {
        SimpleDateFormat sdf_in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        SimpleDateFormat sdf_out = new SimpleDateFormat("dd MMM yyyy");
        Date d;
        try {
            d = sdf_in.parse(date);
            return sdf_out.format(d)+"";
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }
}
