/*
 * Holds one rating kind parsed by Gson: the rating_type label and the list of integer ratings it
 * allows, both exposed through read-only getters.
 */
package ru.evtadex.uchi.Models.Navigation;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RatingType {

    @SerializedName("rating_type")
    private String rating_type = null;
    @SerializedName("possible_ratings")
    private List<Integer> possible_ratings = null;

    public List<Integer> getPossible_ratings() {
        return possible_ratings;
    }

    public String getRating_type() {
        return rating_type;
    }

}
