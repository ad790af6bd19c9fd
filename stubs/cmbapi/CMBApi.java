package cmbapi;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the CMB (China Merchants Bank) pay SDK (cmbapi), a vendor jar no registry serves.
 * There is no CMB app or page to pay in: a sent request is answered unpaid (failed) to the handler
 * last given to handleIntent, and no incoming Intent is a CMB result.
 */
public class CMBApi {

    /** The failure code of an unpaid answer. */
    private static final int RESP_FAILED = -1;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CMBEventHandler eventHandler;

    CMBApi() {
    }

    public boolean handleIntent(Intent intent, CMBEventHandler handler) {
        eventHandler = handler;
        return false;
    }

    public void sendReq(CMBRequest request) {
        final CMBEventHandler handler = eventHandler;
        if (handler == null) {
            return;
        }
        mainHandler.post(() -> {
            CMBResponse response = new CMBResponse();
            response.respCode = RESP_FAILED;
            response.respMsg = "CMB pay is not available";
            handler.onResp(response);
        });
    }
}
