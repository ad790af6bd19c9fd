/*
 * Turns a bitmap snapshot into 225 coloured dots that burst out from the centre of a given
 * rectangle while the animator runs. The constructor samples a 15 by 15 grid of pixels and builds
 * one particle per sample with a random size, rise, sideways travel, start delay and end trim. It
 * then sets the animator to run from 0 to 1.4 over explosionDuration milliseconds. Each call to
 * draw moves every particle to the current animated value, paints the visible ones and invalidates
 * the view so that another frame follows; start invalidates only the saved bounds.
 */
package com.taltevo.android.sdk.widget.explosionfield;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import java.util.Random;

public class ExplosionAnimator extends ValueAnimator {

    /**
     * Package-visible and not final; it is read only in the constructor, so a new value applies to
     * animators built afterwards.
     */
    static long explosionDuration = 1024;

    private static final Interpolator interpolator = new AccelerateInterpolator(0.6f);

    private static final float maxRadius = ExplosionUtils.dp2Px(5);
    private static final float spread = ExplosionUtils.dp2Px(20);

    private static final float minRadius = ExplosionUtils.dp2Px(2);
    private static final float tinyRadius = ExplosionUtils.dp2Px(1);

    private View view;
    private Rect bounds;
    private Paint paint = new Paint();

    private Particle[] particles;

    public ExplosionAnimator(View view, Bitmap bitmap, Rect bound) {
        // The rectangle is copied, so later changes to the caller's Rect do not move the
        // explosion.
        this.bounds = new Rect(bound);

        // Each axis is split into 17 steps, and steps 1 to 15 are sampled, which skips the outer
        // edge. For example, a 170 px wide bitmap gives w = 10 and x samples at 10 through 150. A
        // bitmap narrower than 17 px gives w = 0, so every column samples x = 0.
        int w = bitmap.getWidth() / 17, h = bitmap.getHeight() / 17;
        particles = new Particle[15 * 15];

        Random random = new Random(System.currentTimeMillis());
        for (int i = 0; i < 15; ++i) {
            for (int j = 0; j < 15; ++j) {
                particles[i * 15 + j] = createParticle(
                        bitmap.getPixel((1 + j) * w, (1 + i) * h), random);
            }
        }

        this.view = view;

        // The value overshoots 1 to 1.4; Particle.advance divides it back by 1.4 to get a 0..1
        // progress.
        setFloatValues(0f, 1.4f);
        setInterpolator(interpolator);
        setDuration(explosionDuration);
    }

    /**
     * Returns false without drawing until start has been called. Otherwise it paints every
     * particle whose alpha is above zero, scaling the colour's own alpha by that fade, and returns
     * true.
     */
    public boolean draw(Canvas canvas) {
        if (!isStarted()) return false;

        for (Particle particle : particles) {
            particle.advance((float) getAnimatedValue());
            if (particle.alpha > 0) {
                paint.setColor(particle.color);
                paint.setAlpha((int) (Color.alpha(particle.color) * particle.alpha));
                canvas.drawCircle(particle.x, particle.y, particle.radius, paint);
            }
        }

        // Invalidating on every call keeps frames coming; once the animator ends, isStarted turns
        // false and draw stops asking for redraws.
        view.invalidate();
        return true;
    }

    @Override
    public void start() {
        super.start();
        // Only the explosion bounds are invalidated to get the first frame; draw then invalidates
        // the whole view.
        view.invalidate(bounds);
    }

    private Particle createParticle(int color, Random random) {
        Particle particle = new Particle();
        particle.color = color;
        particle.radius = minRadius;
        float f = random.nextFloat();
        // About 20% of particles end between minRadius and maxRadius, and the rest end between
        // tinyRadius and minRadius.
        if(f < .2)
            particle.endRadius = minRadius + (maxRadius - minRadius) * random.nextFloat();
        else
            particle.endRadius = tinyRadius + (minRadius - tinyRadius) * random.nextFloat();

        //follow the gravity
        f = random.nextFloat();
        // A fresh f is drawn above and shared by the rise and sideways choices. Rise is 20% to 38%
        // of the bounds height, and when f is at least 0.2 it grows by up to another 20%.
        particle.riseSpeed = bounds.height()*(.2f + random.nextFloat() * .18f);
        if(f<0.2)
            particle.riseSpeed = particle.riseSpeed;
        else
            particle.riseSpeed = particle.riseSpeed*(1+random.nextFloat()*0.2f);

        // Sideways travel is up to ±0.9 times the bounds height. If f is below 0.2 it is kept,
        // from 0.2 to 0.8 it is scaled by 0.6, and above that it is scaled by 0.3.
        particle.travelX = bounds.height()*((random.nextFloat()-0.5f)*1.8f);
        if(f<0.2)
            particle.travelX = particle.travelX;
        else if(f < 0.8)
            particle.travelX = particle.travelX * .6f;
        else
            particle.travelX = particle.travelX * .3f;

        // Together these make the vertical offset in advance -4·riseSpeed·d·(1-d), where d is the
        // travel fraction. The particle is therefore riseSpeed above its origin at d = 0.5, back
        // at origin height at d = 1, and falling below it after that.
        particle.arcLinear = particle.riseSpeed*4/particle.travelX;
        particle.arcQuadratic = -particle.arcLinear/particle.travelX;

        // Start points are scattered inside a spread-sized square around the bounds centre.
        particle.originX = particle.x = bounds.centerX() + spread * (random.nextFloat() - .5f);
        particle.originY = particle.y = bounds.centerY() + spread * (random.nextFloat() - .5f);

        // Each particle stays invisible for the first 0 to 14% of progress and the last 0 to 40%.
        particle.startDelay = random.nextFloat() * .14f;
        particle.endTrim = random.nextFloat() * .4f;
        particle.alpha = 1;
        return particle;
    }

    private class Particle {
        float alpha;
        float x, y;
        float originX, originY;
        float riseSpeed;
        float travelX;
        float arcLinear, arcQuadratic;
        float startDelay;

        float radius;
        float endRadius;
        float endTrim;

        int color;

        /**
         * Maps the animator value to progress p = value/1.4 and rescales p into the particle's
         * visible window. For example, startDelay 0.1 and endTrim 0.2 give a window of 0.1 to 0.8,
         * so p = 0.45 gives alphaNormalized 0.5. Outside the window alpha is set to 0 and the
         * position is left unchanged.
         */
        public void advance(float value) {
            float normalized = value / 1.4f;
            float alphaNormalized = (normalized - startDelay) / (1f - startDelay - endTrim);
            if (normalized < startDelay || normalized > 1f - endTrim) {
                alpha = 0;
                return;
            }
            // deNormalize reaches 1.4 at the end of the window, so travel, arc and radius growth
            // run 40% past their nominal end values.
            float deNormalize = alphaNormalized * 1.4f;
            float foreNormalized = 0;
            // The particle is fully opaque for the first 70% of its window, then fades linearly to
            // 0.
            if (alphaNormalized >= .7f) {
                foreNormalized = (alphaNormalized - .7f) / .3f;
            }

            alpha = 1f - foreNormalized;
            x = originX + travelX * deNormalize;
            y = (float) (originY - arcQuadratic* Math.pow(travelX * deNormalize,2)) - travelX * deNormalize * arcLinear;

            radius = minRadius + (endRadius - minRadius) * deNormalize;
        }
    }
}
