/*
 * Banner description read by Gson and passed between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the fields in the same order and with the
 * same types, because a Parcel is read back in sequence with no field names. writeInt unboxes each
 * Integer field, so every numeric field must be set before a banner is parcelled.
 */
package ru.evtadex.uchi.Models.Navigation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Banner implements Parcelable {

    @SerializedName("link_url")
    private String link_url = null;
    @SerializedName("image")
    private String image = null;
    @SerializedName("image_width")
    private Integer image_width = null;
    @SerializedName("image_height")
    private Integer image_height = null;
    @SerializedName("text")
    private String text = null;
    @SerializedName("text_top")
    private Integer text_top = null;
    @SerializedName("text_right")
    private Integer text_right = null;
    @SerializedName("text_font_size")
    private Integer text_font_size = null;

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side shifts
     * every later value.
     */
    protected Banner(Parcel in) {
        link_url = in.readString();
        image = in.readString();
        image_width = in.readInt();
        image_height = in.readInt();
        text = in.readString();
        text_top = in.readInt();
        text_right = in.readInt();
        text_font_size = in.readInt();
    }

    public String getLink_url() {
        return link_url;
    }

    public Integer getImage_height() {
        return image_height;
    }

    public Integer getImage_width() {
        return image_width;
    }

    public Integer getText_font_size() {
        return text_font_size;
    }

    public Integer getText_right() {
        return text_right;
    }

    public Integer getText_top() {
        return text_top;
    }

    public String getText() { return text; }

    public String getImage() {
        return image;
    }

    /**
     * Lets Android rebuild Banner objects and arrays when unparcelling.
     */
    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(link_url);
        dest.writeString(image);
        dest.writeInt(image_width);
        dest.writeInt(image_height);
        dest.writeString(text);
        dest.writeInt(text_top);
        dest.writeInt(text_right);
        dest.writeInt(text_font_size);
    }
}
