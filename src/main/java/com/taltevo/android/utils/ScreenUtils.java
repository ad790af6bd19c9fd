package com.taltevo.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

/**
 * Screen facts for full-height dialogs: the real screen height, whether the screen is an
 * all-screen one (taller than 1.86 : 1) and whether the navigation bar is shown.
 */
public class ScreenUtils {

    @SuppressWarnings("deprecation")
    private static Point realSize(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        if (manager != null) {
            Display display = manager.getDefaultDisplay();
            display.getRealSize(point);
        }
        return point;
    }

    /**
     * The whole screen's height in pixels, bars included.
     */
    public static int getFullActivityHeight(Activity activity) {
        Point point = realSize(activity);
        if (point.y > 0) {
            return point.y;
        }
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static boolean isAllScreenDevice(Context context) {
        Point point = realSize(context);
        float width = Math.min(point.x, point.y);
        float height = Math.max(point.x, point.y);
        return width > 0 && height / width >= 1.86f;
    }

    /**
     * True when the navigation bar shows: the system's gesture setting is off and the content does
     * not reach the bottom of the screen.
     */
    public static boolean isOpenNavigationBar(Activity activity) {
        if (Settings.Global.getInt(activity.getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        View content = decor.findViewById(android.R.id.content);
        if (content == null || content.getHeight() == 0) {
            return DensityUtils.getNavigationBarHeight(activity) > 0;
        }
        int[] location = new int[2];
        content.getLocationOnScreen(location);
        return location[1] + content.getHeight() < realSize(activity).y;
    }
}
