package e.d.a.a.b;

/**
 * Stand-in for OPPO HeyTap push (com.heytap.msp:push, not served), kept under its minified name
 * e.d.a.a.b.a = com.heytap.msp.push.callback.ICallBackResultService: the push SDK's answers.
 */
public interface a {

    void onRegister(int responseCode, String registerID);

    void onUnRegister(int responseCode);

    void onSetPushTime(int responseCode, String pushTime);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);
}
