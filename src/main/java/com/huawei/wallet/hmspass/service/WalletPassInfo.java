package com.huawei.wallet.hmspass.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One pass, as the wallet service lists it in WalletPassApiResponse. The app reads
 * none of its fields, so it carries none; it only takes its place in the response parcel.
 */
public class WalletPassInfo implements Parcelable {
    public static final Creator<WalletPassInfo> CREATOR = new Creator<WalletPassInfo>() {
        @Override
        public WalletPassInfo createFromParcel(Parcel parcel) {
            return new WalletPassInfo();
        }

        @Override
        public WalletPassInfo[] newArray(int size) {
            return new WalletPassInfo[size];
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
