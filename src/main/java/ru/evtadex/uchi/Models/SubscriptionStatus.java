/*
 * Gson fills code from the reply; because it is an Integer, a missing key leaves it null.
 */
package ru.evtadex.uchi.Models;

import com.google.gson.annotations.SerializedName;

/*
    Ответ на оплату подписки
*/
public class SubscriptionStatus {

    @SerializedName("code")
    private Integer code;

    public Integer getCode() {
        return code;
    }
}
