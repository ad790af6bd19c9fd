/*
 * Swaps a pager's private scroller, through reflection, for one that always uses a fixed duration
 * while keeping the pager's own interpolator.
 */
package com.taltevo.android.utils;

import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ViewPagerUtils {

    /**
     * Makes the pager's page changes (setCurrentItem with smooth scroll) take duration
     * milliseconds.
     */
    public static void setDuration(ViewPager viewPager, final int duration) {
        if (viewPager == null) {
            return;
        }
        try {
            // If either private field is missing, the exception is caught and the pager keeps its
            // scroller.
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            // The interpolator field is static, so it is read with a null target.
            Scroller scroller = new Scroller(viewPager.getContext(), (Interpolator) interpolatorField.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int d) {
                    // The duration the pager asks for, which it derives from distance and swipe
                    // speed, is dropped.
                    super.startScroll(startX, startY, dx, dy, duration);
                }

                @Override
                public void startScroll(int startX, int startY, int dx, int dy) {
                    // The four-argument form is overridden too, so every scroll started through
                    // this scroller gets the fixed duration.
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            };
            // Only this pager instance changes; each pager needs its own call.
            scrollerField.set(viewPager, scroller);
        } catch (Exception e) {
            // another ViewPager version: keep its own speed
        }
    }
}
