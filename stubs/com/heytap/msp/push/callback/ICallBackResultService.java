package com.heytap.msp.push.callback;

/**
 * Stand-in for OPPO HeyTap push (com.heytap.msp:push, not served), under its real name
 * com.heytap.msp.push.callback.ICallBackResultService: the push SDK's answers.
 */
public interface ICallBackResultService {

    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);

    void onSetPushTime(int responseCode, String pushTime);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);
}
