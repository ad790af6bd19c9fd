package com.taltevo.android.user.account;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;

/**
 * Colours of the sign-in and sign-up screens.
 */
public class LogonColorUtils {

    /**
     * The agreement check box's mark: filled in the theme colour when checked, a grey ring when
     * not. Its bounds are set, as setCompoundDrawables needs.
     */
    public static Drawable getProtocolCheckDrawable(Context context) {
        int size = (int) (16 * context.getResources().getDisplayMetrics().density);
        GradientDrawable checked = new GradientDrawable();
        checked.setShape(GradientDrawable.OVAL);
        checked.setColor(ContextCompat.getColor(context, R.color.sdk_color_theme));
        checked.setSize(size, size);
        GradientDrawable unchecked = new GradientDrawable();
        unchecked.setShape(GradientDrawable.OVAL);
        unchecked.setStroke(Math.max(1, size / 8), 0xFF9E9E9E);
        unchecked.setSize(size, size);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, checked);
        drawable.addState(new int[]{}, unchecked);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }
}
