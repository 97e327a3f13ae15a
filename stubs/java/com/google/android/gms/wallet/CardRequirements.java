// Stand-in for Google Pay (billing).
package com.google.android.gms.wallet;

import java.util.Collection;

public class CardRequirements {
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Each setter ignores its argument and build gives an empty CardRequirements. In Google Pay
     * the builder records the allowed networks and the prepaid and billing-address choices.
     */
    public static class Builder {
        public Builder addAllowedCardNetworks(Collection<Integer> networks) {
            return this;
        }

        public Builder setAllowPrepaidCards(boolean allow) {
            return this;
        }

        public Builder setBillingAddressRequired(boolean required) {
            return this;
        }

        public CardRequirements build() {
            return new CardRequirements();
        }
    }
}
