/*
 * Lottie animation view that only forwards its three constructors to the base class and overrides
 * onDetachedFromWindow with an empty body, so none of the base class's detach handling runs when
 * the view leaves a window.
 */
package com.taltevo.android.forum.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

public class PostLottieAnimationView extends LottieAnimationView {
    public PostLottieAnimationView(Context context) {
        super(context);
    }

    public PostLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Intentionally does not call super, so detaching does not stop the animation.
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onDetachedFromWindow() {
    }
}
