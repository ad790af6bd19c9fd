/*
 * Static helpers for sizing an emoji panel against the soft keyboard. They read screen, status
 * bar, action bar, visible-window and keyboard heights from the activity's display metrics and
 * decor view, and remember the last measured keyboard height in default shared preferences. They
 * also show or hide the soft input and pin or release a LinearLayout's height by switching its
 * weight. Keyboard height is the screen height minus the status bar and the visible window; when
 * that is zero, a saved value or an estimate from the default emoji grid is used. Every method
 * taking an Activity returns 0 or false for a null or finishing activity, except dpToPx, which
 * returns dp unscaled.
 */
package com.taltevo.android.sdk.widget.expression;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

public class SmileyUtils {

    private static int dpToPx(Activity activity, int dp) {
        if (activity == null ||
                activity.isFinishing()) {
            return dp;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        // Rounds density times dp; for example, 48 dp at density 2.75 gives 132.
        int px = Math.round(metrics.density * dp);
        return  px;
    }

    public static int getActionBarHeight(Activity activity) {
        if (activity == null ||
                activity.isFinishing()) {
            return 0;
        }

        int actionBarHeight;
        int[] abSzAttr = new int[] { android.R.attr.actionBarSize };
        TypedArray a = activity.obtainStyledAttributes(abSzAttr);
        // Reads the theme's actionBarSize in pixels, falling back to 48 dp when the attribute is
        // absent; the TypedArray is recycled afterwards.
        actionBarHeight = a.getDimensionPixelSize(0, dpToPx(activity, 48));
        a.recycle();
        return actionBarHeight;
    }

    public static int getAppContentHeight(Activity activity) {
        if (activity == null ||
                activity.isFinishing()) {
            return 0;
        }

        // When no keyboard is showing, getKeyboardHeight can return a saved or estimated height
        // instead of 0, so this result always subtracts a keyboard.
        return getScreenHeight(activity) - getStatusBarHeight(activity) - getActionBarHeight(activity) - getKeyboardHeight(activity);
    }

    public static int getAppHeight(Activity activity) {
        if (activity == null ||
                activity.isFinishing()) {
            return 0;
        }

        Rect rect = new Rect();
        // The visible display frame leaves out areas covered by system windows such as the
        // keyboard, so its height is the space left for the app.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        return rect.height();
    }

    public static int getKeyboardHeight(Activity activity) {
        if (activity == null ||
                activity.isFinishing()) {
            return 0;
        }

        // For example, screen 2000, status bar 60 and visible frame 1200 give 740, and any nonzero
        // result is saved. A result of zero falls back to the saved value. If nothing was saved,
        // it falls back to the default grid height (screen width / columns + HEIGHT_OFFSET dp,
        // times rows) plus 10 dp.
        int keyboardHeight = getScreenHeight(activity) - getStatusBarHeight(activity) - getAppHeight(activity);
        if (keyboardHeight == 0) {
            keyboardHeight = PreferenceManager.getDefaultSharedPreferences(activity).getInt("default_keyboard_height", 0);
            if (keyboardHeight == 0) {
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(metrics);
                keyboardHeight = (int) ((metrics.widthPixels / ExpressionConstant.EXPRESSION_COLUMNS_ROWS_DEFAULT[0] + dpToPx(activity, ExpressionChooser.HEIGHT_OFFSET)) * ExpressionConstant.EXPRESSION_COLUMNS_ROWS_DEFAULT[1] + metrics.density * 10);
            }
        } else {
            saveKeyboardHeight(activity, keyboardHeight);
        }
        return keyboardHeight;
    }

    private static int getScreenHeight(Activity activity) {
        if (activity == null ||
                activity.isFinishing()) {
            return 0;
        }

        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        return metrics.heightPixels;
    }

    public static int getStatusBarHeight(Activity activity) {
        if (activity == null ||
                activity.isFinishing()) {
            return 0;
        }

        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The top of the visible display frame is taken as the status bar height.
        return rect.top;
    }

    public static void hideSoftInput(Context context, View view) {
        if (view != null && context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 判断键盘是否弹出
     */
    public static boolean isKeyBoardShow(Activity activity) {
        if (activity == null ||
                activity.isFinishing()) {
            return false;
        }

        // Uses the same difference as getKeyboardHeight, without fallbacks or saving; a positive
        // value means the keyboard is shown.
        return getScreenHeight(activity) - getStatusBarHeight(activity) - getAppHeight(activity) > 0;
    }

    public static boolean isKeyboardShown(View rootView) {
        if (rootView == null) {
            return false;
        }

        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        // Reported as shown when the root view extends below the bottom of the visible frame.
        int dy = rootView.getBottom() - r.bottom;
        return (dy > 0);
    }

    public static void lockContainerHeight(final LinearLayout container, final int height) {
        if (null == container) return;
        // Pins the container at height px with weight 0 so it stops sharing leftover space. The
        // params are changed in place without setLayoutParams, so the change appears when the
        // container is next laid out.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        params.height = height;
        params.weight = 0.0F;
    }

    public static void saveKeyboardHeight(Context context, int height) {
        if (context == null)
            return;
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Uses the same key that getKeyboardHeight reads; apply writes asynchronously.
        prefsEditor.putInt("default_keyboard_height", height);
        prefsEditor.apply();
    }

    /**
     * make softKeyboard Show 显示软键盘
     */
    public static void showKeyBoard(final Context context, final View editText) {
        if (context == null)
            return;
        // Focus is requested at once, but showSoftInput is posted to the view's queue, so it runs
        // after the work already queued there.
        editText.requestFocus();
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        });
    }

    public static void unlockContainerHeightDelayed(final LinearLayout container) {
        if (container == null)
            return;
        ((LinearLayout.LayoutParams) container.getLayoutParams()).weight = 1.0F;
    }

}
