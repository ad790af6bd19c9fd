package com.taltevo.android.utils;

import androidx.drawerlayout.widget.DrawerLayout;

import java.lang.reflect.Field;

public class DrawerLayoutUtils {

    /**
     * The space a fully open drawer leaves beside it (DrawerLayout keeps 64dp by default).
     */
    public static void setMinDrawerMargin(DrawerLayout drawerLayout, int margin) {
        if (drawerLayout == null) {
            return;
        }
        try {
            Field field = DrawerLayout.class.getDeclaredField("mMinDrawerMargin");
            field.setAccessible(true);
            field.setInt(drawerLayout, margin);
            drawerLayout.requestLayout();
        } catch (ReflectiveOperationException e) {
            // another DrawerLayout version: keep its margin
        }
    }
}
