/*
 * Builds the Google Pay objects the app needs from the values in ConstantsGPay. A caller first
 * makes a PaymentsClient, can then ask through isReadyToPay whether a supported payment method is
 * available, and wraps a price in a TransactionInfo. That TransactionInfo is turned into a
 * PaymentDataRequest carrying the gateway tokenization settings. microsToString turns an amount in
 * millionths into two-decimal price text.
 */
package ru.evtadex.uchi.Helpers.googlepay;

import android.app.Activity;
import android.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.CardRequirements;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentMethodTokenizationParameters;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

import java.math.BigDecimal;
import java.math.RoundingMode;

/*
    Содержит методы работы с google pay
*/
public class PaymentsUtil
{
    /**
     * Divisor for microsToString, where one unit equals a million micros; it is built from a
     * double but holds exactly 1000000 with scale 0.
     */
    private static final BigDecimal MICROS = new BigDecimal(1000000d);

    private PaymentsUtil()
    {}

    public static PaymentsClient createPaymentsClient(Activity activity)
    {
        Wallet.WalletOptions walletOptions =
                new Wallet.WalletOptions.Builder().setEnvironment(ConstantsGPay.PAYMENTS_ENVIRONMENT).build();
        return Wallet.getPaymentsClient(activity, walletOptions);
    }

    /*Параметры токенизации*/
    public static PaymentDataRequest createPaymentDataRequest(TransactionInfo transactionInfo)
    {
        // The gateway entry goes first, then every pair from GATEWAY_TOKENIZATION_PARAMETERS, so
        // the gateway receives both its own name and the merchant id.
        PaymentMethodTokenizationParameters.Builder paramsBuilder =
                PaymentMethodTokenizationParameters.newBuilder()
                        .setPaymentMethodTokenizationType(WalletConstants.PAYMENT_METHOD_TOKENIZATION_TYPE_PAYMENT_GATEWAY)
                        .addParameter("gateway", ConstantsGPay.GATEWAY_TOKENIZATION_NAME);
        for (Pair<String, String> param : ConstantsGPay.GATEWAY_TOKENIZATION_PARAMETERS)
        {
            paramsBuilder.addParameter(param.first, param.second);
        }
        return createPaymentDataRequest(transactionInfo, paramsBuilder.build());
    }

    /**
     * Email and billing address are requested, phone and shipping are not; allowed methods and
     * card networks come from ConstantsGPay, and prepaid cards are accepted.
     */
    private static PaymentDataRequest createPaymentDataRequest(TransactionInfo transactionInfo, PaymentMethodTokenizationParameters params)
    {
        return PaymentDataRequest.newBuilder().
                setPhoneNumberRequired(false). //Отключаем запрос номера телефона
                setEmailRequired(true). //Запрашиваем имейл
                setShippingAddressRequired(false). //Отключить запрос адреса
                setTransactionInfo(transactionInfo).
                addAllowedPaymentMethods(ConstantsGPay.SUPPORTED_METHODS).
                setCardRequirements(CardRequirements.newBuilder().
                        addAllowedCardNetworks(ConstantsGPay.SUPPORTED_NETWORKS).
                        setAllowPrepaidCards(true). //Разрешаем предоплаченные карты
                        setBillingAddressRequired(true). //Запрос платёжного адреса
                        build()). setPaymentMethodTokenizationParameters(params).
                setUiRequired(true). //Окно Google Pay отображается обязательно
                build();
    }

    /**
     * Asks only about the methods in SUPPORTED_METHODS; the answer arrives later through the
     * returned Task, not at once.
     */
    public static Task<Boolean> isReadyToPay(PaymentsClient client)
    {
        IsReadyToPayRequest.Builder request = IsReadyToPayRequest.newBuilder();
        for (int allowedMethod : ConstantsGPay.SUPPORTED_METHODS)
        {
            request.addAllowedPaymentMethod(allowedMethod);
        }
        return client.isReadyToPay(request.build());
    }

    /**
     * The price text is passed unchanged and marked final in rubles, so it should already be a
     * decimal string such as microsToString returns.
     */
    public static TransactionInfo createTransaction(String price)
    {
        return TransactionInfo.newBuilder()
                .setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_FINAL)
                .setTotalPrice(price)
                .setCurrencyCode(ConstantsGPay.CURRENCY_CODE)
                .build();
    }

    /**
     * Divides exactly by a million, then rounds to two places half-even: 1234567 micros gives
     * 1.234567 and then "1.23", while 2500000 gives "2.50".
     */
    public static String microsToString(long micros)
    {
        return new BigDecimal(micros)
                .divide(MICROS)
                .setScale(2, RoundingMode.HALF_EVEN)
                .toString();
    }
}
