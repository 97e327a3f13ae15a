/*
 * Pairs a city id with its display text; Gson reads that text from the JSON key "value", and
 * getName returns it.
 */
package ru.evtadex.uchi.Models.Registration;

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

    public String getName() {
        return value;
    }

    public String getId() {
        return id;
    }
}
