/*
 * Holds guide state in the "guide" MMKV store and picks which guide activity to launch. When the
 * class loads, it copies older data into MMKV: the first-time-open flag from SharedPreferences and
 * a Guide from Stash. isGuideSupported decodes the stored Guide, and on success starts the guide
 * and finishes the calling activity.
 */
package com.taltevo.android.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.taltevo.android.core.app.ModuleApplication;
import com.tencent.mmkv.MMKV;

public class ZlGuide {

    private static final MMKV guideStore = MMKV.mmkvWithID("guide");

    static {
        if (!guideStore.containsKey("key_guide")) {
            // SharedPref -> MMKV
            SharedPreferences sharedPref = ModuleApplication.getContext().getSharedPreferences("shared_prefs", Context.MODE_PRIVATE);
            if (sharedPref.contains("pref_key_first_time_open")) {
                boolean isFirstTimeOpen = sharedPref.getBoolean("pref_key_first_time_open", true);
                guideStore.putBoolean("key_first_time_open", isFirstTimeOpen);
            }
            // The SharedPreferences key is removed even when it was absent, so the flag is copied
            // at most once.
            sharedPref.edit().remove("pref_key_first_time_open").apply();

            // Stash -> MMKV
            Stash.init(ModuleApplication.getContext());
            Guide guide = (Guide) Stash.getObject("TAG_DATA_OBJECT", Guide.class);
            if (guide != null) {
                guideStore.encode("key_guide", guide);
            }
            Stash.clear("TAG_DATA_OBJECT");
        }
    }

    /**
     * Returns true only when a stored Guide has a known style other than UNSUPPORT and start
     * launches it. A true result means the activity has already been finished.
     */
    public static boolean isGuideSupported(Activity activity) {
        Guide guide = guideStore.decodeParcelable("key_guide", Guide.class);
        return guide != null
                && GuideStyle.fromCode(guide.style) != null
                && GuideStyle.fromCode(guide.style) != GuideStyle.UNSUPPORT
                && start(activity, GuideStyle.fromCode(guide.style));
    }

    /**
     * Returns the stored first-time-open flag. It is true when nothing has been written yet, and
     * false after setGuided.
     */
    public static boolean isGuided() {
        return guideStore.getBoolean("key_first_time_open", true);
    }

    public static void setGuided() {
        guideStore.putBoolean("key_first_time_open", false);
    }

    /**
     * For a launchable style, starts the guide activity, finishes the caller and returns true.
     * Returns false for null, UNSUPPORT or any other style, and leaves the caller running.
     */
    public static boolean start(Activity activity, GuideStyle style) {
        if (style == null) {
            return false;
        }
        switch (style) {

            case ALL:
            case NO_LOGO:
            case ALL_SLIDE:
                activity.startActivity(new Intent(activity, GuideActivity.class));
                activity.finish();
                return true;

            case NO_LOGO_TITLE:
            case NO_LOGO_TITLE_CONTENT:
                activity.startActivity(new Intent(activity, GuideActivity2.class));
                activity.finish();
                return true;
            default:
                return false;
        }
    }
}
