/*
 * Holds a learning level's integer id and its name, mapped from JSON by Gson.
 */
package ru.evtadex.uchi.Models;

import com.google.gson.annotations.SerializedName;

public class LearningLevel {
    @SerializedName("id")
    private Integer id;
    /**
     * The name comes from the JSON key "name_ru", not from a key called "name".
     */
    @SerializedName("name_ru")
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LearningLevel(Integer id, String name){
        this.id = id;
        this.name = name;
    }
}
