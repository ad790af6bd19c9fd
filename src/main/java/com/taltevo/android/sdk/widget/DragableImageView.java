/*
 * Lets the user drag an image view around its parent by rewriting its left and top margins. When
 * the finger lifts, the view snaps to the nearer side edge. onTouchEvent turns move events into
 * margins clamped to the parent's bounds. On release it either commits the position or animates it
 * to an edge through ViewWrapper, whose setters the ObjectAnimators call by property name.
 * onMeasure and onDraw supply the view and parent sizes those clamps use, and a bottom offset
 * keeps the resting position above a band at the parent's bottom; an OnDragListener hears when
 * dragging starts and gets a Location snapshot when it stops.
 */
package com.taltevo.android.sdk.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 实现可拖拽滑动的ImageView
 */
public class DragableImageView extends AppCompatImageView {
    /**
     * Becomes true only once a move passes the touch slop, and is reset on each ACTION_DOWN; UP
     * and CANCEL only snap and notify when it is set.
     */
    private boolean dragging = false;
    /**
     * Finger position at ACTION_DOWN in the view's own coordinates; later moves are measured
     * against it.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Minimum travel in pixels, from the platform's scaled slop, before a press counts as a drag.
     */
    private int touchSlop;
    /**
     * Size taken from the first measure pass that yields a nonzero width and height; the clamps
     * and edge snaps use it in place of the live size.
     */
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Latest computed position in parent pixels: left and top are the margins to apply, right and
     * bottom the matching far edges. UP and CANCEL read them as left by the last move.
     */
    private int leftMargin;
    private int topMargin;
    private int rightEdge;
    private int bottomEdge;
    /**
     * Parent size, refreshed in onDraw and on every enabled touch event.
     */
    private int parentWidth;
    private int parentHeight;
    /**
     * Used as parentHeight - measuredHeight - bottomOffset, the largest top margin allowed once
     * the view is drawn or dropped.
     */
    private int bottomOffset;//底部偏移量

    private ViewGroup.LayoutParams layoutParams;

    private OnDragListener dragListener;

    public DragableImageView(Context context) {
        super(context);
        init();
    }

