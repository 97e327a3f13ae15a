/*
 * Middle level of the portfolio tree: a titled group parsed by Gson whose items list holds
 * PortfolioItem entries, null if the key is absent.
 */
package ru.evtadex.uchi.Models.Portfolio;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PortfolioMounth {
    @SerializedName("title")
    private String title;
    @SerializedName("items")
    private List<PortfolioItem> items;

    public String getTitle() {
        return title;
    }

    public List<PortfolioItem> getItems() {
        return items;
    }

}
