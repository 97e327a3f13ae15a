// Stand-in for Google Pay (billing).
package com.google.android.gms.wallet;

/**
 * Every getter gives null or 0 whatever card was chosen, unlike Google Pay, where CardInfo
 * describes the selected card.
 */
public class CardInfo {
    public String getCardDetails() {
        return null;
    }

    public String getCardDescription() {
        return null;
    }

    public int getCardNetwork() {
        return 0;
    }

    public int getCardClass() {
        return 0;
    }

    public UserAddress getBillingAddress() {
        return null;
    }
}
