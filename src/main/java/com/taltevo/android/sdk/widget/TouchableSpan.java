package com.taltevo.android.sdk.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A clickable span that InteractiveSpanMovementMethod feeds with touches: it shows itself
 * pressed from down until up or cancel, and an up on it is a click.
 */
public abstract class TouchableSpan extends ClickableSpan {

    private boolean pressed;

    public boolean onTouchEvent(MotionEvent event, TextView widget) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                widget.invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                pressed = false;
                widget.invalidate();
                onClick(widget);
                return true;
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                widget.invalidate();
                return true;
            default:
                return false;
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if (pressed) {
            ds.bgColor = 0x33000000;
        }
    }
}
