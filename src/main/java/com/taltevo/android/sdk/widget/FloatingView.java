/*
 * Draws one icon button inside a full-size view, lets the user drag it, and saves its place in
 * SharedPreferences as fractions of the view's width and height. init must run before the view
 * draws or gets touches, since it loads the icon, creates the gesture detector and reads the saved
 * position. A touch that starts on the button claims the gesture, and moves past a slop become a
 * drag offset that getButtonRect adds to the stored fractions. Release folds the offset into the
 * fractions and saves them, while taps and long presses on the button reach OnClickButtonListener
 * through the gesture detector.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class FloatingView extends View {
    private Drawable icon;
    private PointF touchOrigin;
    /**
     * Drag offset as a fraction of the view size; a 250 px move in a 1000 px wide view gives 0.25.
     */
    private float dragDeltaX, dragDeltaY;
    /**
     * Button's top-left corner as a fraction of the view's width and height, held between 0 and 1
     * after load and save.
     */
    private float proportionX, proportionY;
    private int buttonWidth, buttonHeight;
    private Rect buttonRect = new Rect();
    private int touchSlop;
    private boolean dragging;
    private GestureDetector gestureDetector;
    private OnClickButtonListener clickListener;
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            if (isTouchOnButton(e) && clickListener != null) {
                clickListener.onLongClickButton();
            }
            super.onLongPress(e);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (isTouchOnButton(e) && clickListener != null) {
                clickListener.onClickButton();
            }
            return true;
        }
    };
    public FloatingView(Context context) {
        super(context);
    }

    public FloatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void loadPosition() {
        SharedPreferences sf = getContext().getSharedPreferences("key_location", Context.MODE_PRIVATE);
        // With nothing saved both fractions are 1, which getButtonRect pulls into the bottom-right
        // corner.
        proportionX = sf.getFloat("floatingview-proportion-x", 1);
        proportionY = sf.getFloat("floatingview-proportion-y", 1);
        clampProportions();
    }

    private void savePosition() {
        // Folds the finished drag into the fractions and clears the offset so later draws do not
        // add it twice; apply writes the values in the background.
        proportionX += dragDeltaX;
        proportionY += dragDeltaY;
        dragDeltaX = 0;
        dragDeltaY = 0;
        clampProportions();
        SharedPreferences.Editor editor = getContext().getSharedPreferences("key_location", Context.MODE_PRIVATE).edit();
        editor.putFloat("floatingview-proportion-x", proportionX);
        editor.putFloat("floatingview-proportion-y", proportionY);
        editor.apply();
    }

    private Rect getButtonRect() {
        int left = (int) ((proportionX + dragDeltaX) * getWidth());
        int top = (int) ((proportionY + dragDeltaY) * getHeight());
        // Keeps the button fully inside the view. With width 1000, button width 100 and fraction
        // 1, left starts at 1000 and is pulled back to 900.
        if ((left + buttonWidth) > getWidth()) {
            left = getWidth() - buttonWidth;
        } else if (left < 0) {
            left = 0;
        }
        if ((top + buttonHeight) > getHeight()) {
            top = getHeight() - buttonHeight;
        } else if (top < 0) {
            top = 0;
        }
        // The same Rect instance is reused and returned on each call.
        buttonRect.set(left, top, left + buttonWidth, top + buttonHeight);
        return buttonRect;
    }

    public void init(int iconDrawable) {
        // Roughly 10 dp; a density of 2 gives 20 px.
        touchSlop = (int) (getResources().getDisplayMetrics().density * 10);
        icon = getResources().getDrawable(iconDrawable);
        buttonWidth = icon.getIntrinsicWidth();
        buttonHeight = icon.getIntrinsicHeight();
        icon.setBounds(0, 0, buttonWidth, buttonHeight);
        gestureDetector = new GestureDetector(getContext(), gestureListener);
        loadPosition();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = getButtonRect();
        canvas.translate(rect.left, rect.top);
        icon.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the gesture detector first, so taps and long presses are reported
        // alongside drags.
        gestureDetector.onTouchEvent(event);
        float x, y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isTouchOnButton(event)) {
                    touchOrigin = new PointF(event.getX(), event.getY());
                    // Recomputes the fractions from the clamped rectangle, so a drag starts from
                    // where the button is drawn, not from an out-of-range saved value.
                    proportionX = (float) buttonRect.left / getWidth();
                    proportionY = (float) buttonRect.top / getHeight();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                x = event.getX();
                y = event.getY();
                updateDragOffset(x, y);
                touchOrigin = null;
                // Only a release that ends a drag saves the position.
                if (dragging) {
                    dragging = false;
                    savePosition();
                    return true;
                } else {
                    return false;
                }
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                y = event.getY();
                updateDragOffset(x, y);
                break;
        }
        if (touchOrigin != null) {
            invalidate();
        }
        // Returns true only while a gesture that began on the button is in progress, so touches
        // elsewhere are not consumed.
        return touchOrigin != null;
    }

    private void updateDragOffset(float x, float y) {
        if (touchOrigin == null) {
            return;
        }
        // Once the finger strays past touchSlop on either axis, dragging stays on until release.
        // The offset is always measured from the touch-down point, not from the previous move.
        if (dragging || Math.abs(x - touchOrigin.x) > touchSlop || Math.abs(y - touchOrigin.y) > touchSlop) {
            dragging = true;
        }
        if (!dragging) {
            return;
        }
        dragDeltaX = (x - touchOrigin.x) / getWidth();
        dragDeltaY = (y - touchOrigin.y) / getHeight();
    }

    private void clampProportions() {
        if (proportionX > 1) {
            proportionX = 1;
        } else if (proportionX < 0) {
            proportionX = 0;
        }
        if (proportionY > 1) {
            proportionY = 1;
        } else if (proportionY < 0) {
            proportionY = 0;
        }
    }

    public void setOnClickButtonListener(OnClickButtonListener listener) {
        clickListener = listener;
    }

    public interface OnClickButtonListener {
        void onClickButton();
        void onLongClickButton();
    }

    private boolean isTouchOnButton(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        return getButtonRect().contains(x, y);
    }

}
