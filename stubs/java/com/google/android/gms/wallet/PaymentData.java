// Stand-in for Google Pay (billing): no payment sheet exists here, so no intent carries data.
package com.google.android.gms.wallet;

import android.content.Intent;

public class PaymentData {
    public static PaymentData getFromIntent(Intent data) {
        return null;
    }

    public PaymentMethodToken getPaymentMethodToken() {
        return null;
    }

    public CardInfo getCardInfo() {
        return null;
    }

    public String getEmail() {
        return null;
    }
}
