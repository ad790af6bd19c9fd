package com.taltevo.android.sdk.widget.refresh;

/**
 * Durations of the refresh layouts' animations, in ms.
 */
public class RefreshConstant {
    public static final int ANIM_DURATION_SHORT = 300;
    public static final int ANIM_DURATION_LONG = 500;
}
