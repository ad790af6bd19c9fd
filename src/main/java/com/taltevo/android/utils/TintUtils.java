/*
 * Applies a single color or a ColorStateList tint to drawables and view backgrounds through
 * DrawableCompat. Each path calls mutate() before wrapping, so the tint changes only this drawable
 * and not the state it shares with other drawables loaded from the same resource.
 */
package com.taltevo.android.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

public class TintUtils {


    /**
     * src must not be null, and callers should use the returned drawable, which may be a wrapper
     * rather than src.
     */
    public static Drawable tintDrawable(Drawable src, @ColorInt int tint) {
        src = DrawableCompat.wrap(src.mutate());
        DrawableCompat.setTint(src, tint);
        return src;
    }

    public static Drawable tintDrawableRes(@NonNull Context context, @DrawableRes int drawableRes, @ColorRes int tintRes) {
        Drawable bitmap = tintDrawable(ContextCompat.getDrawable(context, drawableRes), ContextCompat.getColor(context, tintRes));
        // Bounds are set to the minimum size so the drawable can be drawn without the caller
        // setting bounds.
        bitmap.setBounds(0,0,bitmap.getMinimumWidth(),bitmap.getMinimumHeight());
        return bitmap;

    }

    public static Drawable tintDrawableStateList(Drawable src, @Nullable ColorStateList tint) {
        src = DrawableCompat.wrap(src.mutate());
        DrawableCompat.setTintList(src, tint);
        return src;
    }

    public static void tintViewBackground(View view, @ColorInt int tint) {
        if (view != null && view.getBackground() != null) {
            Drawable background = DrawableCompat.wrap(view.getBackground().mutate());
            DrawableCompat.setTint(background, tint);

            // setBackground exists only from API 16, so older versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackgroundDrawable(background);
            } else {
                view.setBackground(background);
            }
        }
    }
}
