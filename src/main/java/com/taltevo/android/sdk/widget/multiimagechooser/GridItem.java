/*
 * Parcelable state of one grid cell: file name, path, whether it is checked and its selection
 * index, so lists of cells can be passed through a Parcel. writeToParcel and the Parcel
 * constructor must write and read the fields in the same order.
 */
package com.taltevo.android.sdk.widget.multiimagechooser;

import android.os.Parcel;
import android.os.Parcelable;

//作为每次 RecyleriView 的item 类目对象
public class GridItem implements Parcelable {
    public String fileName;
    public String path;
    public boolean isChecked;
    public int index;

    public GridItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileName);
        dest.writeString(this.path);
        // The boolean travels as a byte; any nonzero byte reads back as true.
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.index);
    }

    protected GridItem(Parcel in) {
        this.fileName = in.readString();
        this.path = in.readString();
        this.isChecked = in.readByte() != 0;
        this.index = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild single items and arrays from a Parcel.
     */
    public static final Parcelable.Creator<GridItem> CREATOR = new Parcelable.Creator<GridItem>() {
        @Override
        public GridItem createFromParcel(Parcel source) {
            return new GridItem(source);
        }

        @Override
        public GridItem[] newArray(int size) {
            return new GridItem[size];
        }
    };
}
