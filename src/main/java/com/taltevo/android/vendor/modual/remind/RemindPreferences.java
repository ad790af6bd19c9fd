package com.taltevo.android.vendor.modual.remind;

import com.tencent.mmkv.MMKV;

/**
 * The remind screens' own settings: the tab last open on the main screen and the list style
 * (0 list, 1 timeline).
 */
public class RemindPreferences {
    private static final MMKV kvStore = MMKV.mmkvWithID("remind");

    public static final String PREF_KEY_REMIND_MAIN_TAB = "pref_key_remind_main_tab";
    public static final String PREF_KEY_REMIND_STYLE = "pref_key_remind_style";

    public static int getRemindMainTab(int defaultTab) {
        return kvStore.decodeInt(PREF_KEY_REMIND_MAIN_TAB, defaultTab);
    }

    public static void saveRemindMainTab(int tab) {
        kvStore.encode(PREF_KEY_REMIND_MAIN_TAB, tab);
    }

    public static int getRemindStyle(int defaultStyle) {
        return kvStore.decodeInt(PREF_KEY_REMIND_STYLE, defaultStyle);
    }

    public static void saveRemindStyle(int style) {
        kvStore.encode(PREF_KEY_REMIND_STYLE, style);
    }
}
