// Stand-in for Google Pay (billing).
package com.google.android.gms.wallet;

public class PaymentMethodToken {
    public String getToken() {
        return null;
    }
}
