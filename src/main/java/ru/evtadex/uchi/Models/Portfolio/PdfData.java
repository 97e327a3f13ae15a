/*
 * Gson shape of one PDF document entry, pairing document identifiers and a template name with a
 * nested PdfAttribute object.
 */
package ru.evtadex.uchi.Models.Portfolio;

import com.google.gson.annotations.SerializedName;

public class PdfData {
    @SerializedName("document_type")
    private String document_type;
    @SerializedName("document_number")
    private String document_number;
    @SerializedName("template")
    private String template;
    @SerializedName("attributes")
    private PdfAttribute attributes;
}
