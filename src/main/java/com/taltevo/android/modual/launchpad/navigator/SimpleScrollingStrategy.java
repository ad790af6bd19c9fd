/*
 * Auto-scrolls a ScrollView that contains a DragAndDropGridView while a drag nears the top or
 * bottom edge of the visible area. It returns true when it scrolled one small step.
 */
package com.taltevo.android.modual.launchpad.navigator;

import android.widget.ScrollView;

public class SimpleScrollingStrategy implements ScrollingStrategy {

    ScrollView scrollView;

    public SimpleScrollingStrategy(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean performScrolling(int x, int y, DragAndDropGridView ddgv) {
        if (scrollView != null) {
            int top = ddgv.getTop();
            // How far the scroll view has scrolled past the grid's top; this is negative while the
            // grid's top is still in view.
            int offsetY = scrollView.getScrollY() - top;
            int visibleOffsetY = Math.max(offsetY, 0);
            // Converts y into a position within the scroll view's visible area.
            int bottomY = y - offsetY;

            int gridViewH = ddgv.getHeight();
            int scrollViewH = scrollView.getHeight();
            // For an 800 px view: the edge bands are 80 px deep at the top and begin at 720 px at
            // the bottom, and each step moves 10 px.
            int offset = scrollViewH / 10;
            int lineHeight = (scrollViewH * 9) / 10;
            // Scrolls up only if the grid's top is scrolled out of view, and down only while the
            // grid extends below the viewport.
            if (bottomY < offset && visibleOffsetY > 0) {
                scrollView.scrollBy(0, -offset/8);
                return true;
            }
            if (bottomY > lineHeight && offsetY + scrollViewH < gridViewH) {
                scrollView.scrollBy(0, offset/8);
                return true;
            }
            return false;
        }
        return false;
    }
}
