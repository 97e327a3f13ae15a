/*
 * Wraps a single invite code string that Gson maps to one JSON key.
 */
package ru.evtadex.uchi.Models;

import com.google.gson.annotations.SerializedName;

public class InviteCode {
    /**
     * Gson reads and writes this field under the key "parent_code", so getInvCode and setInvCode
     * expose that key's value.
     */
    @SerializedName("parent_code")
    private String mCode;

    public InviteCode(String code){
        this.mCode = code;
    }

    public String getInvCode(){
        return mCode;
    }

    public void setInvCode(String code){
        this.mCode = code;
    }
}
