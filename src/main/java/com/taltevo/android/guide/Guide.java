/*
 * A guide config that Gson fills from JSON and that the guide store keeps as a Parcelable. Style
 * and texts pass through writeToParcel and the Parcel constructor.
 */
package com.taltevo.android.guide;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The first-run guide's config (assets cfg/*.json): its style code and one text per page.
 */
public class Guide implements Parcelable {

    /**
     * Rebuilds a Guide through the protected Parcel constructor; Parcelable looks this static
     * field up by the name CREATOR.
     */
    public static final Parcelable.Creator<Guide> CREATOR = new Parcelable.Creator<Guide>() {
        @Override
        public Guide createFromParcel(Parcel source) {
            return new Guide(source);
        }

        @Override
        public Guide[] newArray(int size) {
            return new Guide[size];
        }
    };

    public int style;

    public List<Text> texts;

    public Guide() {
    }

    /**
     * Reads in the order writeToParcel writes: the style int first, then the typed Text list.
     * Changing one order without the other misreads the fields.
     */
    protected Guide(Parcel in) {
        this.style = in.readInt();
        this.texts = new ArrayList<>();
        in.readTypedList(this.texts, Text.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.style);
        dest.writeTypedList(this.texts);
    }
}
