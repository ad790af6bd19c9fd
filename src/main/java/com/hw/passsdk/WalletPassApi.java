/*
 * Binds to the wallet app's AIDL service and exposes its operations as blocking calls. Each public
 * method first asks PassResponseUtil.checkWallet and returns that response unless its code is "0".
 * It then calls ensureServiceBound, which waits on LOCK until the connection callback sets
 * service, and forwards the call through the binder interface. Failures become error responses
 * from PassResponseUtil.createErrorResponse and clear service, so the next call binds again.
 * modifyNFCCard reports its outcome through a callback instead of a return value.
 */
package com.hw.passsdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;
import android.util.Base64;

import androidx.annotation.Keep;

import com.huawei.wallet.hmspass.service.WalletPassAidlInterface;
import com.huawei.wallet.hmspass.service.WalletPassApiResponse;
import com.huawei.wallet.hmspass.service.WalletPassCallback;

import sdk.wallet.pass.common.util.PassResponseUtil;

/**
 * The wallet sdk api used by outside caller.
 *
 */
public class WalletPassApi {
    /**
     * This lock is static, so every instance shares it. It guards service and serviceBound and
     * carries the wait/notify hand-off between the connection callbacks and ensureServiceBound; a
     * notifyAll from one instance wakes waiters of all instances, and each waiter rechecks its own
     * service.
     */
    private static Object LOCK = new Object();
    private static final String TAG = WalletPassApi.class.getName();

    /**
     * A null value means either no connection yet or a connection dropped after a failed call;
     * ensureServiceBound treats both cases as a reason to bind again.
     */
    private WalletPassAidlInterface service;
    /**
     * Set true in onServiceConnected and cleared on disconnect or by ensureServiceBound. It lets
     * ensureServiceBound unbind a leftover connection before it binds a new one.
     */
    private boolean serviceBound;
    private Context appContext;

