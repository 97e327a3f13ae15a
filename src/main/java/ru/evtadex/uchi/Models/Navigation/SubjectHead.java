/*
 * Gson-mapped titled group of SubjectItem entries inside a SubjectBox.
 */
package ru.evtadex.uchi.Models.Navigation;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubjectHead {

    @SerializedName("title")
    private String title = null;
    @SerializedName("items")
    private ArrayList<SubjectItem> items = null;

    public String getTitle() {
        return title;
    }
    public ArrayList<SubjectItem> getItems() {
        return items;
    }


    /**
     * Passes the id to each item in list order and returns true as soon as one item updates its
     * progress, otherwise false.
     */
    public boolean addProgressById(int id) {
        for (SubjectItem item : items) {
            if (item.addProgressById(id)) return true;
        }
        return false;
    }
}
