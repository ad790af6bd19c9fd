/*
 * Draws three equal circles in a row, centred in the target, and pulses each one's opacity from
 * full to half and back with staggered starts, which gives a beating wave. createAnimation starts
 * three repeating animators that write into the shared alphas array and request a redraw. draw
 * then reads those alphas on every frame.
 */
package com.taltevo.android.sdk.widget.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class BallBeatIndicator extends BaseIndicatorController{
    private int[] alphas = {255, 255, 255};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float circleSpacing = getCircleSpacing();
        // Three diameters plus two gaps fill the width exactly: width = 6r + 2·spacing.
        float radius = (getWidth() - circleSpacing * 2) / 6;
        // x is the centre of the first circle, one diameter plus one gap left of the middle; for
        // example, width 100 and spacing 10 give r ≈ 13.33 and centres at about 13.33, 50 and
        // 86.67.
        float x = getWidth() / 2.0f - (radius * 2 + circleSpacing);
        float y = getHeight() / 2.0f;
        for (int i = 0; i < 3; i++) {
            canvas.save();
            float translateX = x + radius * 2 * i + circleSpacing * i;
            canvas.translate(translateX, y);
            paint.setAlpha(alphas[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    @Override
    public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        // The 200ms offsets within each 1000ms cycle make the circles dim one after another from
        // left to right.
        int[] delays = new int[]{ 0, 200, 400};
        for (int i = 0; i < 3; i++) {
            final int index = i;

            ValueAnimator scaleAnim = ValueAnimator.ofInt(255,127,255);
            scaleAnim.setDuration(1000);
            // -1 is ValueAnimator.INFINITE, so each pulse repeats until it is ended or cancelled
            // through the controller.
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(animation -> {
                alphas[index] = (Integer)animation.getAnimatedValue();
                postInvalidate();
            });
            scaleAnim.start();
            animators.add(scaleAnim);
        }
        return animators;
    }
}
