/*
 * Shows one short message in its own small window near the top of an Activity, with all state kept
 * in static fields so that a new tip replaces the previous one. show() first calls dismiss() to
 * clear any earlier tip. It then works out a top offset from the action bar height plus a spacing
 * resource, inflates the tip, adds it through WindowManager, picks the background and starts a
 * spring slide-in. When the spring settles on an unpinned tip, a Timer posts dismiss() back to the
 * main thread after the tip's duration; a pinned tip is closed by a tap or a drag instead.
 */
package com.taltevo.android.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;

import com.taltevo.android.utils.DensityUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Timer;
import java.util.TimerTask;

import javax.validation.constraints.NotNull;

public class TopTip {
    /**
     * Int constants for Param.style; with SOURCE retention the annotation is dropped after
     * compiling, so any int is accepted at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style {
        int BLACK = 0;
        int RED = 1;
    }

    /**
     * Spring settings, public and mutable; animateIn reads them each time it builds a spring, so a
     * change takes effect on the next show.
     */
    public static float dampingRatio = 0.66f;
    public static float stiffness = 425f;

    /**
     * Set by show() and cleared by dismiss() once the window is removed; animateIn and
     * applyBackground use it as their Context.
     */
    private static Activity hostActivity;
    private static View tipView;
    private static MaxWidthFrameLayout tipLayout;
    private static LinearLayout.LayoutParams layoutParams;

    private static SpringAnimation springAnimation;
    private static Timer dismissTimer;

    /**
     * Null whenever no tip is active; the spring end listener checks it before it schedules the
     * auto-dismiss.
     */
    private static Param currentParam;
    /**
     * Must be set before createView, which copies it into the tip's top margin, and before
     * animateOut, which slides from it.
     */
    private static int topOffset;

    /**
     * The cast needs the tip layout's parent in the layout file to be a LinearLayout, since the
     * params come from that parent.
     */
    private static View createView(Context context, String message, boolean isPin) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_toptip, null, false);
        tipLayout = view.findViewById(R.id.layout_toptip);
        layoutParams = (LinearLayout.LayoutParams) tipLayout.getLayoutParams();
        layoutParams.topMargin = topOffset;
        tipLayout.setLayoutParams(layoutParams);

        tipLayout.setMaxWidth(DensityUtils.dp2px(context, 288));
        TextView tvTip = tipLayout.findViewById(R.id.tv_tip);
        tvTip.setText(message);
        tipLayout.findViewById(R.id.view_pin_flag).setVisibility(isPin ? View.VISIBLE : View.GONE);
        // For a pinned tip, a move event dismisses and consumes the touch; any other action
        // returns false, so a tap still reaches the click listener.
        if (isPin) {
            tipLayout.setOnClickListener(v -> {
               dismiss(); 
            });
            tipLayout.setOnTouchListener((v, event) -> {
                if (event.getAction() != MotionEvent.ACTION_MOVE) {
                    return false;
                }
                dismiss(); return true;
                
            });
        }
        return view;
    }

    private static void animateIn() {
        // Springs TRANSLATION_Y from 44dp above its resting place down to 0.
        springAnimation = new SpringAnimation(tipLayout, DynamicAnimation.TRANSLATION_Y, 0f);
        springAnimation.getSpring().setDampingRatio(dampingRatio);
        springAnimation.getSpring().setStiffness(stiffness);
        springAnimation.setStartValue(-DensityUtils.dp2px(hostActivity, 44));
        // The end listener also runs when the spring is cancelled, but dismiss() nulls
        // currentParam before it cancels, so no timer is scheduled then.
        springAnimation.addEndListener((animation, canceled, value, velocity) -> {
            if (currentParam != null && !currentParam.pin) {
                // A duration of zero or less is replaced with 1500 ms, and this change is written
                // into the caller's Param.
                if (currentParam.duration <= 0) {
                    currentParam.duration = 1500;
                }
                // TimerTask runs on the Timer's own thread, so dismiss() is posted to the main
                // looper, where the window may be removed.
                Handler mainHandler = new Handler(hostActivity.getMainLooper());
                dismissTimer = new Timer();
                dismissTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        mainHandler.post(TopTip::dismiss);
                    }
                }, currentParam.duration);
            }
        });
        springAnimation.start();
    }

    private static void animateOut() {
        // With false, each animation keeps its own interpolator; both last 175 ms, sliding 44dp up
        // from topOffset while fading to transparent.
        AnimationSet animationSet = new AnimationSet(false);
        Animation animation = new TranslateAnimation(0, 0, topOffset, topOffset - DensityUtils.dp2px(hostActivity, 44));
        animation.setDuration(175);
        animationSet.addAnimation(animation);

        animation = new AlphaAnimation(1, 0);
        animation.setDuration(175);
        animationSet.addAnimation(animation);

        tipLayout.setLayoutAnimation(new LayoutAnimationController(animationSet));
    }
    
    private static void applyBackground() {
        if (currentParam == null) return;
        // A pinned tip is red whatever its style; a style value other than BLACK or RED leaves the
        // background from the layout.
        if (currentParam.pin) {
            tipLayout.setBackgroundDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.toptip_bg_red));
            return;
        }
        switch (currentParam.style) {
            case Style.BLACK:
                tipLayout.setBackgroundDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.toptip_bg_black));
                break;
            case Style.RED:
                tipLayout.setBackgroundDrawable(ContextCompat.getDrawable(hostActivity, R.drawable.toptip_bg_red));
                break;
        }
    }

    public static void dismiss() {
        // Cleared first so that a spring end firing during cleanup finds no tip to time.
        currentParam = null;
        try {
            // The window is removed only if it is still attached; calling dismiss() with no tip
            // shown does nothing but clear state.
            if (hostActivity != null && tipView != null && tipView.getParent() != null) {
                animateOut();
                WindowManager windowManager = (WindowManager) hostActivity.getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(tipView);
                tipView = null;
                tipLayout = null;
                hostActivity = null;
            }
            if (dismissTimer != null) {
                dismissTimer.cancel();
                dismissTimer = null;
            }
            if (springAnimation != null) {
                springAnimation.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the class. Order matters: dismiss() nulls hostActivity, so the new values
     * must be assigned after it.
     */
    public static synchronized void show(Activity activity, Param param) {
        if (activity == null || param == null) {
            return;
        }
        dismiss();
        hostActivity = activity;
        currentParam = param;
        topOffset = DensityUtils.getActionBarHeight(activity) + hostActivity.getResources().getDimensionPixelOffset(R.dimen.space_between_toptip_and_toolbar);
        tipView = createView(hostActivity, currentParam.message, currentParam.pin);
        WindowManager windowManager = (WindowManager) hostActivity.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.windowAnimations = R.style.TopTip;
        // Not focusable and not touch-modal, so touches outside the tip still reach the Activity
        // below it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = 0;
        layoutParams.y = 0;
        // The window itself sits at the top edge; the tip's vertical position comes from the top
        // margin set in createView.
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        windowManager.addView(tipView, layoutParams);

        // Must follow createView, because it draws on the tipLayout that createView assigns.
        applyBackground();
        animateIn();
    }

    /**
     * Shorthand for a black, unpinned tip shown for the default 1500 ms.
     */
    public static void showTopTip(Activity context, @NotNull String message) {
        TopTip.Param param = new TopTip.Param();
        param.message = message;
        param.pin = false;
        TopTip.show(context, param);
    }

    /**
     * Options that show() reads; duration is in milliseconds and is ignored when pin is true.
     */
    public static class Param {
        public int duration = 1500;
        public String message;
        public boolean pin = false;
        public @Style int style = Style.BLACK;
    }
}
