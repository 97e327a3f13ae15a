/*
 * Single olympiad game with its title, passed flag and game URL, filled by Gson and carried
 * between Android components as a Parcelable. The Parcel constructor reads the title, the passed
 * byte and the URL in the same order that writeToParcel writes them.
 */
package ru.evtadex.uchi.Models.PassedOlymp;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OlympGame implements Parcelable {

    @SerializedName("title")
    private String title;
    @SerializedName("passed")
    private Boolean passed = false;
    @SerializedName("gameURL")
    private String gameURL;

    protected OlympGame(Parcel in) {
        title = in.readString();
        passed = in.readByte() != 0;
        gameURL = in.readString();
    }

    /**
     * Turns a null passed value into false, so callers always get a non-null Boolean.
     */
    public Boolean getPassed() {
        if (passed == null) return false;
        else return passed;
    }

    public void setGameURL(String gameURL) {
        this.gameURL = gameURL;
    }

    public String getGameURL() {
        return gameURL;
    }

    public void setPassed(Boolean passed) {
        this.passed = passed;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // Uses getPassed, so a null flag is written as 0 and read back as false.
        dest.writeByte((byte) (getPassed() ? 1 : 0));
        dest.writeString(gameURL);
    }

    public static final Creator<OlympGame> CREATOR = new Creator<OlympGame>() {
        @Override
        public OlympGame createFromParcel(Parcel in) {
            return new OlympGame(in);
        }

        @Override
        public OlympGame[] newArray(int size) {
            return new OlympGame[size];
        }
    };
}
