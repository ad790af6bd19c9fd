package com.taltevo.android.modual.standardlaunchpad.model;

/**
 * The part of a widget's instance config that every widget reads: its background colour ("#RRGGBB"
 * or "RRGGBB") and alpha (0..1, default 1).
 */
public class LaunchPadWidgetConfig {
    private String backgroundColor;
    private Float backgroundAlpha;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public float getBackgroundAlpha() {
        return backgroundAlpha == null ? 1.0f : backgroundAlpha;
    }
}
