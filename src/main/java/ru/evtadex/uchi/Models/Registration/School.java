/*
 * Holds a school's id, short name and official title, read from JSON or built through the
 * constructor.
 */
package ru.evtadex.uchi.Models.Registration;

import com.google.gson.annotations.SerializedName;

public class School {

    @SerializedName("id")
    String id;

    @SerializedName("name")
    String name;

    @SerializedName("official_title")
    String official_title;

    public School(String id, String name, String offical_title) {
        this.id = id;
        this.name = name;
        this.official_title = offical_title;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOfficialTitle() {
        return official_title;
    }

    @Override
    public String toString() {
        // For a name of "57" this yields "№ 57"; any widget that shows objects through toString
        // displays that form.
        return "№ " + name;
    }
}
