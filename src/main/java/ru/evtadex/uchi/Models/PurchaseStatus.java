/*
 * Gson model of a purchase reply: flags for success and security, an error text, and optional 3-D
 * Secure parameters.
 */
package ru.evtadex.uchi.Models;

import com.google.gson.annotations.SerializedName;

/*
    Класс, содержащий статус покупки
*/
public class PurchaseStatus
{
    /*Безопасно*/
    @SerializedName("security")
    private Boolean security;

    /*Успех*/
    @SerializedName("success")
    private Boolean success;

    /*Ошибка*/
    @SerializedName("error")
    private String error;

    /*Параметры d3s*/
    @SerializedName("params_3ds")
    private D3SParams params_3ds = null;

    /*Безопасно*/
    public Boolean getSecurity()
    {
        return security;
    }

    /*Успех*/
    public Boolean getSuccess()
    {
        return success;
    }

    /*Ошибка*/
    public String getError()
    {
        return error;
    }

    /*Параметры d3s*/
    public D3SParams getParams_3ds()
    {
        // Stays null when the reply has no params_3ds key; the Boolean getters likewise return
        // null, not false, for absent keys.
        return params_3ds;
    }
}
