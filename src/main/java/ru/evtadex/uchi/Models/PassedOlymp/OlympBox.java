/*
 * Gson-mapped olympiad box: a title and picture URL with a list of OlympHead entries, which
 * OlympSingletone reads when it looks up game groups by index.
 */
package ru.evtadex.uchi.Models.PassedOlymp;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OlympBox {

    @SerializedName("title")
    private String title;
    @SerializedName("pictURL")
    private String pictURL;
    @SerializedName("items")
    private ArrayList<OlympHead> items;

    public String getPictURL() {
        return pictURL;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<OlympHead> getItems() {
        return items;
    }

}
