/*
 * A checkbox whose label can hold clickable spans, where tapping a link runs the link instead of
 * toggling the box. CustomLinkMovementMethod, once set as the widget's movement method, sets
 * linkHit when a down or up touch lands on a ClickableSpan. onTouchEvent clears the flag before
 * the superclass handles the event, and performClick then skips the toggle while the flag is set.
 */
package com.taltevo.android.user.account.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

public class LinkCheckBox extends AppCompatCheckBox {
    public LinkCheckBox(Context context) {
        super(context);
    }

    public LinkCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Public so the movement method can set it; true means the current touch event landed on a
     * link.
     */
    public boolean linkHit;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The flag is cleared at the start of each event, so only a link hit during this event can
        // suppress the click.
        linkHit = false;
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        if (linkHit) {
            // Returning true without calling super means neither the check state nor any click
            // listener is triggered.
            return true;
        } else {
            return super.performClick();
        }
    }

    public static class CustomLinkMovementMethod extends LinkMovementMethod {

        /**
         * A single shared instance, created on the first call to getInstance.
         */
        static CustomLinkMovementMethod instance;
        public static CustomLinkMovementMethod getInstance() {
            if (instance == null) {
                instance = new CustomLinkMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();

            // Only down and up are checked against the links; every other action goes to Touch at
            // the end, which handles scrolling.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Touch coordinates become text layout coordinates by subtracting the padding and
                // adding the scroll; a tap at x=50 with 20 of left padding and no scroll maps to
                // x=30.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Gets every clickable span that covers the touched character offset; only the
                // first one is used.
                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        // On down the link's range is selected, which highlights it until the up
                        // arrives.
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }
                    // The flag is set on both down and up, because the checkbox clears it at the
                    // start of every event.
                    if (widget instanceof LinkCheckBox) {
                        ((LinkCheckBox) widget).linkHit = true;
                    }
                    return true;
                } else {
                    // No link was hit: the selection is cleared, LinkMovementMethod handles the
                    // touch, and false is returned in every case.
                    Selection.removeSelection(buffer);
                    super.onTouchEvent(widget, buffer, event);
                    return false;
                }
            }
            return Touch.onTouchEvent(widget, buffer, event);
        }
    }
}
