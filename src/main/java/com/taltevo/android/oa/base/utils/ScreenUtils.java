/*
 * Static helpers that probe the device for a navigation bar, a tall screen aspect ratio and
 * gesture-navigation settings. Each check reads its own source: hidden platform classes through
 * reflection, framework resources and system properties, the real display size, the decor view's
 * children, or secure and global settings. Only the aspect-ratio check keeps state, caching its
 * answer in two static flags for the life of the process.
 */
package com.taltevo.android.oa.base.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;

public class ScreenUtils {

    /**
     * Once allScreenChecked is true, allScreenDevice is returned without measuring again.
     */
    private static volatile boolean allScreenChecked;
    private static volatile boolean allScreenDevice;

    public static boolean deviceHasNavigationBar() {
        boolean hasNavigationBar = false;
        Class windowManagerClass;
        // Any reflection failure, such as the hidden class or method being absent, is caught and
        // the method returns false.
        try {
            windowManagerClass = Class.forName("android.view.WindowManagerGlobal");
            Method method = windowManagerClass.getDeclaredMethod("getWindowManagerService");
            method.setAccessible(true);
            Object windowManagerObj = method.invoke(null);
            Method hasNavigationBarMethod = windowManagerObj.getClass().getDeclaredMethod("hasNavigationBar");
            hasNavigationBarMethod.setAccessible(true);
            hasNavigationBar = (boolean) hasNavigationBarMethod.invoke(windowManagerObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavigationBar;
    }

    /**
     * 检查是否存在虚拟按键栏
     */
    @SuppressLint("PrivateApi")
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            // Starts from the framework's config_showNavigationBar value; if that resource is
            // missing the result stays false.
            hasNavigationBar = resources.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // The qemu.hw.mainkeys property overrides the resource: "1" forces false, "0" forces
            // true, and any other value or a reflection failure keeps the resource result.
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavigationBar;
    }

    /**
     * 检测是否是全面屏设备
     * 全面屏设备特点：长宽比大于等于1.97f
     */
    public static boolean isAllScreenDevice(Context context) {
        if (allScreenChecked) {
            return allScreenDevice;
        }
        // Marked checked before measuring, so the early returns below also cache false, both on
        // API levels below 21 and when no window manager is available.
        allScreenChecked = true;
        allScreenDevice = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { //底线版本为API=21
            return allScreenDevice;
        }

        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return allScreenDevice;
        }

        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);

        int realWidth = point.x;
        int realHeight = point.y;
        float max = realWidth < realHeight ? realHeight : realWidth;
        float min = realWidth < realHeight ? realWidth : realHeight;
        // Divides the long side by the short side so orientation does not matter: 1080x2160 gives
        // 2.0 and counts, while 1080x1920 gives about 1.78 and does not.
        if (max / min >= 1.97f) {
            allScreenDevice = true;
        }

        return allScreenDevice;
    }

    /**
     * 检测激活的Activity中是否存在底部虚拟按键
     *
     * @return 存在返回true，不存在返回false
     */
    public static boolean isNavigationBarExist(@NonNull Activity context) {
        ViewGroup vp = (ViewGroup) context.getWindow().getDecorView();
        if (vp != null) {
            for (int i = 0; i < vp.getChildCount(); i++) {
                // -1 is View.NO_ID; only children that have an id are looked up by resource entry
                // name.
                if (vp.getChildAt(i).getId() != -1
                        && "navigationBarBackground".equals(context.getResources().getResourceEntryName(vp
                        .getChildAt(i).getId()))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否开启底部虚拟导航
     */
    public static boolean isOpenNavigationBar(Activity context) {
        return isNavigationBarExist(context);
    }

    /**
     * 检查vivo手机是否开启全面屏手势
     */
    public static boolean vivoNavigationGestureEnabled(Context context) {
        // Reads the secure setting navigation_gesture_on, defaulting to 0 when it is absent; any
        // nonzero value counts as enabled.
        int val = Settings.Secure.getInt(context.getContentResolver(), "navigation_gesture_on", 0);
        return val != 0;
    }

    /**
     * 检查miui 是否开启全面屏手势
     */
    public static boolean xiaomiNaviagtionGestureEnabled(Context context) {
        int val = 0;
        // Settings.Global exists from API 17, so earlier versions report disabled; the
        // force_fsg_nav_bar key is read with the same default of 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val = Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0);
        }
        return val != 0;
    }

}
