/*
 * Gson-mapped avatar entry: an id that is compared as text, and the path to its SVG picture.
 */
package ru.evtadex.uchi.Models.Navigation;

import com.google.gson.annotations.SerializedName;

public class Avatar {
    @SerializedName("id")
    private String id;
    @SerializedName("picture_path")
    private String pictUrl;

    public String getId() { return id; }

    public String getPictUrl() { return pictUrl; }
}
