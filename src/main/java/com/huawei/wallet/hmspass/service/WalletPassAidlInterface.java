package com.huawei.wallet.hmspass.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * IHwWalletHmsPassAidlInterface.
 */
public interface WalletPassAidlInterface extends IInterface {
    /**
     * Adds a pass.
     *
     * @param passData the pass data
     * @return the response
     * @throws RemoteException exceptions raised by remote
     */
    WalletPassApiResponse addPass(String passData) throws RemoteException;

    /**
     * Checks whether a pass can be added.
     *
     * @param passData the pass data
     * @param key a key
     * @return the response
     * @throws RemoteException exceptions raised by remote
     */
    WalletPassApiResponse canAddPass(String passData, String key) throws RemoteException;

    /**
     * Deletes a pass.
     *
     * @param passData the pass data
     * @param param extra parameter
     * @param attr extra attribute
     * @return the response
     * @throws RemoteException exceptions raised by remote
     */
    WalletPassApiResponse deletePass(String passData, String param, String attr) throws RemoteException;

    /**
     * Queries the status of a pass.
     *
     * @param passData the pass data
     * @param passId the pass id
     * @return the response
     * @throws RemoteException exceptions raised by remote
     */
    WalletPassApiResponse queryPassStatus(String passData, String passId) throws RemoteException;

    /**
     * Modifies an NFC card; the result is delivered to the callback.
     *
     * @param callback4modifyCard receives the result
     * @throws RemoteException exceptions raised by remote
     */
    void modifyNFCCard(String passData, String index, String packageName, String nfcData, String appId,
                       WalletPassCallback callback4modifyCard) throws RemoteException;

    /**
     * read NFC Card.
     *
     * @param packageName packageName
     * @param cardId card identifier
     * @param param additional info
     * @param appId wallet pass app id
     * @param extra reserved field
     * @return WalletPassApiResponse
     * @throws RemoteException RemoteException
     */
    WalletPassApiResponse readNFCCard(String packageName, String cardId, String param,
                                      String appId, String extra) throws RemoteException;

    /**
     * Requests a temporary secret for accessing a card.
     *
     * @param packageName the package name of the caller
     * @param cardInfo the filter of the card
     * @param attrInfo extra field
     * @return get the temp card sec.
     * @throws RemoteException exceptions raised by remote
     */
    WalletPassApiResponse requireAccessCardSec(String packageName, String cardInfo, String attrInfo)
            throws RemoteException;

    /**
     * Requests an access token.
     *
     * @param packageName the package name of the caller
     * @throws RemoteException exceptions raised by remote
     */
    WalletPassApiResponse requireAccessToken(String packageName) throws RemoteException;

    /**
     * Requests the pass device id.
     *
     * @param packageName the package name of the caller
     * @throws RemoteException exceptions raised by remote
     */
    WalletPassApiResponse requirePassDeviceId(String packageName) throws RemoteException;

    /**
     * Resolves a binder to an implementation of this interface.
     */
    abstract class Stub extends Binder implements WalletPassAidlInterface {
        /**
         * Returns the local implementation or a proxy for the given binder.
         *
         * @param service the binder
         * @return the interface, or null for a null binder
         */
        public static WalletPassAidlInterface asInterface(IBinder service) {
            // A null binder yields null instead of a proxy.
            if (service == null) {
                return null;
            }
            // When the service lives in this process, the binder returns its own implementation
            // and calls skip marshalling. Otherwise a Proxy sends each call through transact. The
            // descriptor must match the one the service registers and the token every Proxy method
            // writes.
            IInterface iInterface = service.queryLocalInterface("com.huawei.wallet.hmspass.service.IHwWalletHmsPassAidlInterface");
            if (iInterface == null || !(iInterface instanceof WalletPassAidlInterface)) {
                return new Proxy(service);
            }
            return (WalletPassAidlInterface) iInterface;
        }

