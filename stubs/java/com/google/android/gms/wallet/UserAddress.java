// Stand-in for Google Pay (billing).
package com.google.android.gms.wallet;

public class UserAddress {
    public String getName() {
        return null;
    }
}
