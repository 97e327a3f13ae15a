/*
 * Holds a teacher's first, last and middle names and phone number for Gson to write as JSON.
 */
package ru.evtadex.uchi.Models;

import com.google.gson.annotations.SerializedName;

public class Teacher {

    @SerializedName("name")
    String name;
    /**
     * The JSON keys use snake_case, as the field names do; no getters exist, so serialization
     * alone reads these values.
     */
    @SerializedName("last_name")
    String last_name;
    @SerializedName("middle_name")
    String middle_name;
    @SerializedName("phone")
    String phone;

    public Teacher(String name, String last_name, String middle_name, String phone) {
        this.name = name;
        this.last_name = last_name;
        this.middle_name = middle_name;
        this.phone = phone;
    }
}
