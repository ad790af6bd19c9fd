package com.taltevo.android.sdk.widget.smartTable.listener;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.taltevo.android.sdk.widget.smartTable.core.TableConfig;
import com.taltevo.android.sdk.widget.smartTable.data.TableData;
import com.taltevo.android.sdk.widget.smartTable.data.format.selected.IDrawOver;

/**
 * Lays out and draws a table's data: scaleRect is the whole table as zoomed and scrolled,
 * showRect the part of the view it is drawn in.
 */
public interface ITableProvider<T> {
    /**
     * The table's full size (width, height) for the data, in px at the config's zoom.
     */
    Rect measure(TableData<T> tableData, TableConfig config);

    void onDraw(Canvas canvas, Rect scaleRect, Rect showRect, TableData<T> tableData, TableConfig config);

    void setDrawOver(IDrawOver drawOver);
}
