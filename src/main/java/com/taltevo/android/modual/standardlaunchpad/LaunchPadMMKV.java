/*
 * Persists two settings of the nearby-community switch dialog in one shared MMKV store: whether it
 * may be shown, and when it was last shown.
 */
package com.taltevo.android.modual.standardlaunchpad;

import com.tencent.mmkv.MMKV;

public class LaunchPadMMKV {
    private static final MMKV launchPadStore = MMKV.mmkvWithID("LaunchPad");
    private static final String KEY_NEARBY_COMMUNITY_SWITCH_DIALOG_ENABLE = "nearby_community_switch_dialog_eanble";
    private static final String KEY_NEARBY_COMMUNITY_SWITCH_DIALOG_SHOW_TIME = "nearby_community_switch_dialog_show_time";


    /**
     * Defaults to true when the flag has never been written.
     */
    public static boolean isNearbyCommunityDailogEnable() {
        return launchPadStore.decodeBool(KEY_NEARBY_COMMUNITY_SWITCH_DIALOG_ENABLE, true);
    }

    public static void setNearbyCommunityDialogEnable(boolean enable) {
        launchPadStore.encode(KEY_NEARBY_COMMUNITY_SWITCH_DIALOG_ENABLE, enable);
    }

    public static void saveNearbyCommunityDailogShowTime(long time) {
        launchPadStore.encode(KEY_NEARBY_COMMUNITY_SWITCH_DIALOG_SHOW_TIME, time);
    }

    /**
     * Returns 0 until a time has been saved.
     */
    public static long getNearbyCommunityDialogShowTime() {
        return launchPadStore.decodeLong(KEY_NEARBY_COMMUNITY_SWITCH_DIALOG_SHOW_TIME, 0L);
    }

}
