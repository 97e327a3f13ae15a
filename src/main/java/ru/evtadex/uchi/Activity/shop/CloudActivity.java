/*
 * Takes payment for a shop order, either through Google Pay or through card details typed into a
 * CardDataView. onCreate reads the order from intent extras, binds the card fields and wires
 * makeCharge. makeCharge turns the card into a cryptogram and sends it through
 * purchaseSubjectTask. The returned PurchaseStatus either settles the payment at once or starts
 * 3-D Secure in a D3SView, whose result goes back through commitS3dsTask. On success,
 * ShopSingleton is cleared, CongratActivity opens and this activity finishes; failures open
 * UnsucessActivity. onStart relies on the fields that onCreate filled in, and the Google Pay path
 * runs from checkIsReadyToPay to requestPayment and then onActivityResult.
 */
package ru.evtadex.uchi.Activity.shop;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentMethodToken;
import com.google.android.gms.wallet.PaymentsClient;

import eu.livotov.labs.android.d3s.D3SSViewAuthorizationListener;
import eu.livotov.labs.android.d3s.D3SView;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

import ru.cloudpayments.sdk.CardFactory;
import ru.cloudpayments.sdk.ICard;
import ru.cloudpayments.sdk.business.domain.model.BaseResponse;
import ru.cloudpayments.sdk.business.domain.model.billing.CardsAuthConfirmResponse;
import ru.cloudpayments.sdk.business.domain.model.billing.CardsAuthResponse;
import ru.cloudpayments.sdk.utils.Logger;
import ru.cloudpayments.sdk.view.PaymentTaskListener;
import ru.evtadex.uchi.Activity.CongratActivity;
import ru.evtadex.uchi.Activity.UnsucessActivity;
import ru.evtadex.uchi.Helpers.ISelectedData;
import ru.evtadex.uchi.Helpers.NavBar;
import ru.evtadex.uchi.Helpers.ShopSingleton;
import ru.evtadex.uchi.Helpers.googlepay.PaymentsUtil;
import ru.evtadex.uchi.Models.D3SParams;
import ru.evtadex.uchi.Models.MyApplication;
import ru.evtadex.uchi.Models.PurchaseStatus;
import ru.evtadex.uchi.R;
import ru.evtadex.uchi.Tasks.GetAccountIDTask;
import ru.evtadex.uchi.Tasks.Shop.commitS3dsTask;
import ru.evtadex.uchi.Tasks.Shop.purchaseSubjectTask;

/**
 * onSelectedData, required by ISelectedData, only reapplies the navigation bar.
 */
public class CloudActivity extends AppCompatActivity  implements ISelectedData{

    private TextView mCostHeader;
    private TextView mHeader;
    /**
     * Header text taken from the "Text" extra and shown by onStart.
     */
    private String mText;
    private EditText mNumber, mYear,mMonth,mCVV,mOwner, mNum1, mNum2, mNum3, mNum4;
    private EditText  mEmail;
    /**
     * Value of the "AccountID" extra; an empty string makes onStart fetch an ID through
     * GetAccountIDTask instead.
     */
    private String mAccountIDValue;
    private String mEmailValue;
    private String mType;
    /**
     * Order amount kept as a string: onStart shows it in the cost header, the card charge passes
     * it to purchaseSubjectTask, and requestPayment parses it as a double.
     */
    private String mAmount;
    private String paymentType;
    private LinearLayout wid;
    private String mLength = "";
    /**
     * Filled from the "Subscription" extra, where Bundle.getBoolean gives false for a missing key;
     * it reaches purchaseSubjectTask as the string "true" or "false".
     */
    private Boolean mSubscription;

    AppEventsLogger logger = null;

    /**
     * Account ID settled in onStart: either the extra or the result of GetAccountIDTask, and ""
     * when that task fails or times out.
     */
    private String AccountID;
    private GetAccountIDTask accountTask = null;
    private PaymentsClient mPaymentsClient;
    private View mGooglePayButton, mToPayBtn;
    /**
     * Tags the Google Pay request started in requestPayment so that onActivityResult can recognise
     * its result; results with any other code are ignored.
     */
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 991;
    private TextView mEmailLabel;

