/*
 * Holds the fixed Google Pay request settings that PaymentsUtil reads: the wallet environment, the
 * accepted card networks and payment methods, the ruble currency code, and the gateway name and
 * merchant parameter used for tokenization.
 */
package ru.evtadex.uchi.Helpers.googlepay;

import android.util.Pair;

import com.google.android.gms.wallet.WalletConstants;

import java.util.Arrays;
import java.util.List;

public class ConstantsGPay
{
//    Параметры запроса
    public static final int PAYMENTS_ENVIRONMENT = WalletConstants.ENVIRONMENT_TEST;

    /*Платежная система*/
    public static final List<Integer> SUPPORTED_NETWORKS =
            Arrays.asList(
                    WalletConstants.CARD_NETWORK_MASTERCARD,
                    WalletConstants.CARD_NETWORK_VISA);

    /*Способ оплаты*/
    public static final List<Integer> SUPPORTED_METHODS =
            Arrays.asList(
                    WalletConstants.PAYMENT_METHOD_CARD,
                    WalletConstants.PAYMENT_METHOD_TOKENIZED_CARD);

    /*Валюта*/
    public static final String CURRENCY_CODE = "RUB";

    /*Идентификатор процессинга*/
    public static final String GATEWAY_TOKENIZATION_NAME = "cloudpayments";

    /*Идентификатор мерчанта*/
    public static final String MERCHANT_PUBLIC_ID = "MERCHANT_PUBLIC_ID_PLACEHOLDER";

    /**
     * Each pair becomes one extra tokenization parameter, which PaymentsUtil adds after the
     * gateway entry; the merchant id is taken from MERCHANT_PUBLIC_ID when the class loads.
     */
    public static final List<Pair<String, String>> GATEWAY_TOKENIZATION_PARAMETERS =
            Arrays.asList(
                    Pair.create("gatewayMerchantId", MERCHANT_PUBLIC_ID));

    private ConstantsGPay()
    {}
}
