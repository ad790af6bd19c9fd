/*
 * Sends a remote door-open request for a hardware id through the app's REST layer and reports the
 * result to the user. A single shared instance exposes openDoor. It shows a progress dialog when
 * the context is a BaseFragmentActivity, builds the command, attaches a callback and queues the
 * request. The callback hides the dialog and shows a toast for success, the server's error text,
 * or a timeout.
 */
package com.taltevo.android.vendor.module.aclink.main.old.controller;

import android.content.Context;
import android.text.TextUtils;

import com.taltevo.aclink.rest.aclink.AclinkRemoteOpenByHardwareIdCommand;
import com.taltevo.aclink.rest.aclink.RemoteOpenByHardwareIdRequest;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.module.aclink.R;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.rest.RestResponseBase;

/**
 * <p>Router Action 类</p>
 *
 */
public final class AccessControlRouterAction {
    /**
     * The private constructor makes INSTANCE the only instance.
     */
    private AccessControlRouterAction(){}

    public final static AccessControlRouterAction INSTANCE = new AccessControlRouterAction();

    public void openDoor(final Context context, String hardwareId){
        // A null or empty id returns before any dialog is shown, so there is nothing to hide
        // later.
        if(TextUtils.isEmpty(hardwareId)){
            return;
        }
        // Only a BaseFragmentActivity has progress UI; any other context gets toasts alone.
        if(context instanceof BaseFragmentActivity){
            ((BaseFragmentActivity)context).showProgressDialog(R.string.aclink_bluetooth_opening);
        }
        AclinkRemoteOpenByHardwareIdCommand cmd = new AclinkRemoteOpenByHardwareIdCommand();///构建command
        cmd.setHardwareId(hardwareId);

        RemoteOpenByHardwareIdRequest request = new RemoteOpenByHardwareIdRequest(context, cmd);
        request.setRestCallback(new RestCallback() {
            @Override
            public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
                ToastManager.showToastShort(context, R.string.aclink_remote_open_success);
                if(context instanceof BaseFragmentActivity){
                    ((BaseFragmentActivity)context).hideProgress();
                }
                return true;
            }

            @Override
            public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
                if(context instanceof BaseFragmentActivity){
                    ((BaseFragmentActivity)context).hideProgress();
                }
                // When the server sends no description, a fixed failure message is shown instead.
                if(!TextUtils.isEmpty(errorDescription)){
                    ToastManager.showToastShort(context, errorDescription);
                }else{
                    ToastManager.showToastShort(context, "开门请求失败");
                }
                return true;
            }

            @Override
            public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
                // Only QUIT is handled and treated as a network timeout, which shows a toast and
                // hides the dialog; other states are ignored.
                if(state == RestRequestBase.RestState.QUIT){
                    ToastManager.showToastShort(context, R.string.load_overtime_network);
                    if(context instanceof BaseFragmentActivity){
                        ((BaseFragmentActivity)context).hideProgress();
                    }
                }
            }
        });
        // Queues the call tied to this context; the outcome comes back through the callback above.
        RestRequestManager.addRequest(request.call(), context);
    }




}
