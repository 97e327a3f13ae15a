/*
 * A compound card-entry form that inflates card_data_view into itself once XML inflation finishes,
 * then wires its fields and the charge button. A click is throttled, checked by validate(), and
 * the fields are concatenated into a PAN and an MMYY expiry. The card data is passed with a fixed
 * 0.00 RUB amount and a fixed description to the registered listener's makeCharge. setupView must
 * run after the layout is inflated, because its findViewById lookups need the child views to
 * exist.
 */
package ru.evtadex.uchi.Activity.shop;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Calendar;

import ru.evtadex.uchi.R;

public class CardDataView extends LinearLayout implements View.OnClickListener{

    private CardDataViewListener cardDataViewListener;

    private EditText mNum1;
    private EditText mNum2;
    private EditText mNum3;
    private EditText mNum4;
    private EditText mMonth;
    private EditText mYear;

    private EditText edtCardCvv;
    private EditText edtCardHolderName;

    /**
     * Starts at 0 and is compared with elapsedRealtime, the time since boot, so the first click
     * normally passes the 5-second throttle.
     */
    private long mLastClickTime = 0;

    public CardDataView(Context context) {
        super(context);
    }

    public CardDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.card_data_view, this);
        setupView();
    }

    /**
     * Checks the fields in order and stops at the first failure, putting the error on that field.
     * For example, parts "1234", "5678", "9012", "345" join to 15 digits and are rejected.
     */
    private boolean validate(){
        String num1 = mNum1.getText().toString();
        String num2 = mNum2.getText().toString();
        String num3 = mNum3.getText().toString();
        String num4 = mNum4.getText().toString();
        String cardNum = num1+num2+num3+num4;
        if (cardNum.length() < 16) {
            mNum1.setError(getContext().getString(R.string.error_card_number));
            findViewById(R.id.btnCharge).setVisibility(VISIBLE);
            return false;
        }
        if (mMonth.getText().length() < 2) {
            mMonth.setError(getContext().getString(R.string.error_card_month));
            return false;
        }
        Integer month = Integer.parseInt(String.valueOf(mMonth.getText()));
        if (month == null) {
            mMonth.setError(getContext().getString(R.string.error_card_month));
            return false;
        }
        if (month < 1 || month > 12) {
            mMonth.setError(getContext().getString(R.string.error_card_month));
            return false;
        }
        // The year is compared only as two digits against the current year mod 100. A value equal
        // to the current two-digit year passes and one less fails. The month is not checked
        // against today, so an expiry earlier in the current year still passes.
        if (mYear.getText().length() < 2) {
            mYear.setError(getContext().getString(R.string.error_card_year));
            return false;
        }
        if (Calendar.getInstance().get(Calendar.YEAR)%100 > Integer.parseInt(mYear.getText().toString())) {
            mYear.setError(getContext().getString(R.string.error_card_year));
            return false;
        }
        // CVV and holder name only need a minimum length of three characters; their content is not
        // inspected.
        if (edtCardCvv.getText().length() < 3) {
            edtCardCvv.setError(getContext().getString(R.string.error_card_cvv));
            return false;
        }
        if (edtCardHolderName.getText().length() < 3) {
            edtCardHolderName.setError(getContext().getString(R.string.error_card_owner));
            return false;
        }
        return true;
    }

    private void setupView() {
        mNum1 = (EditText) findViewById(R.id.num1);
        mNum2 = (EditText) findViewById(R.id.num2);
        mNum3 = (EditText) findViewById(R.id.num3);
        mNum4 = (EditText) findViewById(R.id.num4);
        mMonth = (EditText) findViewById(R.id.month);
        mYear = (EditText) findViewById(R.id.year);
        edtCardCvv = (EditText) findViewById(R.id.edtCardCvv);
        edtCardHolderName = (EditText) findViewById(R.id.edtCardHolderName);

        findViewById(R.id.btnCharge).setOnClickListener(this);
    }
    
    public void setCardDataViewListener(CardDataViewListener cardDataViewListener) {
        System.out.println("cardDataViewListener setuped");
        this.cardDataViewListener = cardDataViewListener;
    }

    @Override
    public void onClick(View v) {
        // Предотвращение двойного клика
        if (SystemClock.elapsedRealtime() - mLastClickTime < 5000){
            return;
        }
        // The timestamp is updated before validation, so a click that fails validation also blocks
        // another attempt for 5 seconds.
        mLastClickTime = SystemClock.elapsedRealtime();

        if (!validate()) return; //Если данные не прошли проверку

        String num1 = mNum1.getText().toString();
        String num2 = mNum2.getText().toString();
        String num3 = mNum3.getText().toString();
        String num4 = mNum4.getText().toString();
        String month = mMonth.getText().toString();
        String year = mYear.getText().toString();


        String pan = num1+num2+num3+num4;
        // Month and year are joined as typed; month "07" and year "27" give "0727".
        String expDate = month+year;
        String cvv = edtCardCvv.getText().toString();
        String cardName = edtCardHolderName.getText().toString();

        // Если есть обратотчик
        if (cardDataViewListener != null) {
            // With no listener registered, a valid click does nothing.
            cardDataViewListener.makeCharge(pan, expDate, cvv, cardName, 0.00, "RUB", "from Android app");
        }
    }
}
