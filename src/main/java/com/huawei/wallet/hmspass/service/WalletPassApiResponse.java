/*
 * Carries a wallet service result across the binder as a Parcelable. The service side fills it,
 * writeToParcel flattens the fields, and the client rebuilds it through CREATOR, which calls the
 * Parcel constructor. A Parcel carries no field names, so the read order in that constructor must
 * mirror writeToParcel field for field; a single shift would misread every later value. Callers
 * read results through the getters, and only returnCode and returnRes have setters.
 */
package com.huawei.wallet.hmspass.service;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Wallet Sdk Api Response.
 */
public class WalletPassApiResponse implements Parcelable {
    /**
     * The Creator is raw, and its two overrides delegate to the typed helpers. The generic type of
     * this field is what lets the proxy get a WalletPassApiResponse back from createFromParcel
     * without a cast.
     */
    public static final Creator<WalletPassApiResponse> CREATOR = new Creator() {
        public WalletPassApiResponse createResponse(Parcel parcel) {
            return new WalletPassApiResponse(parcel);
        }

        // Parcel uses this when it rebuilds arrays of responses; every slot of the new array
        // starts as null.
        public WalletPassApiResponse[] newResponseArray(int size) {
            return new WalletPassApiResponse[size];
        }

        @Override
        public Object createFromParcel(Parcel parcel) {
            return createResponse(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return newResponseArray(size);
        }
    };

    private String accessToken;

    private String tempAccessSec;

    private String cardParams;

    private List<WalletPassStatus> passStatusList;

    private String teeTempAccessSec;

    private String teeTempTransId;

    private WalletPassStatus passStatus;

    private String version;

    private String passDeviceId;

    private String readNFCResult;

    private String transactionId;

    private String transactionIdSign;

    private String authResult;

    private String returnCode;

    private String returnRes;

    private String responseStr;

    private List<WalletPassInfo> passInfoList;

    public WalletPassApiResponse() {}

    /**
     * Reads the wire layout in this order: five strings, a typed list of WalletPassStatus, two
     * strings, one nested parcelable, seven strings, then a typed list of WalletPassInfo. This
     * order differs from the field declarations (for example, readNFCResult is read before
     * passDeviceId) and must match writeToParcel exactly.
     */
    protected WalletPassApiResponse(Parcel parcel) {
        this.returnCode = parcel.readString();
        this.returnRes = parcel.readString();
        this.accessToken = parcel.readString();
        this.tempAccessSec = parcel.readString();
        this.cardParams = parcel.readString();
        // createTypedArrayList pairs with writeTypedList. It builds a new list from the entries,
        // or returns null when a null list was written.
        this.passStatusList = parcel.createTypedArrayList(WalletPassStatus.CREATOR);
        this.teeTempAccessSec = parcel.readString();
        this.teeTempTransId = parcel.readString();
        // readParcelable reads back the class name that writeParcelable stored and needs a class
        // loader to resolve it; a null passStatus round-trips as null.
        this.passStatus = parcel.readParcelable(WalletPassStatus.class.getClassLoader());
        this.version = parcel.readString();
        this.readNFCResult = parcel.readString();
        this.passDeviceId = parcel.readString();
        this.transactionId = parcel.readString();
        this.transactionIdSign = parcel.readString();
        this.authResult = parcel.readString();
        this.responseStr = parcel.readString();
        this.passInfoList = parcel.createTypedArrayList(WalletPassInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.returnCode);
        dest.writeString(this.returnRes);
        dest.writeString(this.accessToken);
        dest.writeString(this.tempAccessSec);
        dest.writeString(this.cardParams);
        dest.writeTypedList(this.passStatusList);
        dest.writeString(this.teeTempAccessSec);
        dest.writeString(this.teeTempTransId);
        // The write flags are passed on so that the nested parcelable is written under the same
        // flags as this object.
        dest.writeParcelable(this.passStatus, flags);
        dest.writeString(this.version);
        dest.writeString(this.readNFCResult);
        dest.writeString(this.passDeviceId);
        dest.writeString(this.transactionId);
        dest.writeString(this.transactionIdSign);
        dest.writeString(this.authResult);
        dest.writeString(this.responseStr);
        dest.writeTypedList(this.passInfoList);
    }

    /**
     * Keep stops a code shrinker from removing or renaming this getter, so external callers always
     * find it under this name.
     */
    @Keep
    public String getAccessToken() {
        return this.accessToken;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public void setReturnRes(String returnRes) {
        this.returnRes = returnRes;
    }

    @Keep
    public String getCardParams() {
        return this.cardParams;
    }

    @Keep
    public List<WalletPassStatus> getPassStatusList() {
        // Returns the list held by this response itself, so any change the caller makes shows up
        // in this object.
        return this.passStatusList;
    }

    @Keep
    public String getTeeTempAccessSec() {
        return this.teeTempAccessSec;
    }

    @Keep
    public String getTeeTempTransId() {
        return this.teeTempTransId;
    }

    @Keep
    public WalletPassStatus getPassStatus() {
        return this.passStatus;
    }

    @Keep
    public String getVersion() {
        return this.version;
    }

    @Keep
    public String getPassDeviceId() {
        return this.passDeviceId;
    }

    @Keep
    public String getAuthResult() {
        return this.authResult;
    }

    @Keep
    public String getTempAccessSec() {
        return this.tempAccessSec;
    }

    @Keep
    public String getReturnRes() {
        return this.returnRes;
    }

    @Keep
    public String getReturnCode() {
        return this.returnCode;
    }

    @Keep
    public String getTransactionId() {
        return this.transactionId;
    }

    @Keep
    public String getTransactionIdSign() {
        return this.transactionIdSign;
    }

    @Keep
    public String getReadNFCResult() {
        return this.readNFCResult;
    }

    @Keep
    public String getResponseStr() {
        return this.responseStr;
    }
}