    @Keep
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            synchronized (LOCK) {
                // The service is published and the waiters are woken together under the lock.
                // Because notifyAll runs inside the synchronized block, woken threads resume only
                // after linkToDeath below has also run.
                WalletPassApi.this.service = WalletPassAidlInterface.Stub.asInterface(service);
                WalletPassApi.this.serviceBound = true;
                LOCK.notifyAll();
                try {
                    // Registering the death recipient lets a crash of the remote process clear
                    // service, so the next call rebinds instead of using a dead binder.
                    service.linkToDeath(WalletPassApi.this.deathRecipient, 0);
                } catch (RemoteException ignored) {
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            synchronized (LOCK) {
                if (WalletPassApi.this.service != null) {
                    // The recipient is unlinked before the reference is dropped. notifyAll still
                    // runs when service is already null, and waiters that see null keep waiting.
                    WalletPassApi.this.service.asBinder().unlinkToDeath(deathRecipient, 0);
                    WalletPassApi.this.service = null;
                    WalletPassApi.this.serviceBound = false;
                }
                LOCK.notifyAll();
            }
        }
    };

    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            synchronized (LOCK) {
                // This path clears service but leaves serviceBound true. The next
                // ensureServiceBound therefore unbinds the old connection first, then binds anew.
                if (WalletPassApi.this.service != null) {
                    WalletPassApi.this.service.asBinder().unlinkToDeath(deathRecipient, 0);
                    service = null;
                }
                LOCK.notifyAll();
            }
        }
    };

    @Keep
    public WalletPassApi(Context context) {
        // The application context is kept so the binding does not depend on the lifetime of an
        // activity that may have been passed in.
        appContext = context.getApplicationContext();
    }

    /**
     * Blocks the calling thread until service is non-null. It starts a bind only when service is
     * null, and otherwise returns at once.
     */
    private void ensureServiceBound() {
        synchronized (LOCK) {
            if (service == null) {
                // Unbinding here drops the stale connection, so the following bindService
                // registers serviceConnection cleanly.
                if (serviceBound) {
                    appContext.unbindService(serviceConnection);
                    serviceBound = false;
                }
                Intent intent = new Intent();
                intent.setAction("com.huawei.wallet.hmspass.action.CALL_AIDL_SERVICE");
                // Setting the package makes the intent explicit, which bindService requires.
                // BIND_AUTO_CREATE starts the wallet service if it is not already running.
                intent.setPackage("com.huawei.wallet");
                appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }

            // The loop rechecks after each wake-up because notifyAll also fires on disconnect and
            // death, which leave service null. An interrupt does not end the wait; the loop simply
            // waits again.
            while (service == null) {
                try {
                    LOCK.wait();
                } catch (InterruptedException e) {

                }
            }
        }
    }

    /**
     * add a pass.
     *
     * @param passData    passData
     * @return WalletPassApiResponse
     */
    @Keep
    public WalletPassApiResponse addPass(String passData) {
        // Any return code other than "0" from the wallet check is handed back unchanged, and no
        // binding takes place.
        WalletPassApiResponse response = PassResponseUtil.checkWallet(appContext);
        if (!"0".equals(response.getReturnCode())) {
            return response;
        }

        ensureServiceBound();
        String returnFailMessage = "unknow error to exception";

        try {
            // The limit applies to the decoded size: a payload that decodes to exactly 204800
            // bytes is sent, and one that decodes to 204801 bytes is rejected without a binder
            // call. An input that is not valid Base64 throws and ends in the generic exception
            // branch.
            if (Base64.decode(passData, Base64.DEFAULT).length > 204800) {
                WalletPassApiResponse responseToolong = PassResponseUtil.createErrorResponse(
                        "beyond the scope of pass");
                // The oversized path also clears service, so the next call goes through the rebind
                // path in ensureServiceBound.
                service = null;
                return responseToolong;
            } else {
                return service.addPass(passData);
            }
        } catch (TransactionTooLargeException e) {
            returnFailMessage = "unknow error to transaction tooLarge exception";
        } catch (RemoteException e) {
            returnFailMessage = "unknow error to remote exception";
        } catch (Exception e) {
            returnFailMessage = "unknow error to exception";
        }
        // Every failure branch falls through to here: it builds the error response from the chosen
        // message and clears service so the next call binds again.
        response = PassResponseUtil.createErrorResponse(
                returnFailMessage);
        service = null;
        return response;
    }

    /**
     * can add pass.
     *
     * @param passData    passData
     * @param param          param
     * @return WalletPassApiResponse
     */
    @Keep
    public WalletPassApiResponse canAddPass(String passData, String param) {
        WalletPassApiResponse response = PassResponseUtil.checkWallet(appContext);
        if (!"0".equals(response.getReturnCode())) {
            return response;
        }

        ensureServiceBound();
        String rtnMsg1ToR = "unknow error to exception";
        try {
            // No separate TransactionTooLargeException branch exists here, so an oversized
            // transaction lands in the RemoteException branch and reports the remote-exception
            // message.
            response = service.canAddPass(passData, param);

        } catch (RemoteException e) {
            rtnMsg1ToR = "unknow error to remote exception";
            response = PassResponseUtil.createErrorResponse(
                    rtnMsg1ToR);
            service = null;
        } catch (Exception e) {
            rtnMsg1ToR = "unknow error to exception";
            response = PassResponseUtil.createErrorResponse(
                    rtnMsg1ToR);
            service = null;
        }
        return response;
    }

    /**
     * deletePass.
     *
     * @param passData    passData
     * @param extendParam extendParam
     * @param attr        attr
     * @return WalletPassApiResponse
     */
    @Keep
    public WalletPassApiResponse deletePass(String passData, String extendParam, String attr) {
        WalletPassApiResponse response = PassResponseUtil.checkWallet(appContext);
        if (!"0".equals(response.getReturnCode())) {
            return response;
        }

        ensureServiceBound();
        String returnFailMessage = "unknow error to exception";

        try {
            // A success returns straight from the try block; only failures reach the shared error
            // handling after the catches.
            return this.service.deletePass(passData, extendParam, attr);
        } catch (TransactionTooLargeException e) {
            returnFailMessage = "unknow error to transaction tooLarge exception";
        } catch (RemoteException e) {
            returnFailMessage = "unknow error to remote exception";
        } catch (Exception e) {
            returnFailMessage = "unknow error to exception";
        }

        response = PassResponseUtil.createErrorResponse(
                returnFailMessage);
        this.service = null;
        return response;
    }

    /**
     * queryPassStatus.
     *
     * @param passData  passData
     * @param peCardInfo peCardInfo
     * @return WalletPassApiResponse
     */
    @Keep
    public WalletPassApiResponse queryPassStatus(String passData, String peCardInfo) {
        WalletPassApiResponse response = PassResponseUtil.checkWallet(appContext);
        if (!"0".equals(response.getReturnCode())) {
            return response;
        }

        ensureServiceBound();
        String rtnMsg1ToR = "unknow error to exception";

        try {
            // Unlike addPass, each catch here clears service and builds its own error response,
            // and the single return below covers both success and failure.
            response = this.service.queryPassStatus(passData, peCardInfo);
        } catch (TransactionTooLargeException e) {
            this.service = null;
            rtnMsg1ToR = "unknow error to transaction tooLarge exception";
            response = PassResponseUtil.createErrorResponse(
                    rtnMsg1ToR);
        } catch (RemoteException e) {
            this.service = null;
            rtnMsg1ToR = "unknow error to remote exception";
            response = PassResponseUtil.createErrorResponse(
                    rtnMsg1ToR);
        } catch (Exception e) {
            this.service = null;
            rtnMsg1ToR = "unknow error to exception";
            response = PassResponseUtil.createErrorResponse(
                    rtnMsg1ToR);
        }

        return response;
    }

    /**
     * requireAccessToken.
     *
     * @param packageName packageName
     * @return WalletPassApiResponse
     */
    @Keep
    public WalletPassApiResponse requireAccessToken(String packageName) {
        WalletPassApiResponse response = PassResponseUtil.checkWallet(appContext);
        if (!"0".equals(response.getReturnCode())) {
            return response;
        }

        ensureServiceBound();
        String rtnMsg1ToR = "unknow error to exception";

        try {
            // A TransactionTooLargeException is caught by the RemoteException branch, as in
            // canAddPass. Both branches clear service so the next call rebinds.
            response = service.requireAccessToken(packageName);
        } catch (RemoteException remoteE) {
            service = null;
            rtnMsg1ToR = "unknow error to remote exception";
            response = PassResponseUtil.createErrorResponse(
                    rtnMsg1ToR);
        } catch (Exception exe) {
            service = null;
            rtnMsg1ToR = "unknow error to exception";
            response = PassResponseUtil.createErrorResponse(
                    rtnMsg1ToR);
        }
        return response;
    }

    /**
     * requireAccessCardSec.
     *
     * @param packageName packageName
     * @param peCardInfo  peCardInfo
     * @param sWPC        sWPC
     * @return WalletPassApiResponse
     */
    @Keep
    public WalletPassApiResponse requireAccessCardSec(String packageName, String peCardInfo, String sWPC) {
        WalletPassApiResponse response = PassResponseUtil.checkWallet(appContext);
        if (!"0".equals(response.getReturnCode())) {
            return response;
        }

        ensureServiceBound();
        String rtnMsg1ToR = "unknow error to exception";

        try {
            // Failure handling is the same as in requireAccessToken: any exception clears service
            // and returns an error response instead of throwing.
            response = service.requireAccessCardSec(packageName, peCardInfo, sWPC);
        } catch (RemoteException remoteE) {
            service = null;
            rtnMsg1ToR = "unknow error to remote exception";
            response = PassResponseUtil.createErrorResponse(
                    rtnMsg1ToR);
        } catch (Exception exe) {
            service = null;
            rtnMsg1ToR = "unknow error to exception";
            response = PassResponseUtil.createErrorResponse(
                    rtnMsg1ToR);
        }
        return response;
    }

    /**
     * requirePassDeviceId.
     *
     * @param packageName packageName
     * @return WalletPassApiResponse
     */
    @Keep
    public WalletPassApiResponse requirePassDeviceId(String packageName) {
        WalletPassApiResponse response = PassResponseUtil.checkWallet(appContext);
        if (!"0".equals(response.getReturnCode())) {
            return response;
        }

        ensureServiceBound();
        String rtnMsg1ToR = "unknow error to exception";

        try {
            // The device id comes back inside the response, readable through getPassDeviceId, or
            // an error response is returned when the call throws.
            response = service.requirePassDeviceId(packageName);
        } catch (RemoteException remoteE) {
            service = null;
            rtnMsg1ToR = "unknow error to remote exception";
            response = PassResponseUtil.createErrorResponse(
                    rtnMsg1ToR);
        } catch (Exception exe) {
            service = null;
            rtnMsg1ToR = "unknow error to exception";
            response = PassResponseUtil.createErrorResponse(
                    rtnMsg1ToR);
        }
        return response;
    }

    /**
     * modifyNFCCard.
     *
     * @param callerId      callerId
     * @param packageName   packageName
     * @param cardInfo      cardInfo
     * @param cInfo         callerInfo
     * @param appId         appId
     * @param mWPCall       mWPCall
     */
    @Keep
    public void modifyNFCCard(String callerId, String packageName, String cardInfo, String cInfo,
                               String appId, final WalletPassCallback mWPCall) {
        // On a wallet-check failure the check response is delivered to the callback synchronously.
        // Exceptions from binding or the call clear service and reach the callback as an error
        // response. A null callback combined with a failed check clears service and reports nothing.
        WalletPassApiResponse checkResponse = PassResponseUtil.checkWallet(appContext);
        try {
            if (!"0".equals(checkResponse.getReturnCode())) {
                mWPCall.onResult(checkResponse);
                return;
            }

            ensureServiceBound();
            // The proxy sends the callback as a binder and only waits for the transaction to
            // finish; the actual result arrives later through mWPCall.onResult.
            service.modifyNFCCard(callerId, packageName, cardInfo, cInfo, appId, mWPCall);
        } catch (Exception remoteE) {
            this.service = null;
            if (mWPCall != null) {
                try {
                    // The inner try keeps an exception thrown by the callback itself from escaping
                    // this method.
                    mWPCall.onResult(PassResponseUtil.createErrorResponse("unknow error to exception"));
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * readNFCCard.
     *
     * @param packageName   packageName
     * @param peCardInfo        peCardInfo
     * @param cInfo         callerInfo
     * @param appId         appId
     * @param extra         extra
     * @return WalletPassApiResponse
     */
    @Keep
    public WalletPassApiResponse readNFCCard(String packageName, String peCardInfo, String cInfo,
                                              String appId, String extra) {
        WalletPassApiResponse response = PassResponseUtil.checkWallet(appContext);
        if (!"0".equals(response.getReturnCode())) {
            return response;
        }

        ensureServiceBound();
        String rtnMsg1ToR = "unknow error to exception";

        try {
            // The five arguments are forwarded in the order given; any exception clears service
            // and yields an error response instead of propagating.
            response = service.readNFCCard(packageName, peCardInfo, cInfo, appId, extra);
        } catch (RemoteException remoteE) {
            service = null;
            rtnMsg1ToR = "unknow error to remote exception";
            response = PassResponseUtil.createErrorResponse(
                    rtnMsg1ToR);
        } catch (Exception exe) {
            service = null;
            rtnMsg1ToR = "unknow error to exception";
            response = PassResponseUtil.createErrorResponse(
                    rtnMsg1ToR);
        }
        return response;
    }
}
