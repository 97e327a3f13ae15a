/*
 * Gson model of the 3-D Secure data that comes with a purchase reply: the MD value, the ACS
 * address and the PaReq, each read from the key of the same name and exposed only through getters.
 */
package ru.evtadex.uchi.Models;

import com.google.gson.annotations.SerializedName;

/*
    Парамы 3d secure
*/
public class D3SParams
{
    /*Идентификатор*/
    @SerializedName("MD")
    private String MD;

    /*Url*/
    @SerializedName("AcsUrl")
    private String AcsUrl;

    /*Запрос аутентификации*/
    @SerializedName("PaReq")
    private String PaReq;

    public String getMD()
    {
        return MD;
    }
    public String getAcsUrl()
    {
        return AcsUrl;
    }
    public String getPaReq()
    {
        return PaReq;
    }
}
