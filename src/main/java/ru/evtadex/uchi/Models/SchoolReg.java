/*
 * Carries the fields for registering a school, each bound by Gson to the JSON key named in its
 * annotation. All values are kept as strings, including id and selectRegionCount. Only the
 * constructor sets them and there are no getters, so the values are read only through
 * serialization.
 */
package ru.evtadex.uchi.Models;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

public class SchoolReg {

    @SerializedName("name")
    String name;
    @SerializedName("official_title")
    String official_title;
    @SerializedName("time_zone")
    String time_zone;
    @SerializedName("region")
    String region;
    @SerializedName("fias_addrobj_aoguid")
    String fias_addrobj_aoguid;
    @SerializedName("id")
    String id;
    @SerializedName("selectRegionCount")
    String selectRegionCount;
    @SerializedName("popup")
    String popup;

    public SchoolReg(String name, String official_title, String time_zone, String region, String fias_addrobj_aoguid, String id, String selectRegionCount, String popup) {
        this.name = name;
        this.official_title = official_title;
        this.time_zone = time_zone;
        this.region = region;
        this.fias_addrobj_aoguid = fias_addrobj_aoguid;
        this.id = id;
        this.selectRegionCount = selectRegionCount;
        this.popup = popup;

        // Logs the region under the tag "REGION" at error level. Gson builds objects of a class
        // without a no-argument constructor without running any constructor, so this line runs
        // only when the object is created in code.
        Log.e("REGION", this.region);
    }
}
