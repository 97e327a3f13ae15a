/*
 * Pairs a numeric id with a Russian-language name read from the JSON key "name_ru"; instances come
 * from Gson or from the constructor.
 */
package ru.evtadex.uchi.Models.Registration;

import com.google.gson.annotations.SerializedName;

public class LearningLevel {
    @SerializedName("id")
    private Integer mId;
    @SerializedName("name_ru")
    private String mName;

    public Integer getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public LearningLevel(Integer id, String name) {
        this.mId = id;
        this.mName = name;
    }
}
