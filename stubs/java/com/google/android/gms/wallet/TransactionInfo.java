// Stand-in for Google Pay (billing).
package com.google.android.gms.wallet;

public class TransactionInfo {
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Price status, total price and currency code are all dropped and build gives an empty
     * TransactionInfo. In Google Pay, TransactionInfo carries them to the payment sheet.
     */
    public static class Builder {
        public Builder setTotalPriceStatus(int status) {
            return this;
        }

        public Builder setTotalPrice(String price) {
            return this;
        }

        public Builder setCurrencyCode(String code) {
            return this;
        }

        public TransactionInfo build() {
            return new TransactionInfo();
        }
    }
}
