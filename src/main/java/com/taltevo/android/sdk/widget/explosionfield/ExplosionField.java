/*
 * Plays particle explosions of views on a full-size view layered over an activity's content.
 * explode snapshots a view into a bitmap and hands it, with the view's position, to an
 * ExplosionAnimator tied to this field. It keeps the animator in a list that onDraw paints on each
 * frame. The animator's end listener takes it out of the list, shows the view again and calls
 * back.
 */
package com.taltevo.android.sdk.widget.explosionfield;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent layer over an activity's content on which views burst into particles.
 */
public class ExplosionField extends View {

    /**
     * Running explosions, painted in the order they were started.
     */
    private final List<ExplosionAnimator> explosions = new ArrayList<>();
    private final int[] location = new int[2];

    public ExplosionField(Context context) {
        super(context);
    }

    /**
     * Adds a field over the activity's whole content.
     */
    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        ExplosionField explosionField = new ExplosionField(activity);
        // Added last, the field is drawn above the content's other children.
        rootView.addView(explosionField, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return explosionField;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ExplosionAnimator explosion : explosions) {
            explosion.draw(canvas);
        }
    }

    /**
     * Bursts the view (which is hidden meanwhile and shown again at the end), then calls
     * callback.
     */
    public void explode(final View view, final ExplosionCallback callback) {
        // A view without a size gives no bitmap, so the callback runs at once and nothing plays.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            if (callback != null) {
                callback.onExplosionEnd();
            }
            return;
        }
        Rect bounds = new Rect();
        view.getGlobalVisibleRect(bounds);
        getLocationOnScreen(location);
        // Moves the rectangle by the field's on-screen position so that it is given in the field's
        // own coordinates.
        bounds.offset(-location[0], -location[1]);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Copies the view's whole current look at full size, even when only part of it is visible.
        view.draw(new Canvas(bitmap));

        final ExplosionAnimator explosion = new ExplosionAnimator(this, bitmap, bounds);
        explosion.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                explosions.remove(animation);
                view.setVisibility(VISIBLE);
                if (callback != null) {
                    callback.onExplosionEnd();
                }
            }
        });
        explosions.add(explosion);
        // INVISIBLE keeps the view's space in the layout, so its neighbours do not move during the
        // burst.
        view.setVisibility(INVISIBLE);
        explosion.start();
    }
}
