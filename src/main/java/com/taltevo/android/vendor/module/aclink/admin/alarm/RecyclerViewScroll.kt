/*
 * Installs one object as both the touch listener and the scroll listener. The touch side records
 * where the tracked pointer went down and how far it has moved. The scroll side reads those deltas
 * when a drag begins. The touch side never intercepts, so RecyclerView still handles the gesture;
 * the blocking is done by stopScroll.
 */
package com.taltevo.android.vendor.module.aclink.admin.alarm

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * Stops a drag that starts more across than along this RecyclerView's one scroll direction, so a
 * horizontal pager and the vertical lists in its pages don't scroll together.
 */
fun RecyclerView.enforceSingleScrollDirection() {
    val enforcer = SingleScrollDirectionEnforcer()
    addOnItemTouchListener(enforcer)
    addOnScrollListener(enforcer)
}

private class SingleScrollDirectionEnforcer : RecyclerView.OnScrollListener(), RecyclerView.OnItemTouchListener {
    private var scrollState = RecyclerView.SCROLL_STATE_IDLE
    /**
     * Stays -1 until the first down. findPointerIndex then gives a negative index, so moves are
     * ignored.
     */
    private var pointerId = -1
    private var startX = 0f
    private var startY = 0f
    private var dx = 0f
    private var dy = 0f

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            // A second finger going down replaces the tracked pointer and its start point.
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                val index = e.actionIndex
                pointerId = e.getPointerId(index)
                startX = e.getX(index)
                startY = e.getY(index)
            }
            MotionEvent.ACTION_MOVE -> {
                val index = e.findPointerIndex(pointerId)
                // The deltas stop updating while dragging, so they keep the movement that led into
                // the drag.
                if (index >= 0 && scrollState != RecyclerView.SCROLL_STATE_DRAGGING) {
                    dx = e.getX(index) - startX
                    dy = e.getY(index) - startY
                }
            }
        }
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        val oldState = scrollState
        scrollState = newState
        // Only the change from idle to dragging is checked, so a drag that begins while the list
        // is settling is let through.
        if (oldState == RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            val layoutManager = recyclerView.layoutManager ?: return
            val horizontal = layoutManager.canScrollHorizontally()
            // A layout manager that scrolls both ways, or neither, is left alone.
            if (horizontal != layoutManager.canScrollVertically()) {
                // Example: in a horizontal list with dx=10 and dy=30, 30 > 10, so scrolling stops.
                // Equal deltas let the drag through.
                if ((horizontal && abs(dy) > abs(dx)) || (!horizontal && abs(dx) > abs(dy))) {
                    recyclerView.stopScroll()
                }
            }
        }
    }
}
