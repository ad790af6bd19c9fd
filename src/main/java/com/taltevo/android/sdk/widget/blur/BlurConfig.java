/*
 * Holds the immutable blur settings that a BlurringView reads. Values are set only through the
 * Builder, which build copies into a new object. Without any setter calls, a config has a
 * transparent overlay, a scale factor of 4, a radius of 8 and no logging.
 */
package com.taltevo.android.sdk.widget.blur;

import android.graphics.Color;

/**
 * How a BlurringView blurs: the view is drawn downScaleFactor times smaller, box-blurred with the
 * radius (in downscaled pixels) and covered with the overlay colour.
 */
public class BlurConfig {
    private final int overlayColor;
    private final int downScaleFactor;
    private final int radius;
    private final boolean debug;

    private BlurConfig(Builder builder) {
        this.overlayColor = builder.overlayColor;
        this.downScaleFactor = builder.downScaleFactor;
        this.radius = builder.radius;
        this.debug = builder.debug;
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    public int getDownScaleFactor() {
        return downScaleFactor;
    }

    public int getRadius() {
        return radius;
    }

    public boolean isDebug() {
        return debug;
    }

    public static class Builder {
        private int overlayColor = Color.TRANSPARENT;
        private int downScaleFactor = 4;
        private int radius = 8;
        private boolean debug;

        public Builder overlayColor(int overlayColor) {
            this.overlayColor = overlayColor;
            return this;
        }

        public Builder downScaleFactor(int downScaleFactor) {
            // Clamped to at least 1 because BlurringView divides the view size by it; 0 or a
            // negative value becomes 1, which means no downscaling.
            this.downScaleFactor = Math.max(1, downScaleFactor);
            return this;
        }

        public Builder radius(int radius) {
            // A negative radius becomes 0, which makes the blur step return without changing any
            // pixels.
            this.radius = Math.max(0, radius);
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public BlurConfig build() {
            return new BlurConfig(this);
        }
    }
}
