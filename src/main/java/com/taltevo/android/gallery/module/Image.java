/*
 * Holds one picture's name, paths, selection state, position and compression flag, and flattens
 * them into an Android Parcel so that lists of images can travel in Intent extras. The Parcel
 * constructor must read the fields in exactly the order writeToParcel writes them, or every later
 * field is read from the wrong slot.
 */
package com.taltevo.android.gallery.module;

import android.os.Parcel;
import android.os.Parcelable;

import com.taltevo.android.utils.Utils;

import java.io.File;

public class Image implements Parcelable {
    public String fileName;
    public String urlPath;
    public String editedFilePath;
    public boolean isChecked;
    public int index;
    public String uri;
    public String thumbnailUrl;
    public boolean needCompress = false;

    public Image() {
    }

    /**
     * Returns a name only when the path names an existing regular file; a string
     * Utils.isNullString rejects, a missing file or a directory all give null.
     */
    public static String getFileNameByPath(String path) {
        if (!Utils.isNullString(path)) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                return file.getName();
            }
        }
        return null;
    }

    protected Image(Parcel in) {
        fileName = in.readString();
        urlPath = in.readString();
        thumbnailUrl = in.readString();
        editedFilePath = in.readString();
        isChecked = in.readByte() != 0;
        index = in.readInt();
        uri = in.readString();
        // Booleans travel as one byte, 1 for true and 0 for false, so reading "equals 1" and "not
        // 0" give the same result for what writeToParcel writes.
        needCompress = in.readByte() == 1;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileName);
        dest.writeString(this.urlPath);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.editedFilePath);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeInt(this.index);
        dest.writeString(this.uri);
        dest.writeByte((byte) (needCompress ? 1 : 0));
    }

    public Image(String url) {
        urlPath = url;
        // fileName stays null when url is not the path of an existing local file.
        fileName = getFileNameByPath(url);
    }

    public Image(String fileName, String urlPath) {
        this.fileName = fileName;
        this.urlPath = urlPath;
    }
}
