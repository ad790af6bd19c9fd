/*
 * A plain holder for a title, a subtitle and their two color strings. Gson fills it from JSON keys
 * such as sub_title, and it is passed in a Parcel by writing and reading the four strings in the
 * same order.
 */
package com.taltevo.android.guide;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Text implements Parcelable {

    public static final Parcelable.Creator<Text> CREATOR = new Parcelable.Creator<Text>() {
        @Override
        public Text createFromParcel(Parcel source) {
            return new Text(source);
        }

        @Override
        public Text[] newArray(int size) {
            return new Text[size];
        }
    };
    /**
     * Read from the JSON key "title", since no SerializedName is given.
     */
    public String title;

    @SerializedName("sub_title")
    public String subTitle;

    @SerializedName("title_color")
    public String titleColor;

    @SerializedName("sub_title_color")
    public String subTitleColor;

    public Text() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes title, subTitle, titleColor, subTitleColor in that order. The Parcel constructor
     * reads them in the same order, so any field added or moved must change both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.titleColor);
        dest.writeString(this.subTitleColor);
    }

    /**
     * Used by CREATOR. Reads the strings back in the order writeToParcel wrote them.
     */
    protected Text(Parcel in) {
        this.title = in.readString();
        this.subTitle = in.readString();
        this.titleColor = in.readString();
        this.subTitleColor = in.readString();
    }
}
