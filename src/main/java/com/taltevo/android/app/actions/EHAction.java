/*
 * Each action string is PREFIX followed by an upper-case name, so every action shares one
 * namespace. A sender and a receiver match only when both use the same constant value.
 */
package com.taltevo.android.app.actions;

/**
 * The actions of the app's own intents: local broadcasts (LocalBroadcastManager) and the work of
 * its services.
 */
public class EHAction {

    /**
     * Changing this prefix changes every action at once. Code that uses these constants keeps
     * matching, but any action string written out literally elsewhere would stop matching.
     */
    private static final String PREFIX = "com.taltevo.android.action.";

    /**
     * The only constant whose name lacks the LOCAL part. Its value still starts with the same
     * PREFIX as the others.
     */
    public static final String EH_BEACON_ACTION = PREFIX + "BEACON_ACTION";
    public static final String EH_LOCAL_ACLINK_MAIN = PREFIX + "ACLINK_MAIN";
    public static final String EH_LOCAL_ACTION_AUTOMATIC_PUNCH = PREFIX + "AUTOMATIC_PUNCH";
    public static final String EH_LOCAL_ACTION_BIZ_PRE_PROCESS = PREFIX + "BIZ_PRE_PROCESS";
    public static final String EH_LOCAL_ACTION_CANCEL_SIGN_UP_ACTIVITY = PREFIX + "CANCEL_SIGN_UP_ACTIVITY";
    public static final String EH_LOCAL_ACTION_CHECK_BARCODE_SERVICE = PREFIX + "CHECK_BARCODE_SERVICE";
    public static final String EH_LOCAL_ACTION_CHECK_IN_ACTIVITY = PREFIX + "CHECK_IN_ACTIVITY";
    public static final String EH_LOCAL_ACTION_DATA_SYNC = PREFIX + "DATA_SYNC";
    public static final String EH_LOCAL_ACTION_GET_USER_INFO = PREFIX + "GET_USER_INFO";
    public static final String EH_LOCAL_ACTION_OFFLINE_APPS_UPGRADE = PREFIX + "OFFLINE_APPS_UPGRADE";
    public static final String EH_LOCAL_ACTION_QRCODE_SERVICE = PREFIX + "QRCODE_SERVICE";
    public static final String EH_LOCAL_ACTION_SHARE_NOTIFY = PREFIX + "SHARE_NOTIFY";
    public static final String EH_LOCAL_ACTION_SYNC_ACTIVITY = PREFIX + "SYNC_ACTIVITY";
    public static final String EH_LOCAL_ACTION_SYNC_GROUP_MEMBERS = PREFIX + "SYNC_GROUP_MEMBERS";
    public static final String EH_LOCAL_ACTION_VERSION_CHECKER = PREFIX + "VERSION_CHECKER";
    public static final String EH_LOCAL_ACTION_WEBVIEW_BACKGROUND_TO_FOREGROUND = PREFIX + "WEBVIEW_BACKGROUND_TO_FOREGROUND";
    public static final String EH_LOCAL_ACTION_WEBVIEW_BACK_PRESSED = PREFIX + "WEBVIEW_BACK_PRESSED";
    public static final String EH_LOCAL_ACTION_WEBVIEW_MENU_CLICK = PREFIX + "WEBVIEW_MENU_CLICK";
    public static final String EH_LOCAL_ACTION_WX_CALLBACK = PREFIX + "WX_CALLBACK";
    public static final String EH_LOCAL_ACTION_WX_SHARE = PREFIX + "WX_SHARE";
}
