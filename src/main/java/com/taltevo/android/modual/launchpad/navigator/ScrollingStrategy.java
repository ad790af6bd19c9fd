package com.taltevo.android.modual.launchpad.navigator;

/**
 * Scrolls the container of a DragAndDropGridView while an item is dragged near its edge; true when it scrolled.
 */
public interface ScrollingStrategy {
    boolean performScrolling(int x, int y, DragAndDropGridView ddgv);
}
