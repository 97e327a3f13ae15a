// Stand-in for Google Pay (billing).
package com.google.android.gms.wallet;

public class IsReadyToPayRequest {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * The payment method is ignored and build gives an empty request, unlike Google Pay, which
         * keeps the allowed methods.
         */
        public Builder addAllowedPaymentMethod(int method) {
            return this;
        }

        public IsReadyToPayRequest build() {
            return new IsReadyToPayRequest();
        }
    }
}
