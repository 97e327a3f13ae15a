/*
 * Top level of the portfolio tree parsed by Gson: a titled group whose items are PortfolioMounth
 * groups, each of which holds PortfolioItem entries.
 */
package ru.evtadex.uchi.Models.Portfolio;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PortfolioHeader {
    @SerializedName("title")
    private String title;
    @SerializedName("items")
    private List<PortfolioMounth> items;

    public String getTitle() {
        return title;
    }

    public List<PortfolioMounth> getItems() {
        return items;
    }

}
