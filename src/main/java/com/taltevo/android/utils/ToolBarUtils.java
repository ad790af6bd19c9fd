package com.taltevo.android.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Menu;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.lang.reflect.Method;

public class ToolBarUtils {

    /**
     * The back arrow drawable tinted with a colour resource.
     */
    public static Drawable getNavigationBackDrawable(Context context, @ColorRes int colorRes, @DrawableRes int drawableRes) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        if (drawable == null) {
            return null;
        }
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorRes));
        return drawable;
    }

    /**
     * Shows the icons of the overflow menu's items (MenuBuilder hides them by default).
     */
    public static void setOptionalIconsVisible(Menu menu) {
        if (menu == null) {
            return;
        }
        try {
            Method method = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
            method.setAccessible(true);
            method.invoke(menu, true);
        } catch (Exception e) {
            // a menu that is not a MenuBuilder has no such switch
        }
    }
}
