/*
 * Gson maps each JSON key named in the annotations onto a private field; with no constructor or
 * accessors, values get in and out only through Gson reflection.
 */
package ru.evtadex.uchi.Models.Portfolio;

import com.google.gson.annotations.SerializedName;

public class PdfAttribute {
    @SerializedName("id")
    private Integer id;
    @SerializedName("full_name")
    private String full_name;
    @SerializedName("gender")
    private String gender;
    @SerializedName("grade")
    private Integer grade;
    @SerializedName("item_type")
    private String item_type;
    @SerializedName("school_name")
    private String school_name;

}
