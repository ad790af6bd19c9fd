package com.taltevo.android.vendor.modual.park;

public class ParkConstants {
    /**
     * Local broadcast sent when a card application was submitted; the screens of the application
     * flow close on it.
     */
    public static final String EH_LOCAL_ACTION_UPLOAD_FINISH_NOTIFIER = "com.taltevo.android.park.UPLOAD_FINISH";
}
