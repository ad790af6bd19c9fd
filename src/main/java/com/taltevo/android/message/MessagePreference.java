/*
 * Stores message settings in an MMKV instance named "message". The first time the class loads,
 * entries from the old SharedPreferences file are copied into MMKV and the file is emptied.
 */
package com.taltevo.android.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltevo.android.core.app.ModuleApplication;
import com.tencent.mmkv.MMKV;

public class MessagePreference {
    private final static MMKV store;
    static {
        store = MMKV.mmkvWithID("message");

        SharedPreferences sharedPreferences = ModuleApplication.getContext().getSharedPreferences("shared_prefs_message", Context.MODE_PRIVATE);
        // The import runs on every class load, but clearing the file afterwards means later loads
        // find nothing left to copy.
        store.importFromSharedPreferences(sharedPreferences);
        sharedPreferences.edit().clear().apply();
    }


    public static final String PREF_NOTIFICATION_OPEN_GUIDE_SHOW = "notification_open_guide_show";

    public static boolean isNotificationsOpenGuideShow(){
        // Stays false until the guide dialog has been shown once.
        return store.decodeBool(PREF_NOTIFICATION_OPEN_GUIDE_SHOW, false);
    }

    public static void saveNotificationsOpenGuideShow(boolean shown){
        store.encode(PREF_NOTIFICATION_OPEN_GUIDE_SHOW, shown);
    }
}
