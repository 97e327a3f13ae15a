/*
 * Gson-mapped top level of the navigation tree: a box with title, colour, picture URL, progress
 * and a lab flag that holds SubjectHead groups, which in turn hold SubjectItem entries.
 * addProgressById walks this tree down to the item with a given id and marks that item complete.
 */
package ru.evtadex.uchi.Models.Navigation;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubjectBox {

    @SerializedName("title")
    private String title = null;
    @SerializedName("color")
    private String color = null;
    @SerializedName("pictURL")
    private String pictURL = null;
    @SerializedName("progress")
    private Double progress = null;
    @SerializedName("lab_open")
    private Boolean lab_open = null;
    @SerializedName("items")
    private ArrayList<SubjectHead> items = null;
    /**
     * Second list of heads kept beside items; addProgressById searches only items, never this
     * list.
     */
    private ArrayList<SubjectHead> libraryitems = null;
    /**
     * Starts as false, so getLabExist returns false until setLabExist changes it.
     */
    private Boolean isLabExist = false;

    public ArrayList<SubjectHead> getLibraryitems() {
        return libraryitems;
    }

    public void setLibraryitems(ArrayList<SubjectHead> libraryitems) {
        this.libraryitems = libraryitems;
    }

    public Boolean getLabExist() {
        return isLabExist;
    }

    public void setLabExist(Boolean labExist) {
        isLabExist = labExist;
    }

    public String getPictURL() {
        return pictURL;
    }

    public void setPictURL(String pictURL) {
        this.pictURL = pictURL;
    }

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getColor() {
        return color;
    }
    public void setColor(String color) {
        this.color = color;
    }
    public ArrayList<SubjectHead> getItems() {
        return items;
    }
    public void setItems(ArrayList<SubjectHead> items) {
        this.items = items;
    }
    public Double getProgress() {
        return progress;
    }
    public void setProgress(Double progress) {
        this.progress = progress;
    }
    public Boolean getLab_open() {
        return lab_open;
    }
    public void setLab_open(Boolean lab_open) {
        this.lab_open = lab_open;
    }

    /**
     * Asks each head in order and stops at the first one that reports a change, so with a
     * duplicated id only the first incomplete match is updated. False means no item with that id
     * still had progress to add. Expects items to be non-null.
     */
    public boolean addProgressById(int next) {
        for (SubjectHead header : items) {
            if (header.addProgressById(next)) return true;
        }
        return false;
    }
}
