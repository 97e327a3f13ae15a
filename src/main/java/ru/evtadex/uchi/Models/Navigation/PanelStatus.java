/*
 * Gson-mapped panel status with a colour string, picture URL and title, plus a conversion of the
 * colour to an ARGB int.
 */
package ru.evtadex.uchi.Models.Navigation;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

public class PanelStatus {

    @SerializedName("colour")
    private String colour;
    @SerializedName("pictURL")
    private String pictURL;
    @SerializedName("title")
    private String title;

    public String getColour() {
        return colour;
    }

    /**
     * Any colour text that contains "transparent" gives 0, which is fully transparent ARGB. Other
     * text goes to Color.parseColor, so "#FF0000" gives opaque red and an unrecognised format
     * throws.
     */
    public int getColorInt() {
        if(colour.contains("transparent"))
            return 0;
        else
            return Color.parseColor(colour);
    }

    public String getStrColor() {
        return colour;
    }

    public String getPictURL() {
        return pictURL;
    }

    public String getTitle() {
        return title;
    }
}
