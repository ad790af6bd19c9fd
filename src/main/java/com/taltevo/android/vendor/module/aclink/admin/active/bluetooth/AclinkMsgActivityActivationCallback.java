/*
 * Handles the reply to an activation request. It reads the encrypted text from the door message
 * body and passes it, with the activity's BLE device, to AclinkController.getMsg. The activity
 * serves as the control callback that receives the outcome.
 */
package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth;

import com.taltevo.aclink.rest.aclink.AclinkMessage;
import com.taltevo.aclink.rest.aclink.ActivingRestResponse;
import com.taltevo.aclink.rest.aclink.DoorMessage;
import com.taltevo.android.vendor.module.aclink.main.common.util.AclinkController;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;

class AclinkMsgActivityActivationCallback implements RestCallback

{
    /**
     * Must be set before a reply arrives, because its device field and its callback role are used
     * on success.
     */
    AclinkMsgActivity activity;

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // A null request, null response, missing message, missing body or null ciphertext each end
        // the handling without contacting the device.
        if (request == null || response == null)
            return false;
        ActivingRestResponse msgResponse = (ActivingRestResponse) response;
        DoorMessage doorMessage = msgResponse.getResponse();
        if (doorMessage != null) {

            AclinkMessage aclinkMessage = doorMessage.getBody();
            if (aclinkMessage != null) {
                //获取激活后的密文
                String msgData = aclinkMessage.getEncrypted();
                if (msgData != null) {
                    AclinkController.instance().getMsg(activity.device, msgData, activity);
                }
            }
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {

    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }
}
