// Stand-in for Google Pay (billing).
package com.google.android.gms.wallet;

import java.util.Collection;

public class PaymentDataRequest {
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Every setter drops its argument and returns the same builder, and build gives an empty
     * PaymentDataRequest. In Google Pay the request keeps what shapes the payment sheet: the
     * transaction, card requirements, tokenization parameters, and whether e-mail, phone and
     * shipping are asked for.
     */
    public static class Builder {
        public Builder setPhoneNumberRequired(boolean required) {
            return this;
        }

        public Builder setEmailRequired(boolean required) {
            return this;
        }

        public Builder setShippingAddressRequired(boolean required) {
            return this;
        }

        public Builder setTransactionInfo(TransactionInfo info) {
            return this;
        }

        public Builder addAllowedPaymentMethods(Collection<Integer> methods) {
            return this;
        }

        public Builder setCardRequirements(CardRequirements requirements) {
            return this;
        }

        public Builder setPaymentMethodTokenizationParameters(PaymentMethodTokenizationParameters params) {
            return this;
        }

        public Builder setUiRequired(boolean required) {
            return this;
        }

        public PaymentDataRequest build() {
            return new PaymentDataRequest();
        }
    }
}
