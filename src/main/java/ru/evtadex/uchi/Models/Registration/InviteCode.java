/*
 * Carries an invite code that Gson reads and writes under the JSON key "parent_code", not under
 * the field name mCode.
 */
package ru.evtadex.uchi.Models.Registration;

import com.google.gson.annotations.SerializedName;

public class InviteCode {
    @SerializedName("parent_code")
    private String mCode;

    public InviteCode(String code) {
        this.mCode = code;
    }

    public String getInvCode() {
        return mCode;
    }

    public void setInvCode(String code) {
        this.mCode = code;
    }
}
