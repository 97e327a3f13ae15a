/*
 * Describes a school by id, short name and official title, mapped to JSON keys of the same names.
 */
package ru.evtadex.uchi.Models;

import com.google.gson.annotations.SerializedName;

public class School {

    @SerializedName("id")
    String id;
    @SerializedName("name")
    String name;
    @SerializedName("official_title")
    String official_title;

    public School(String id, String name, String official_title) {
        this.id = id;
        this.name = name;
        this.official_title = official_title;
    }

    public String getId(){
        return id;
    }

    public String getName(){
        return name;
    }

    public String getOfficialTitle(){
        return official_title;
    }

    /**
     * Prefixes the short name with "№ ", so a school named "12" prints as "№ 12"; the id and
     * official title are left out.
     */
    @Override
    public String toString() {
        return "№ " + name;
    }
}
