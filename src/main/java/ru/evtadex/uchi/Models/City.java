/*
 * Pairs a city id with its display text, both read from or written to JSON by Gson.
 */
package ru.evtadex.uchi.Models;

import com.google.gson.annotations.SerializedName;

public class City {

    @SerializedName("id")
    String id;
    @SerializedName("value")
    String value;

    public City(String id, String value) {
        this.id = id;
        this.value = value;
    }

    /**
     * Returns the field bound to the JSON key "value"; there is no separate name field.
     */
    public String getName(){
        return value;
    }

    public String getId(){
        return id;
    }
}
