/*
 * Gson shape for a signed PDF request body: a client id, a signature string and a list of PdfData
 * entries.
 */
package ru.evtadex.uchi.Models.Portfolio;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PdfParams {
    @SerializedName("client_id")
    private String client_id;
    @SerializedName("sign")
    private String sign;
    @SerializedName("data")
    private List<PdfData> data;
}