    public DragableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragableImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Run by every constructor so touchSlop is set before the first touch arrives.
     */
    private void init() {
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Parent size is read here so the clamp below works even before any touch.
        if(getParent() != null) {
            parentWidth = ((ViewGroup)getParent()).getWidth();
            parentHeight = ((ViewGroup)getParent()).getHeight();
        }

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Keeps a margin-positioned view above the bottom offset on every draw. For example,
        // parent height 1000, view height 100 and offset 50 give a highest top margin of 850, so a
        // top of 900 is pulled back to 850 and a new layout is requested.
        if(layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            if(marginLayoutParams.topMargin > parentHeight - measuredHeight - bottomOffset) {
                marginLayoutParams.topMargin = parentHeight - measuredHeight - bottomOffset;
                setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first measure with both sizes nonzero is kept; later measures do not update the
        // cached size.
        if(measuredWidth == 0 || measuredHeight == 0) {
            measuredWidth = getMeasuredWidth();
            measuredHeight = getMeasuredHeight();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x;
        float y;
        // Superclass handling runs first so pressed state and clicks still work. While enabled,
        // this method then returns true for every event, so the rest of the gesture keeps coming
        // here.
        super.onTouchEvent(event);
        if(isEnabled()) {
            // Stops a scrolling parent from taking the gesture over while the finger moves the
            // view.
            getParent().requestDisallowInterceptTouchEvent(true);
            if(getParent() != null) {
                parentWidth = ((ViewGroup)getParent()).getMeasuredWidth();
                parentHeight = ((ViewGroup)getParent()).getMeasuredHeight();
            }

            // Margins are written into this same params object and set back, so the view only
            // moves when its parent gives it MarginLayoutParams.
            layoutParams = getLayoutParams();
            x = event.getX();
            y = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dragging = false;
                    touchDownX = x;
                    touchDownY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Clears pressed state as soon as the finger moves, so a drag does not look
                    // like a press.
                    setPressed(false);

                    // x and y are relative to the view, which follows the finger, so the delta is
                    // travel since the view was last placed. Adding it to the current bounds keeps
                    // the touched point under the finger.
                    float deltaX = x - touchDownX;
                    float deltaY = y - touchDownY;

                    // Until the finger passes the slop on one axis, moves are swallowed without
                    // moving the view; after that no slop check applies for the rest of the
                    // gesture.
                    if(!dragging && Math.abs(deltaX) < touchSlop && Math.abs(deltaY) < touchSlop) {
                        return true;
                    }

                    dragging = true;

                    // Called on every move once dragging, not only the first.
                    if(dragListener != null) {
                        dragListener.onStartDrag();
                    }

                    leftMargin = (int)(getLeft() + deltaX);
                    rightEdge = (int)(getRight() + deltaX);
                    topMargin = (int)(getTop() + deltaY);
                    bottomEdge = (int)(getBottom() + deltaY);

                    // Clamps horizontally with the cached width. With parent width 1080 and view
                    // width 100, a left of -20 becomes 0 with right 100, and a right of 1100
                    // becomes 1080 with left 980; the vertical clamp below works the same way.
                    if(leftMargin < 0) {
                        leftMargin = 0;
                        rightEdge = leftMargin + measuredWidth;
                    }else if(rightEdge > parentWidth) {
                        rightEdge = parentWidth;
                        leftMargin = rightEdge - measuredWidth;
                    }

                    if(topMargin < 0) {
                        topMargin = 0;
                        bottomEdge = topMargin + measuredHeight;
                    }else if(bottomEdge > parentHeight) {
                        bottomEdge = parentHeight;
                        topMargin = bottomEdge - measuredHeight;
                    }

                    // Right and bottom margins are zeroed, so position comes only from the left
                    // and top margins.
                    if(layoutParams instanceof ViewGroup.MarginLayoutParams) {
                        ((ViewGroup.MarginLayoutParams)layoutParams).setMargins(leftMargin, topMargin, 0, 0);
                        setLayoutParams(layoutParams);
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // A tap without dragging ends here with no snap and no listener call.
                    if(dragging) {
                        setPressed(false);
                        // If the view already touches a side, the position is committed, kept
                        // above the bottom offset, with no snap animation.
                        if(leftMargin == 0 || rightEdge == parentWidth) {
                            if(topMargin > parentHeight - measuredHeight - bottomOffset) {
                                topMargin = parentHeight - measuredHeight - bottomOffset;
                            }
                            if(layoutParams instanceof ViewGroup.MarginLayoutParams) {
                                ((ViewGroup.MarginLayoutParams)layoutParams).setMargins(leftMargin, topMargin, 0, 0);
                                setLayoutParams(layoutParams);
                            }
                        }else {
                            // Picks the nearer side by comparing the gap to the left edge with the
                            // gap to the right edge. Only a strictly smaller right gap selects
                            // index 1, so a tie snaps left. For example, parent width 1080, left
                            // 700 and right 800 give {700, 280}, so the view snaps right to left
                            // margin 1080 - 100 = 980.
                            int[] distances = new int[]{leftMargin, parentWidth - rightEdge};

                            int index = 0, minDistance = distances[0], distIndex = 0;
                            for(int distance : distances) {
                                if(distance < minDistance) {
                                    index = distIndex;
                                    minDistance = distance;
                                }
                                distIndex++;
                            }
                            int endLeftMargin = 0;
                            int endTopMargin = topMargin;
                            if(index != 1) {
                                // The fields take the end values before the animation starts, so
                                // the Location below reports the resting position, not the current
                                // one.
                                endLeftMargin = leftMargin = 0;
                                endTopMargin = topMargin;
                            }else {
                                endLeftMargin = leftMargin = parentWidth - measuredWidth;
                                endTopMargin = topMargin;
                            }

                            if(topMargin > parentHeight - measuredHeight - bottomOffset) {
                                endTopMargin = topMargin = parentHeight - measuredHeight - bottomOffset;
                            }

                            // Both margins animate together over 200 ms; given only an end value,
                            // each ObjectAnimator reads its start value from the wrapper's getter.
                            AnimatorSet set = new AnimatorSet();
                            ViewWrapper wrapper = new ViewWrapper(DragableImageView.this);
                            set.playTogether(
                                    ObjectAnimator.ofInt(wrapper, "leftMargin", endLeftMargin),
                                    ObjectAnimator.ofInt(wrapper, "topMargin", endTopMargin));

                            set.setDuration(200).start();
                        }

                        if(dragListener != null) {
                            // Snapshot of the final margins together with the parent size they
                            // were computed against.
                            Location location = new Location();
                            location.setLeftMargin(leftMargin);
                            location.setTopMargin(topMargin);
                            location.setParentHeight(parentHeight);
                            location.setParentWidth(parentWidth);

                            dragListener.onStopDrag(location);
                        }
                    }

                    break;
                // Cancelled drags are settled exactly like ACTION_UP, then run on into the default
                // break.
                case MotionEvent.ACTION_CANCEL:
                    if(dragging) {
                        setPressed(false);
                        if(leftMargin == 0 || rightEdge == parentWidth) {
                            if(topMargin > parentHeight - measuredHeight - bottomOffset) {
                                topMargin = parentHeight - measuredHeight - bottomOffset;
                            }
                            if(layoutParams instanceof ViewGroup.MarginLayoutParams) {
                                ((ViewGroup.MarginLayoutParams)layoutParams).setMargins(leftMargin, topMargin, 0, 0);
                                setLayoutParams(layoutParams);
                            }
                        }else {
                            int[] distances = new int[]{leftMargin, parentWidth - rightEdge};

                            int index = 0, minDistance = distances[0], distIndex = 0;
                            for(int distance : distances) {
                                if(distance < minDistance) {
                                    index = distIndex;
                                    minDistance = distance;
                                }
                                distIndex++;
                            }
                            int endLeftMargin = 0;
                            int endTopMarin = topMargin;
                            if(index != 1) {
                                endLeftMargin = leftMargin = 0;
                                endTopMarin = topMargin;
                            }else {
                                endLeftMargin = leftMargin = parentWidth - measuredWidth;
                                endTopMarin = topMargin;
                            }

                            if(topMargin > parentHeight - measuredHeight - bottomOffset) {
                                endTopMarin = topMargin = parentHeight - measuredHeight - bottomOffset;
                            }

                            AnimatorSet set = new AnimatorSet();
                            ViewWrapper wrapper = new ViewWrapper(DragableImageView.this);
                            set.playTogether(
                                    ObjectAnimator.ofInt(wrapper, "leftMargin", endLeftMargin),
                                    ObjectAnimator.ofInt(wrapper, "topMargin", endTopMarin));

                            set.setDuration(200).start();
                        }

                        if(dragListener != null) {
                            Location location = new Location();
                            location.setLeftMargin(leftMargin);
                            location.setTopMargin(topMargin);
                            location.setParentHeight(parentHeight);
                            location.setParentWidth(parentWidth);

                            dragListener.onStopDrag(location);
                        }
                    }
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * 底部偏移
     */
    public void setOffsetBottom(int bottom) {
        // Read at the next draw or drag release; setting it does not move the view at once.
        bottomOffset = bottom;
    }

    public void setOnDragListener(OnDragListener l) {
        dragListener = l;
    }

    /**
     * Animation target for the snap, driven by name through setLeftMargin and setTopMargin. The
     * constructor requires the view's params to be MarginLayoutParams and keeps that object for
     * every later set.
     */
    public class ViewWrapper {
        private int leftMargin;
        private View targetView;
        private ViewGroup.MarginLayoutParams marginParams;

        public ViewWrapper(View view) {
            targetView = view;
            marginParams = (ViewGroup.MarginLayoutParams)targetView.getLayoutParams();
        }

        public int getHeight() {
            return targetView.getLayoutParams().height;
        }

        public int getLeftMargin() {
            return marginParams.leftMargin;
        }

        public int getTopMargin() {
            return marginParams.topMargin;
        }

        public int getWidth() {
            return targetView.getLayoutParams().width;
        }

        /**
         * Width and height setters change the layout size directly and are not used by the snap
         * animation.
         */
        public void setHeight(int height) {
            targetView.getLayoutParams().height = height;
            targetView.requestLayout();
        }

        /**
         * Only stores the value; it reaches the view when setTopMargin next runs. Because both
         * animators run together, each top-margin frame also applies the latest left margin.
         */
        public void setLeftMargin(int margin) {
            leftMargin = margin;
        }

        public void setTopMargin(int topMargin) {
            marginParams.setMargins(leftMargin, topMargin, 0, 0);
            targetView.setLayoutParams(marginParams);
            targetView.requestLayout();
        }

        public void setWidth(int width) {
            targetView.getLayoutParams().width = width;
            targetView.requestLayout();
        }
    }

    /**
     * Plain value object handed to onStopDrag.
     */
    public static class Location {
        private int leftMargin;
        private int topMargin;
        private int parentWidth;
        private int parentHeight;

        public int getLeftMargin() {
            return leftMargin;
        }

        public int getParentHeight() {
            return parentHeight;
        }

        public int getParentWidth() {
            return parentWidth;
        }

        public int getTopMargin() {
            return topMargin;
        }

        public void setLeftMargin(int leftMargin) {
            this.leftMargin = leftMargin;
        }

        public void setParentHeight(int parentHeight) {
            this.parentHeight = parentHeight;
        }

        public void setParentWidth(int parentWidth) {
            this.parentWidth = parentWidth;
        }

        public void setTopMargin(int topMargin) {
            this.topMargin = topMargin;
        }
    }

    /**
     * onStartDrag fires on each move event of a drag; onStopDrag fires once, at UP or CANCEL of a
     * drag.
     */
    public interface OnDragListener {
        void onStartDrag();
        void onStopDrag(Location location);
    }
}
