/*
 * Gson model holding one account id, read from the JSON key accountId.
 */
package ru.evtadex.uchi.Models;

import com.google.gson.annotations.SerializedName;

public class Account
{
    @SerializedName("accountId")
    private String mAccountId;

    public String getAccountId()
    {
        return mAccountId;
    }
    public void setAccountId(String accountId)
    {
        mAccountId = accountId;
    }
}
