/*
 * Titled group of OlympGame entries, filled by Gson and Parcelable so the whole group, games
 * included, can be passed between Android components.
 */
package ru.evtadex.uchi.Models.PassedOlymp;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OlympGameHead implements Parcelable {

    @SerializedName("title")
    private String title;
    @SerializedName("items")
    private ArrayList<OlympGame> items;


    protected OlympGameHead(Parcel in) {
        title = in.readString();
        // Rebuilds the games through OlympGame.CREATOR to match writeTypedList in writeToParcel;
        // the title must be read first because it is written first.
        items = in.createTypedArrayList(OlympGame.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OlympGameHead> CREATOR = new Creator<OlympGameHead>() {
        @Override
        public OlympGameHead createFromParcel(Parcel in) {
            return new OlympGameHead(in);
        }

        @Override
        public OlympGameHead[] newArray(int size) {
            return new OlympGameHead[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public ArrayList<OlympGame> getItems() {
        return items;
    }

}
