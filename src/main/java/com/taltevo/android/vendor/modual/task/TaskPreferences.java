/*
 * Keeps one boolean task flag in the MMKV store "task", copying whatever remains in the
 * "shared_prefs_task" SharedPreferences file into that store once, when the class is first loaded.
 */
package com.taltevo.android.vendor.modual.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltevo.android.core.app.ModuleApplication;
import com.tencent.mmkv.MMKV;

public class TaskPreferences {
    private static final MMKV kvStore = MMKV.mmkvWithID("task");

    public static final String PREF_KEY_UPDATE_CHILD_TASK_STATUS = "pref_key_update_child_task_status";

    static {
        SharedPreferences sp = ModuleApplication.getContext().getSharedPreferences("shared_prefs_task", Context.MODE_PRIVATE);
        kvStore.importFromSharedPreferences(sp);
        // Clearing after the import leaves nothing to copy on later class loads, so stale
        // preferences never overwrite newer MMKV values.
        sp.edit().clear().apply();
    }

    public static boolean getUpdateChildTaskStatus() {
        return kvStore.decodeBool(PREF_KEY_UPDATE_CHILD_TASK_STATUS, false);
    }

    public static void saveUpdateChildTaskStatus(boolean update) {
        kvStore.encode(PREF_KEY_UPDATE_CHILD_TASK_STATUS, update);
    }

}
