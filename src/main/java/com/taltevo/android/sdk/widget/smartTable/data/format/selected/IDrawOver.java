package com.taltevo.android.sdk.widget.smartTable.data.format.selected;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.taltevo.android.sdk.widget.smartTable.core.TableConfig;

/**
 * Draws over the table once its cells are drawn: rect is the whole content as scrolled, tableRect
 * the part of it on screen.
 */
public interface IDrawOver {
    void draw(Canvas canvas, Rect rect, Rect tableRect, TableConfig config);
}
