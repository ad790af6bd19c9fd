/*
 * Maps a main tab index to a default icon resource id, with one array resource for the normal
 * state and one for the pressed state. Each getter copies its array into a static int[] on its
 * first call with a non-null context and reuses that copy on later calls. The methods are static
 * synchronized, so the lazy copy cannot run twice at once. A null context or an index outside the
 * array returns null.
 */
package com.taltevo.android.vendor.main;

import android.content.Context;
import android.content.res.TypedArray;

import com.taltevo.android.R;

public class MainTabHelper {
    /**
     * Null until the first getter call with a non-null context; after that it is never reloaded.
     */
    private static int[] normalIconResIds;
    private static int[] pressedIconResIds;

    public static synchronized Integer getDefaultNormalIconRes(Context context, int index) {
        if (context == null) {
            return null;
        }
        if (normalIconResIds == null) {
            TypedArray typedArray = context.getResources()
                    .obtainTypedArray(R.array.main_tab_default_normal_icon);
            int arrayLength = typedArray.length();
            normalIconResIds = new int[arrayLength];
            for (int i = 0; i < arrayLength; i++) {
                // An entry that is not a resource reference is stored as 0, the default passed
                // here.
                normalIconResIds[i] = typedArray.getResourceId(i, 0);
            }
            typedArray.recycle();
        }
        // For example, with 4 entries, indexes 0 to 3 return an id, while 4 or -1 return null.
        if (index >= 0 && index < normalIconResIds.length) {
            return normalIconResIds[index];
        } else {
            return null;
        }
    }

    public static synchronized Integer getDefaultPressedIconRes(Context context, int index) {
        if (context == null) {
            return null;
        }
        if (pressedIconResIds == null) {
            TypedArray typedArray = context.getResources()
                    .obtainTypedArray(R.array.main_tab_default_pressed_icon);
            int arrayLength = typedArray.length();
            pressedIconResIds = new int[arrayLength];
            for (int i = 0; i < arrayLength; i++) {
                pressedIconResIds[i] = typedArray.getResourceId(i, 0);
            }
            typedArray.recycle();
        }
        if (index >= 0 && index < pressedIconResIds.length) {
            return pressedIconResIds[index];
        } else {
            return null;
        }
    }
}
