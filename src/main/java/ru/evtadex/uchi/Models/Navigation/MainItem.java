/*
 * Gson-mapped list entry carrying a type, title, text, link, progress, id, nested Game items and a
 * PanelStatus.
 */
package ru.evtadex.uchi.Models.Navigation;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MainItem {
    @SerializedName("type")
    private Integer type = null;
    @SerializedName("title")
    private String title = null;
    /**
     * The two JSON spellings of the picture key fill separate fields. getPictUrl prefers pictURL
     * and falls back to pictUrl, so an entry with only one spelling still yields a URL.
     */
    @SerializedName("pictURL")
    private String pictUrl = null;
    @SerializedName("pictUrl")
    private String pictUrl2 = null;
    @SerializedName("progress")
    private Integer progress = null;
    @SerializedName("text")
    private String text = null;
    @SerializedName("url")
    private String url = null;
    @SerializedName("id")
    private Integer id = null;
    @SerializedName("items")
    private ArrayList<Game> items;
    @SerializedName("status")
    private PanelStatus status = null;

    public Integer getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public PanelStatus getStatus() {
        return status;
    }

    public String getPictUrl() {
        if (pictUrl == null)
            return pictUrl2;

        return pictUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }

    public Integer getProgress() {
        return progress;
    }

    public Integer getId() {
        return id;
    }

}
