/*
 * One lesson entry in the navigation tree, read from JSON by Gson and passed between Android
 * components as a Parcelable. Its progress string has the form done/total and can be forced to
 * complete by id, which also clears the recommended flag. The Parcel constructor must read fields
 * in exactly the order that writeToParcel writes them.
 */
package ru.evtadex.uchi.Models.Navigation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubjectItem implements Parcelable {

    @SerializedName("id")
    private Integer id;
    @SerializedName("title")
    private String title;
    @SerializedName("pictURL")
    private String pictUrl;
    @SerializedName("progress")
    private String progress;
    @SerializedName("recomended")
    private Boolean recomended = null;

    @SerializedName("available")
    private Boolean available = false;

    private boolean isLab = false;
    /**
     * Public and has no JSON key annotation; it travels through the Parcel right after id.
     */
    public String num = "";
    @SerializedName("cards")
    private ArrayList<Game> cards;

    @SerializedName("items")
    private ArrayList<Game> items;

    /**
     * Booleans come back from single bytes, so a null recomended that was written as 0 is restored
     * as false rather than null.
     */
    protected SubjectItem(Parcel in) {
        id = in.readInt();
        num = in.readString();
        title = in.readString();
        pictUrl = in.readString();
        progress = in.readString();
        recomended = in.readByte() != 0;
        available = in.readByte() != 0;
        isLab = in.readByte() != 0;
        cards = in.createTypedArrayList(Game.CREATOR);
        items = in.createTypedArrayList(Game.CREATOR);
    }

    public Boolean getLab() {
        return isLab;
    }

    public void setLab(Boolean lab) {
        isLab = lab;
    }

    /**
     * Maps a missing available value to false.
     */
    public Boolean isAvalible(){
        if (available != null)
            return available;
        else return false;
    }

    public Integer getId() {
        return id;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getPictUrl() {
        return pictUrl;
    }
    public void setPictUrl(String pictUrl) {
        this.pictUrl = pictUrl;
    }
    public String getProgress() {
        return progress;
    }
    public void setProgress(String progress) {
        this.progress = progress;
    }
    public Boolean getRecomended() {
        if (recomended == null) return false;
        else return recomended;
    }
    public void setRecomended(Boolean recomended) {
        this.recomended = recomended;
    }
    /**
     * Prefers the items list and falls back to cards; it returns null only when neither list was
     * set.
     */
    public ArrayList<Game> getItems() {
        if (items != null) return items;
        else if (cards != null) return cards;
        else return null;
    }

    /**
     * Splits progress on a slash and completes it only when the first number is below the second.
     * For example, 3/5 becomes 5/5, recomended is set to false and true is returned. Values of 5/5
     * or 6/5, or a value without exactly one slash, leave the item unchanged and return false.
     */
    public boolean addProgressById(int id) {
        if (this.id == id){
            String[] strings = progress.split("/");
            if (strings.length == 2 && Integer.parseInt(strings[0])< Integer.parseInt(strings[1]) ){
                progress = strings[1]+"/"+strings[1];
                recomended = false;
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(num);
        dest.writeString(title);
        dest.writeString(pictUrl);
        dest.writeString(progress);
        // Goes through getRecomended so that a null flag is written as 0.
        dest.writeByte((byte) (getRecomended() ? 1 : 0));
        dest.writeByte((byte) (available ? 1 : 0));
        dest.writeByte((byte) (isLab ? 1 : 0));
        dest.writeTypedList(cards);
        dest.writeTypedList(items);
    }

    public static final Creator<SubjectItem> CREATOR = new Creator<SubjectItem>() {
        @Override
        public SubjectItem createFromParcel(Parcel in) {
            return new SubjectItem(in);
        }

        @Override
        public SubjectItem[] newArray(int size) {
            return new SubjectItem[size];
        }
    };
}
