/*
 * Payload for a teacher's name parts and phone, written by Gson under snake_case keys; with no
 * getters it is only built by the constructor and serialized.
 */
package ru.evtadex.uchi.Models.Registration;

import com.google.gson.annotations.SerializedName;

public class Teacher {

    @SerializedName("name")
    String name;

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