        /**
         * Client proxy that marshals calls over the binder.
         */
        private static class Proxy implements WalletPassAidlInterface {
            /**
             * This is the remote binder. asBinder returns it, and WalletPassApi uses it for
             * linkToDeath and unlinkToDeath.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public WalletPassApiResponse addPass(String passData) throws RemoteException {
                // Every call follows the same sequence. It writes the interface token, writes the
                // arguments in the order the service reads them, and transacts. It then calls
                // readException, which rethrows an exception raised remotely, and reads an int
                // flag. A non-zero flag means a response parcel follows, and zero means the result
                // is null.
                Parcel parcelS = Parcel.obtain();
                Parcel parcelD = Parcel.obtain();
                WalletPassApiResponse response;
                try {
                    parcelS.writeInterfaceToken("com.huawei.wallet.hmspass.service.IHwWalletHmsPassAidlInterface");
                    parcelS.writeString(passData);
                    // Transaction codes are the contract with the service: canAddPass 1, addPass
                    // 2, requireAccessToken 3, requireAccessCardSec 4, modifyNFCCard 5, deletePass
                    // 6, queryPassStatus 7, readNFCCard 8, requirePassDeviceId 9. Changing a code
                    // routes the call to a different remote method. Flag 0 makes a blocking
                    // two-way call.
                    mRemote.transact(2, parcelS, parcelD, 0);
                    // This must come before the flag is read, because the reply starts with the
                    // exception header.
                    parcelD.readException();
                    if (parcelD.readInt() != 0) {
                        response = WalletPassApiResponse.CREATOR.createFromParcel(parcelD);
                    } else {
                        response = null;
                    }
                    return response;
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    parcelD.recycle();
                    parcelS.recycle();
                }
            }

            @Override
            public WalletPassApiResponse canAddPass(String passData, String param) throws RemoteException {
                Parcel parcelS = Parcel.obtain();
                Parcel parcelD = Parcel.obtain();
                WalletPassApiResponse response;
                try {
                    parcelS.writeInterfaceToken("com.huawei.wallet.hmspass.service.IHwWalletHmsPassAidlInterface");
                    parcelS.writeString(passData);
                    // Arguments travel by position only; parameter names play no part in the call.
                    parcelS.writeString(param);
                    // Code 1.
                    mRemote.transact(1, parcelS, parcelD, 0);
                    parcelD.readException();
                    if (parcelD.readInt() != 0) {
                        response = WalletPassApiResponse.CREATOR.createFromParcel(parcelD);
                    } else {
                        response = null;
                    }
                    return response;
                } finally {
                    parcelD.recycle();
                    parcelS.recycle();
                }
            }

            @Override
            public WalletPassApiResponse deletePass(String passData, String param, String attr) throws RemoteException {
                Parcel parcelS = Parcel.obtain();
                Parcel parcelD = Parcel.obtain();
                WalletPassApiResponse response;
                try {
                    parcelS.writeInterfaceToken("com.huawei.wallet.hmspass.service.IHwWalletHmsPassAidlInterface");
                    parcelS.writeString(passData);
                    parcelS.writeString(param);
                    parcelS.writeString(attr);
                    // Code 6.
                    mRemote.transact(6, parcelS, parcelD, 0);
                    parcelD.readException();
                    if (parcelD.readInt() != 0) {
                        response = WalletPassApiResponse.CREATOR.createFromParcel(parcelD);
                    } else {
                        response = null;
                    }
                    return response;
                } finally {
                    parcelD.recycle();
                    parcelS.recycle();
                }
            }

            @Override
            public WalletPassApiResponse queryPassStatus(String passData, String passId) throws RemoteException {
                Parcel parcelS = Parcel.obtain();
                Parcel parcelD = Parcel.obtain();
                WalletPassApiResponse response;
                try {
                    parcelS.writeInterfaceToken("com.huawei.wallet.hmspass.service.IHwWalletHmsPassAidlInterface");
                    parcelS.writeString(passData);
                    parcelS.writeString(passId);
                    // Code 7.
                    mRemote.transact(7, parcelS, parcelD, 0);
                    parcelD.readException();
                    if (parcelD.readInt() != 0) {
                        response = WalletPassApiResponse.CREATOR.createFromParcel(parcelD);
                    } else {
                        response = null;
                    }
                    return response;
                } finally {
                    parcelD.recycle();
                    parcelS.recycle();
                }
            }

            @Override
            public void modifyNFCCard(String cardType, String selector, String packageName, String otp, String appId,
                                      WalletPassCallback callback) throws RemoteException {
                Parcel parcelS = Parcel.obtain();
                Parcel parcelD = Parcel.obtain();
                try {
                    parcelS.writeInterfaceToken("com.huawei.wallet.hmspass.service.IHwWalletHmsPassAidlInterface");
                    parcelS.writeString(cardType);
                    parcelS.writeString(selector);
                    parcelS.writeString(packageName);
                    parcelS.writeString(otp);
                    parcelS.writeString(appId);
                    // A null callback is sent as a null binder. The result reaches the caller only
                    // through onResult, not through this call.
                    parcelS.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 5. The reply carries only the exception header, with no response flag
                    // or body.
                    mRemote.transact(5, parcelS, parcelD, 0);
                    parcelD.readException();
                } finally {
                    parcelD.recycle();
                    parcelS.recycle();
                }
            }

            @Override
            public WalletPassApiResponse readNFCCard(String cardType, String caller, String selector, String otp,
                                                     String ceCipher) throws RemoteException {
                Parcel parcelS = Parcel.obtain();
                Parcel parcelD = Parcel.obtain();
                WalletPassApiResponse response;
                try {
                    parcelS.writeInterfaceToken("com.huawei.wallet.hmspass.service.IHwWalletHmsPassAidlInterface");
                    parcelS.writeString(cardType);
                    parcelS.writeString(caller);
                    parcelS.writeString(selector);
                    parcelS.writeString(otp);
                    parcelS.writeString(ceCipher);
                    // Code 8. The five strings are read by position in this order.
                    mRemote.transact(8, parcelS, parcelD, 0);
                    parcelD.readException();
                    if (parcelD.readInt() != 0) {
                        response = WalletPassApiResponse.CREATOR.createFromParcel(parcelD);
                    } else {
                        response = null;
                    }
                    return response;
                } finally {
                    parcelD.recycle();
                    parcelS.recycle();
                }
            }

            @Override
            public WalletPassApiResponse requireAccessCardSec(String cardType, String param, String attr)
                    throws RemoteException {
                Parcel parcelS = Parcel.obtain();
                Parcel parcelD = Parcel.obtain();
                WalletPassApiResponse response;
                try {
                    parcelS.writeInterfaceToken("com.huawei.wallet.hmspass.service.IHwWalletHmsPassAidlInterface");
                    parcelS.writeString(cardType);
                    parcelS.writeString(param);
                    parcelS.writeString(attr);
                    // Code 4.
                    mRemote.transact(4, parcelS, parcelD, 0);
                    parcelD.readException();
                    if (parcelD.readInt() != 0) {
                        response = WalletPassApiResponse.CREATOR.createFromParcel(parcelD);
                    } else {
                        response = null;
                    }
                    return response;
                } finally {
                    parcelD.recycle();
                    parcelS.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public WalletPassApiResponse requireAccessToken(String attr) throws RemoteException {
                Parcel parcelS = Parcel.obtain();
                Parcel parcelD = Parcel.obtain();
                WalletPassApiResponse response;
                try {
                    parcelS.writeInterfaceToken("com.huawei.wallet.hmspass.service.IHwWalletHmsPassAidlInterface");
                    parcelS.writeString(attr);
                    // Code 3.
                    mRemote.transact(3, parcelS, parcelD, 0);
                    parcelD.readException();
                    if (parcelD.readInt() != 0) {
                        response = WalletPassApiResponse.CREATOR.createFromParcel(parcelD);
                    } else {
                        response = null;
                    }
                    return response;
                } finally {
                    parcelD.recycle();
                    parcelS.recycle();
                }
            }

            @Override
            public WalletPassApiResponse requirePassDeviceId(String attr) throws RemoteException {
                Parcel parcelS = Parcel.obtain();
                Parcel parcelD = Parcel.obtain();
                WalletPassApiResponse response;
                try {
                    parcelS.writeInterfaceToken("com.huawei.wallet.hmspass.service.IHwWalletHmsPassAidlInterface");
                    parcelS.writeString(attr);
                    // Code 9.
                    mRemote.transact(9, parcelS, parcelD, 0);
                    parcelD.readException();
                    if (parcelD.readInt() != 0) {
                        response = WalletPassApiResponse.CREATOR.createFromParcel(parcelD);
                    } else {
                        response = null;
                    }
                    return response;
                } finally {
                    parcelD.recycle();
                    parcelS.recycle();
                }
            }
        }
    }
}
