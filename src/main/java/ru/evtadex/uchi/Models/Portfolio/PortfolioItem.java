/*
 * Leaf of the portfolio tree: one titled entry with picture and PDF addresses, plus optional
 * instructions for generating the PDF.
 */
package ru.evtadex.uchi.Models.Portfolio;

import com.google.gson.annotations.SerializedName;

public class PortfolioItem {
    @SerializedName("title")
    private String title;
    @SerializedName("pictURL")
    private String pictURL;
    @SerializedName("pdfURL")
    private String pdfURL;
    /**
     * Null when the JSON has no pdfGenerationInfo object, so callers must check
     * getPdfGenerationInfo before reading from it.
     */
    @SerializedName("pdfGenerationInfo")
    private PdfGenerationInfo pdfGenerationInfo = null;

    public String getTitle() {
        return title;
    }

    public String getPictURL() {
        return pictURL;
    }

    public String getPdfURL() {
        return pdfURL;
    }

    public PdfGenerationInfo getPdfGenerationInfo() {
        return pdfGenerationInfo;
    }
}
