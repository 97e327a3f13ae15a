/*
 * Gson-mapped count of available beads, returned by getBead; it is 0 when the field is absent.
 */
package ru.evtadex.uchi.Models.Navigation;

import com.google.gson.annotations.SerializedName;

public class Bead {
    @SerializedName("available")
    private int available;

    public int getBead() {
        return available;
    }
}
