package com.huawei.wallet.hmspass.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The state of one pass, as the wallet service reports it in WalletPassApiResponse. The app reads
 * none of its fields, so it carries none; it only takes its place in the response parcel.
 */
public class WalletPassStatus implements Parcelable {
    public static final Creator<WalletPassStatus> CREATOR = new Creator<WalletPassStatus>() {
        @Override
        public WalletPassStatus createFromParcel(Parcel parcel) {
            return new WalletPassStatus();
        }

        @Override
        public WalletPassStatus[] newArray(int size) {
            return new WalletPassStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
