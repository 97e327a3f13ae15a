/*
 * One lesson card. Gson reads it from JSON through the SerializedName keys, and it travels between
 * screens as a Parcelable.
 */
package ru.evtadex.uchi.Models.Navigation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One card of a lesson. status is "blocked", "available" or "passed".
 */
public class Game implements Parcelable {

    @SerializedName("title")
    private String title;
    @SerializedName("status")
    private String status;
    /**
     * The JSON key pictURL maps to the field spelled pictUrl.
     */
    @SerializedName("pictURL")
    private String pictUrl;
    @SerializedName("gameURL")
    private String gameURL;

    /**
     * Reads the four strings in the exact order writeToParcel writes them. Changing one order
     * without the other swaps fields silently.
     */
    protected Game(Parcel in) {
        title = in.readString();
        status = in.readString();
        pictUrl = in.readString();
        gameURL = in.readString();
    }

    public String getTitle() {
        return title;
    }
    public String getStatus() {
        return status;
    }
    public String getPictUrl() {
        return pictUrl;
    }
    public String getGameURL() {
        return gameURL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(status);
        dest.writeString(pictUrl);
        dest.writeString(gameURL);
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild Game objects from a Parcel, such
     * as an Intent extra.
     */
    public static final Creator<Game> CREATOR = new Creator<Game>() {
        @Override
        public Game createFromParcel(Parcel in) {
            return new Game(in);
        }

        @Override
        public Game[] newArray(int size) {
            return new Game[size];
        }
    };
}