    /**
     * Callback set for the CloudPayments payment flow: success opens CongratActivity with the same
     * message and clears the cart on all three branches, and error opens UnsucessActivity without
     * finishing, so back returns to the form.
     */
    private PaymentTaskListener paymentTaskListener = new PaymentTaskListener() {
        @Override
        public void success(BaseResponse response) {
            Logger.log("CustomActivity got success " + response);
            Intent mIntent = new Intent(CloudActivity.this, CongratActivity.class);
            if (response instanceof CardsAuthConfirmResponse) {
                mIntent.putExtra("MessageText", "Оплата прошла успешно");
                ShopSingleton.clear();
                startActivity(mIntent);
                finish();
            } else if (response instanceof CardsAuthResponse) {
                mIntent.putExtra("MessageText", "Оплата прошла успешно");
                ShopSingleton.clear();
                startActivity(mIntent);
                finish();
            } else {
                mIntent.putExtra("MessageText", "Оплата прошла успешно");
                ShopSingleton.clear();
                startActivity(mIntent);
                finish();
            }
        }

        @Override
        public void error(BaseResponse response) {
            Logger.log("CustomActivity got error " + response);
            if (response instanceof CardsAuthConfirmResponse) {
                System.out.println("payment_not_finished"
                        + ((CardsAuthConfirmResponse) response).transaction.cardHolderMessage + "\n");
            }
            // This test is separate from the one above it, so a CardsAuthConfirmResponse also
            // reaches the else branch and prints the generic message after its holder message.
            if (response instanceof CardsAuthResponse) {
                System.out.println("payment_not_finished" + ((CardsAuthResponse) response).auth.cardHolderMessage + "\n");
            } else {
                System.out.println("error_response" + response.message + "\n");
            }
            Intent mIntent = new Intent(CloudActivity.this, UnsucessActivity.class);
            startActivity(mIntent);
        }

        @Override
        public void cancel() {
            Logger.log("CustomActivity got cancel");
            System.out.println("operation_canceled\n");
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("PAY", "resultcode=" + requestCode);

        // Only the Google Pay request code is handled, and every result code under it ends by
        // making the button clickable again, because requestPayment disabled it.
        switch (requestCode) {
            case LOAD_PAYMENT_DATA_REQUEST_CODE:
                switch (resultCode) {
                    case RESULT_OK:
                        // Only RESULT_OK carries payment data; a cancel or error just logs, and
                        // the user can tap the button again.
                        PaymentData paymentData = PaymentData.getFromIntent(data);
                        Log.e("PAY", "sucess pay");
                        handlePaymentSuccess(paymentData);
                        break;
                    case RESULT_CANCELED:
                        Log.e("PAY", "result cancelled");
                        break;
                    case AutoResolveHelper.RESULT_ERROR:
                        AutoResolveHelper.getStatusFromIntent(data);
                        Log.e("PAY", "errors happend");
                        break;
                }
                mGooglePayButton.setClickable(true);
        }
    }

    /**
     * Reads the Google Pay result and logs card details, then stops; no charge request is sent
     * from here, and a null token skips everything.
     */
    private void handlePaymentSuccess(PaymentData paymentData) {
        final PaymentMethodToken token = paymentData.getPaymentMethodToken();

        if (token != null) {

            // The warning dialog appears only when the token is exactly the literal example value;
            // otherwise it goes straight to logging.
            if (token.getToken().equals("examplePaymentMethodToken")) {

                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle("Warning")
                        .setMessage("Gateway name set to \"example\" - please modify "
                                + "Constants.java and replace it with your own gateway.")
                        .setPositiveButton("OK", null)
                        .create();
                alertDialog.show();
            }

            Log.e("PAY", "paymentData.getCardInfo()=" + paymentData.getCardInfo().getCardDetails());
            Log.e("PAY", "paymentData.getCardInfo()=" + paymentData.getCardInfo().getCardDescription());
            Log.e("PAY", "paymentData.getCardInfo()=" + paymentData.getCardInfo().getCardNetwork());
            Log.e("PAY", "paymentData.getCardInfo()=" + paymentData.getCardInfo().getBillingAddress());
            Log.e("PAY", "paymentData.getCardInfo()=" + paymentData.getCardInfo().getCardClass());
            Log.e("PAY", "paymentData.getPaymentMethodToken().getToken received");
            Log.e("PAY", "paymentData.getEmail()=" + paymentData.getEmail());
            String name = paymentData.getCardInfo().getBillingAddress().getName();
            Log.e("PAY", "token.getToken() received");

            Log.e("PaymentData", "PaymentMethodToken received");



        }
    }

    @Override
    public void onSelectedData(Integer number) {

        NavBar.setNavBar(this);
    }

    @Override
    public void onStart() {

        super.onStart();

        mHeader.setText(mText);
        mCostHeader.setText("Сумма к оплате " + mAmount + " ₽");

        mNum1.requestFocus();
        accountTask = new GetAccountIDTask();

        // The "AccountID" extra must be present here, because a null value would throw at equals.
        if (mAccountIDValue.equals("")) {
            AccountID = "";
            try {
                // get blocks the calling thread for up to 3 seconds; if the task is interrupted,
                // fails or times out, AccountID keeps the "" set just above.
                AccountID = accountTask.execute().get(3, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            }


        } else {
            AccountID = mAccountIDValue;
        }

    }

    /**
     * Public key passed to cardCryptogram so that the card data is encrypted before it leaves the
     * device.
     */
    private String _apiPublicID = "pk_PLACEHOLDER_PUBLIC_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The superclass is handed null instead of savedInstanceState, so no state from an earlier
        // instance is restored.
        super.onCreate(null);

        logger = AppEventsLogger.newLogger(this);

        // The regular font is applied to the body fields and the bold one to the header, both from
        // the app's assets.
        Typeface font = Typeface.createFromAsset( MyApplication.getAppContext().getAssets(), "fonts/circe.ttf" );
        Typeface fonthead = Typeface.createFromAsset( MyApplication.getAppContext().getAssets(), "fonts/circe-bold.ttf" );

        setContentView(R.layout.activity_cloud);
        wid = (LinearLayout) findViewById(R.id.widt);
        mHeader = (TextView)findViewById(R.id.headerText);
        mCostHeader = (TextView)findViewById(R.id.costText);
        // mNumber and mNum1 both point at the num1 field, the first of the four card number
        // groups.
        mNumber = (EditText)findViewById(R.id.cardDataView).findViewById(R.id.num1);
        mMonth  = (EditText)findViewById(R.id.cardDataView).findViewById(R.id.month);
        mYear = (EditText)findViewById(R.id.cardDataView).findViewById(R.id.year);
        mCVV = (EditText)findViewById(R.id.cardDataView).findViewById(R.id.edtCardCvv);
        mOwner = (EditText)findViewById(R.id.cardDataView).findViewById(R.id.edtCardHolderName);
        mNum1 = (EditText)findViewById(R.id.cardDataView).findViewById(R.id.num1);
        mNum2 = (EditText)findViewById(R.id.cardDataView).findViewById(R.id.num2);
        mNum3 = (EditText)findViewById(R.id.cardDataView).findViewById(R.id.num3);
        mNum4 = (EditText)findViewById(R.id.cardDataView).findViewById(R.id.num4);
        mEmailLabel  = (TextView)findViewById(R.id.cardDataView).findViewById(R.id.email_label);
        mEmail = (EditText)findViewById(R.id.cardDataView).findViewById(R.id.email);
        mGooglePayButton = findViewById(R.id.btnChargesGPay);
        mToPayBtn = findViewById(R.id.chargebtn);

        mGooglePayButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestPayment(view);
                    }
                });

        // The card button switches from the choice panel to the content panel that holds the card
        // form.
        mToPayBtn.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        findViewById(R.id.content).setVisibility(View.VISIBLE);
                        findViewById(R.id.chosecontent).setVisibility(View.GONE);
                    }
                });

        NavBar.setNavBar(this);

        mHeader.setTypeface(fonthead);
        mCostHeader.setTypeface(font);

        mNum1.setTypeface(font);
        mNum2.setTypeface(font);
        mNum3.setTypeface(font);
        mNum4.setTypeface(font);

        mOwner.setTypeface(font);
        mCVV.setTypeface(font);
        mYear.setTypeface(font);
        mMonth.setTypeface(font);
        mEmailLabel.setTypeface(font);
        mEmail.setTypeface(font);

        // Bundle.getString returns null for any missing key, and with no extras at all every field
        // stays null; the email check below needs "Email" to be present.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mEmailValue = extras.getString("Email");
            mAccountIDValue = extras.getString("AccountID");
            mAmount = extras.getString("Amount");
            mText = extras.getString("Text");
            paymentType = extras.getString("payment_type");
            mLength = extras.getString("Length");
            mSubscription = extras.getBoolean("Subscription");
            mType = extras.getString("Type");
        }

        // When an email is already known, the email field and its label are hidden.
        if (!mEmailValue.equalsIgnoreCase("")) {
            mEmail.setVisibility(View.GONE);
            mEmailLabel.setVisibility(View.GONE);
        }
        // The client has to exist before checkIsReadyToPay at the end of onCreate and before any
        // requestPayment.
        mPaymentsClient = PaymentsUtil.createPaymentsClient(this);
        final CardDataView cardDataView = (CardDataView) this.findViewById(R.id.cardDataView);

        // makeCharge reads only the card number, expiry and CVV from its arguments; amount, type
        // and subscription come from the activity's own fields.
        cardDataView.setCardDataViewListener(new CardDataViewListener() {
            @Override
            public void makeCharge(String cardNumber, String exp, String cvv, String name, double amount, String AccountID, String description) {
                ICard card = CardFactory.create(cardNumber, exp, cvv);

                // The card view is disabled while charging, and every path below turns it back on
                // once the synchronous part returns, even while 3-D Secure is still running.
                findViewById(R.id.cardDataView).setEnabled(false);

                try {
                    // The cryptogram is built before the number is validated, so any exception
                    // here falls to the catch at the end, which only re-enables the view.
                    String cr = card.cardCryptogram(_apiPublicID);

                    Log.e("CRP", "cryptogram created");

                    if (card.isValidNumber()) {
                        // The arguments go as strings in this order: cryptogram, amount, type,
                        // subscription flag. get() waits at most 3 seconds for the PurchaseStatus.
                        PurchaseStatus status = new purchaseSubjectTask().execute(cr, String.valueOf(mAmount), mType, String.valueOf(mSubscription)).get(3, TimeUnit.SECONDS);

                        Log.e("MT", "mAmount=" + String.valueOf(mAmount));

                        Log.e("MT", "mType=" + String.valueOf(mType));

                        Log.e("MT", "mSubscription=" + String.valueOf(mSubscription));

                        // A null status, for example after a timeout inside the task, produces
                        // only a log line, and the form becomes usable again.
                        if (status != null) {
                            Log.e("PST", "error=" + status.getError() + "sucess=" + status.getSuccess());
                            // getSecurity marks a payment that needs 3-D Secure; if its params are
                            // missing, nothing more happens beyond re-enabling the form.
                            if (status.getSecurity()) {
                                Log.e("ACD3S", "provide 3ds");

                                D3SParams d3s = status.getParams_3ds();
                                if (d3s != null) {

                                    D3SView d3SView = (D3SView) findViewById(R.id.d3sview);

                                    d3SView.setVisibility(View.VISIBLE);
                                    d3SView.setAuthorizationListener(new D3SSViewAuthorizationListener() {
                                        @Override
                                        public void onAuthorizationCompleted(final String md, final String paRes) {

                                            commitS3dsTask task = new commitS3dsTask();
                                            PurchaseStatus ss = null;
                                            try {
                                                ss = task.execute(md, paRes).get(3, TimeUnit.SECONDS);

                                                if (ss.getSuccess()) {

                                                    Intent mIntent = new Intent(CloudActivity.this, CongratActivity.class);
                                                    mIntent.putExtra("MessageText", "Оплата прошла успешно");
                                                    ShopSingleton.clear();

                                                    startActivity(mIntent);
                                                    finish();

                                                } else {
                                                    // On a declined 3-D Secure commit this activity
                                                    // finishes, but on an exception or timeout below
                                                    // UnsucessActivity opens over it and the form stays
                                                    // behind it.
                                                    Intent mIntent = new Intent(CloudActivity.this, UnsucessActivity.class);
                                                    finish();
                                                    startActivity(mIntent);
                                                }
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                                Intent mIntent = new Intent(CloudActivity.this, UnsucessActivity.class);
                                                startActivity(mIntent);
                                            } catch (ExecutionException | TimeoutException e) {
                                                e.printStackTrace();
                                                Intent mIntent = new Intent(CloudActivity.this, UnsucessActivity.class);
                                                startActivity(mIntent);
                                            }
                                        }

                                        @Override
                                        public void onAuthorizationStarted(D3SView view) {
                                        }

                                        @Override
                                        public void onAuthorizationWebPageLoadingProgressChanged(int progress) {
                                        }

                                        // If the 3-D Secure page fails to load, UnsucessActivity
                                        // opens and this activity stays on the stack.
                                        @Override
                                        public void onAuthorizationWebPageLoadingError(int errorcode, String description, String failedUrl) {
                                            Intent mIntent = new Intent(CloudActivity.this, UnsucessActivity.class);
                                            startActivity(mIntent);
                                        }
                                    });


                                    d3SView.setDebugMode(true);

                                    // start 3-D Secure authorization on the ACS page
                                    d3SView.authorize(d3s.getAcsUrl(), d3s.getMD(), d3s.getPaReq());


                                }
                            } else {

                                // Without 3-D Secure, getSuccess alone decides between the success
                                // and failure screens.
                                if (status.getSuccess()) {
                                    Log.e("ACD3S", "without 3ds");
                                    Intent mIntent = new Intent(CloudActivity.this, CongratActivity.class);
                                    mIntent.putExtra("MessageText", "Оплата прошла успешно");
                                    ShopSingleton.clear();
                                    startActivity(mIntent);
                                    finish();
                                } else {
                                    Log.e("ACD3S", "without 3ds unsucess");
                                    Intent mIntent = new Intent(CloudActivity.this, UnsucessActivity.class);
                                                        startActivity(mIntent);
                                }

                            }
                        } else {
                            Log.e("PAY", "status = null");
                        }
                        findViewById(R.id.cardDataView).setEnabled(true);

                    } else {
                        // An invalid card number puts an error on the first group and sends
                        // nothing.
                        mNum1.setError(getResources().getString(R.string.error_card_number));
                        findViewById(R.id.cardDataView).setEnabled(true);
                    }
                } catch (Exception e) {
                    findViewById(R.id.cardDataView).setEnabled(true);
                }

            }


            @Override
            public void makeAuth(String cardNumber, String exp, String cvv, String name, double amount, String AccountID, String description)

            {
            }
        });

        // Auto-advance chain: each field passes focus on when its length reaches exactly the
        // limit, num1 to num2 to num3 to num4 at 4 characters and num4 to month; deleting below
        // the limit does not move focus back.
        mNum1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.length() == 4) {
                    mNum2.requestFocus();

                }


            }
        });

        mNum2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.length() == 4) {
                    mNum3.requestFocus();

                }


            }
        });

        mNum3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.length() == 4) {
                    mNum4.requestFocus();

                }


            }
        });

        mNum4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.length() == 4) {
                    mMonth.requestFocus();

                }


            }
        });

        // Month and year each move on at 2 characters (month to year, year to CVV).
        mMonth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.length() == 2) {
                    mYear.requestFocus();

                }

            }
        });

        mYear.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.length() == 2) {
                    mCVV.requestFocus();

                }

            }
        });

        // CVV moves on to the holder name at 3 characters, so a 4-digit code keeps focus in this
        // field.
        mCVV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                if (editable.length() == 3) {
                    mOwner.requestFocus();

                }

            }
        });

        // разрешает вводить только англ буквы в поле имени
        mOwner.setFilters(new InputFilter[] { new InputFilter() {
            // Returning source keeps the typed chunk and returning "" drops it whole: typing "John
            // Smith" passes, but pasting "John1" inserts nothing, because the regex must match
            // every character.
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if(source.equals("")){ // for backspace
                    return source;
                }
                if(source.toString().matches("[a-zA-Z ]+")){ // ALLOWED CHARACTERS hear are a-z A-Z and space
                    return source;
                }
                return "";
            }
        }});

        // Runs last, after mPaymentsClient has been created above.
        checkIsReadyToPay();

    }

    /**
     * Returns true when the card number is invalid and moves focus to the first group; for
     * example, groups "4111","1111","1111","1111" are joined into one 16-digit number before the
     * check.
     */
    private boolean checkFields() {


        String valueNumber = mNum1.getText().toString() + mNum2.getText().toString() + mNum3.getText().toString() + mNum4.getText().toString();
        // Expiry is built year first and then month, for example year "25" and month "08" give
        // "2508".
        String valueExpYear = mYear.getText().toString() + mMonth.getText().toString() ;
        String valueExpCvv = mCVV.getText().toString();

        ICard card = CardFactory.create(valueNumber, valueExpYear, valueExpCvv);


        if (!card.isValidNumber()) {
            mNum1.requestFocus();
            return true;
        }
        return false;
    }

    private boolean isValidEmailAddress(String email) {
        String ePattern = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        Pattern p = Pattern.compile(ePattern);
        java.util.regex.Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * Shows text in a popup inflated from popup_content, placed below anchorView and moved by x
     * and y pixels.
     */
    private void displayPopupWindow(View anchorView, String text, int x, int y) {

        PopupWindow popup = new PopupWindow(this);
        View layout = getLayoutInflater().inflate(R.layout.popup_content, null);

        //кастомный текст алерта
        TextView tvCaption = (TextView) layout.findViewById(R.id.tvCaption);
        tvCaption.setText(text);

        popup.setContentView(layout);
        // Set content width and height
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // Closes the popup window when touch outside of it - when looses focus
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        // Show anchored to button
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAsDropDown(anchorView, x, y);

    }

    public void requestPayment(View view) {
        // Disables the button to prevent multiple clicks.
        mGooglePayButton.setClickable(false);

        // The Google Pay price is the order amount, in micros.
        String price = PaymentsUtil.microsToString(Math.round(Double.parseDouble(mAmount) * 1000000));


        // For example, mAmount "199.99" gives 199.99 × 1,000,000 rounded to 199990000 micros; the
        // rounding absorbs double error such as 199989999.99.
        PaymentDataRequest request =
                PaymentsUtil.createPaymentDataRequest(PaymentsUtil.createTransaction(price));

        Task<PaymentData> task = mPaymentsClient.loadPaymentData(request);
        // resolveTask shows the Google Pay sheet and delivers its outcome to onActivityResult
        // under LOAD_PAYMENT_DATA_REQUEST_CODE.
        AutoResolveHelper.resolveTask(task, this, LOAD_PAYMENT_DATA_REQUEST_CODE);
    }

    /**
     * Shows the content panel whatever the flag is; the flag is only logged.
     */
    private void setGooglePayAvailable(boolean avalible) {
        Log.e("PAY", "avalible=" + avalible);
        findViewById(R.id.content).setVisibility(View.VISIBLE);
    }

    /**
     * The check finishes asynchronously; if it throws ApiException, it only logs and the content
     * panel keeps its layout visibility.
     */
    private void checkIsReadyToPay() {
        // Check if Google Pay is available
        Task<Boolean> task = PaymentsUtil.isReadyToPay(mPaymentsClient);
        task.addOnCompleteListener(
                new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {

                        try {
                            boolean result = task.getResult(ApiException.class);
                            setGooglePayAvailable(result);
                            Log.e("PAY", "gpay ok");
                        } catch (ApiException exception) {
                            Log.e("PAY", "gpay not supported");
                            // Log the error
                            Log.w("isReadyToPay failed", exception);
                        }
                    }
                });
    }

}
