package cmbapi;

import android.content.Context;

/** Stand-in for the CMB (China Merchants Bank) pay SDK (cmbapi), a vendor jar no registry serves: makes and drops the one CMBApi. */
public class CMBApiFactory {

    private static CMBApi api;

    private CMBApiFactory() {
    }

    public static CMBApi createCMBAPI(Context context, String appId) {
        api = new CMBApi();
        return api;
    }

    public static void destroyCMBAPI() {
        api = null;
    }
}
