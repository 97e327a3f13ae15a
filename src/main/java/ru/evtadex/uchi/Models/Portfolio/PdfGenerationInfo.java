/*
 * Holds an address and raw JSON parameters for producing a PDF; params stays an untyped
 * JsonObject, so any parameter keys pass through without a fixed class.
 */
package ru.evtadex.uchi.Models.Portfolio;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class PdfGenerationInfo {
    @SerializedName("url")
    private String url;
    @SerializedName("params")
    private JsonObject params;

    public JsonObject getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

}
