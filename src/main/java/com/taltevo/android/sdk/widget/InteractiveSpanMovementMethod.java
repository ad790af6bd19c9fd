package com.taltevo.android.sdk.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A MovementMethod which will scroll a TextView and also informs InteractiveSpans
 * when an event occurs a Span that it is attached to. This becomes important in a
 * TextView where only part of the string is clickable.
 * <br>
 * 一个MovementMethod，它将滚动TextView，同时将事件告知InteractiveSpan
 * 当事件发生时，它会附加到。这在TextView中变得很重要，其中
 * 只有部分字符串是可点击的。
 */
public class InteractiveSpanMovementMethod extends LinkMovementMethod {

    /**
     * One instance is shared by every caller of getInstance, so pressedSpan is one field across
     * all TextViews that use this method.
     */
    private static InteractiveSpanMovementMethod sInstance;
    private TouchableSpan pressedSpan;

    /**
     * Call only while pressedSpan is non-null. The span gets a copy of the event marked
     * ACTION_CANCEL, and then the press is cleared.
     */
    private void cancelTouch(MotionEvent event, TextView widget) {
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        pressedSpan.onTouchEvent(cancel, widget);
        cancel.recycle();
        pressedSpan = null;
    }

    public static MovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new InteractiveSpanMovementMethod();

        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // This turns view coordinates into layout coordinates. For example, a touch at x=50 with
        // 10 px of left padding and a horizontal scroll of 30 gives x=70.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();
        Layout layout = widget.getLayout();
        int lines = layout.getLineCount();
        int line = layout.getLineForVertical(y);
        // These return the upper (top) and lower (bottom) bounds of all of the text
        // 这些返回所有文本的上部(上部)和下部(下部)边界
        int top = layout.getLineTop(0);
        int bottom = layout.getLineBottom(lines - 1);
        int off = layout.getOffsetForHorizontal(line, x);
        // An empty array means no span was hit. Spans are looked up only when the layout touch Y
        // lies strictly between the first line's top and the last line's bottom.
        TouchableSpan[] link = new TouchableSpan[0];
        // Make sure that the touch happens in the upper and lower bounds of the text
        // (the line check also makes sure we are somewhere horizontally inside the view)
        // 确保触摸发生在文本的上下边界内
        // (行检查还确保我们在视图的某处水平方向内)
        if (y > top && y < bottom)
            link = buffer.getSpans(off, off, TouchableSpan.class);
        // Any touch on a span is consumed here, whatever its action.
        if (link.length != 0) {
            switch (action) {
                case MotionEvent.ACTION_UP: // MotionEvent.ACTION_UP
                    // If we have something stored in action down
                    // 如果存储在下键中有东西
                    if (pressedSpan != null) {
                        // Only send an action up if the the last down was on the same interactive span
                        // 仅当最后一次按下相同交互式范围时才发送操作上移
                        if (link[0] == pressedSpan) {
                            pressedSpan.onTouchEvent(event, widget);
                            pressedSpan = null;
                        } else
                            cancelTouch(event, widget);
                    }
                    break;
                case MotionEvent.ACTION_DOWN: // MotionEvent.ACTION_DOWN
                    // Simple solution to multiple spans, they should never be on top of one another
                    // So simply cancel the last one
                    // 多个跨度的简单解决方案，它们永远不应该彼此重叠
                    // 只需取消最后一个
                    if (pressedSpan != null)
                        cancelTouch(event, widget);
                    // A down press always goes to the first span at the offset, and that span
                    // becomes the pressed one.
                    link[0].onTouchEvent(event, widget);
                    pressedSpan = link[0];
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (pressedSpan != null)
                        cancelTouch(event, widget);
                    break;
                case MotionEvent.ACTION_MOVE: // MotionEvent.ACTION_MOVE
                    if (pressedSpan != null) {
                        // Sliding onto a different span cancels the press, so the later up is not
                        // delivered to it.
                        if (link[0] != pressedSpan)
                            cancelTouch(event, widget);
                    }
                    break;
            }
            return true;
        } else {
            // If we are no longer over the touchable span cancel (action is up)
            // 如果不再超过可触摸时间跨度，请取消(操作为上)
            if (pressedSpan != null) {
                cancelTouch(event, widget);
                // Don't pass the MotionEvent to super because we are canceling the events we are handling
                // 不要将MotionEvent传递给超级，因为我们正在取消我们正在处理的事件
                return true;
            }
            // LinkMovementMethod handles the event only when no span was hit and nothing is
            // pressed.
            return super.onTouchEvent(widget, buffer, event);
        }
    }

}
