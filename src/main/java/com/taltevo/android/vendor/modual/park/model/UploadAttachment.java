/*
 * Parcelable, so attachments can travel in Bundles and Intent extras. The Parcel constructor must
 * read type, url and uri in the same order that writeToParcel writes them; a change to one without
 * the other shifts every field.
 */
package com.taltevo.android.vendor.modual.park.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An uploaded licence picture: its ParkingRequestContentType code and where the server keeps it.
 */
public class UploadAttachment implements Parcelable {
    public Byte type;
    public String url;
    public String uri;

    public UploadAttachment() {
    }

    protected UploadAttachment(Parcel in) {
        // readValue restores a boxed Byte or null, matching the type-tagged writeValue, so a null
        // type survives the round trip.
        type = (Byte) in.readValue(Byte.class.getClassLoader());
        url = in.readString();
        uri = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(type);
        dest.writeString(url);
        dest.writeString(uri);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so zero is returned.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild single objects and arrays from a Parcel.
     */
    public static final Creator<UploadAttachment> CREATOR = new Creator<UploadAttachment>() {
        @Override
        public UploadAttachment createFromParcel(Parcel in) {
            return new UploadAttachment(in);
        }

        @Override
        public UploadAttachment[] newArray(int size) {
            return new UploadAttachment[size];
        }
    };
}
