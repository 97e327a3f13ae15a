/*
 * Olympiad entry inside an OlympBox: title, passed flag, picture URL, header text and a list of
 * OlympGameHead groups. It is read from JSON by Gson and passed on as a Parcelable, with the
 * nested groups and their games written through their own CREATORs in field order.
 */
package ru.evtadex.uchi.Models.PassedOlymp;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OlympHead implements Parcelable {

    @SerializedName("title")
    private String title;
    @SerializedName("passed")
    private Boolean passed = false;
    @SerializedName("pictURL")
    private String pictURL;
    @SerializedName("header")
    private String header;
    @SerializedName("items")
    private ArrayList<OlympGameHead> items;

    /**
     * Reads the title, passed byte, picture URL, header and groups in the order that writeToParcel
     * writes them; a passed byte of 0 comes back as false.
     */
    protected OlympHead(Parcel in) {
        title = in.readString();
        passed = in.readByte() != 0;
        pictURL = in.readString();
        header = in.readString();
        items = in.createTypedArrayList(OlympGameHead.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // getPassed here returns the raw Boolean; a null from the server is written as not passed.
        dest.writeByte((byte) (Boolean.TRUE.equals(getPassed()) ? 1 : 0));
        dest.writeString(pictURL);
        dest.writeString(header);
        dest.writeTypedList(items);
    }


    public String getTitle() {
        return title;
    }

    /**
     * Returns the raw field, which is null when the JSON value is null, unlike
     * OlympGame.getPassed.
     */
    public Boolean getPassed() {
        return passed;
    }

    public ArrayList<OlympGameHead> getItems() {
        return items;
    }

    public String getHeader() {
        return header;
    }

    public String getPictURL() {
        return pictURL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OlympHead> CREATOR = new Creator<OlympHead>() {
        @Override
        public OlympHead createFromParcel(Parcel in) {
            return new OlympHead(in);
        }

        @Override
        public OlympHead[] newArray(int size) {
            return new OlympHead[size];
        }
    };
}
