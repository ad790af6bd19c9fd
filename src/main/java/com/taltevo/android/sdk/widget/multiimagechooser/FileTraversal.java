/*
 * Holds one image folder's name and image paths and passes them between components as a
 * Parcelable. The parcel constructor reads the fields in the same order that writeToParcel writes
 * them, name first and then the list.
 */
package com.taltevo.android.sdk.widget.multiimagechooser;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One image folder of the chooser: its name and the paths of its images.
 */
public class FileTraversal implements Parcelable {
    public String filename;
    /**
     * A new instance starts with an empty list; a null list written to a parcel comes back as
     * null.
     */
    public List<String> filecontent = new ArrayList<>();

    public FileTraversal() {
    }

    protected FileTraversal(Parcel in) {
        filename = in.readString();
        filecontent = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filename);
        dest.writeStringList(filecontent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileTraversal> CREATOR = new Creator<FileTraversal>() {
        @Override
        public FileTraversal createFromParcel(Parcel in) {
            return new FileTraversal(in);
        }

        @Override
        public FileTraversal[] newArray(int size) {
            return new FileTraversal[size];
        }
    };
}
