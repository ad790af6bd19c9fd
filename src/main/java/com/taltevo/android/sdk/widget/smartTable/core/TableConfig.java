/*
 * Holds the drawing settings that the table provider and its formats read on every measure and
 * draw pass: text styles, grid line styles, optional background and grid formats, paddings,
 * visibility switches and a zoom factor. Every setter returns this, so calls can be chained. The
 * single Paint is shared by all formats, and each one refills it from a FontStyle or LineStyle
 * before drawing. Its colour, style and size therefore carry over from whatever drew last.
 */
package com.taltevo.android.sdk.widget.smartTable.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

import com.taltevo.android.sdk.widget.smartTable.data.column.Column;
import com.taltevo.android.sdk.widget.smartTable.data.format.bg.IBackgroundFormat;
import com.taltevo.android.sdk.widget.smartTable.data.format.bg.ICellBackgroundFormat;
import com.taltevo.android.sdk.widget.smartTable.data.format.grid.IGridFormat;
import com.taltevo.android.sdk.widget.smartTable.data.style.FontStyle;
import com.taltevo.android.sdk.widget.smartTable.data.style.LineStyle;

/**
 * The look of a table: text and grid styles, backgrounds, paddings, what parts show, the zoom,
 * and the paint every format draws with.
 */
public class TableConfig {

    /**
     * Anti-aliased and created once, then handed out by getPaint for callers to change, so any
     * code that draws with it must first set every property it relies on.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private FontStyle contentStyle;
    private FontStyle columnTitleStyle;
    /**
     * Grid lines default to 1 px light grey; LineStyle.fillPaint switches the paint to STROKE at
     * this width.
     */
    private LineStyle contentGridStyle = new LineStyle(1, Color.LTGRAY);
    private LineStyle columnTitleGridStyle = new LineStyle(1, Color.LTGRAY);
    /**
     * Null by default, and the provider then draws no grid lines at all, whatever the grid styles
     * hold.
     */
    private IGridFormat tableGridFormat;
    /**
     * Null skips this background; the provider checks both area backgrounds for null before
     * drawing them.
     */
    private IBackgroundFormat contentBackground;
    private IBackgroundFormat columnTitleBackground;
    private ICellBackgroundFormat<Column> columnCellBackgroundFormat;
    /**
     * Added on both sides of every cell, so a cell grows by twice this value before the zoom
     * multiplies it; 0 by default.
     */
    private int horizontalPadding;
    private int verticalPadding;
    /**
     * The title paddings work the same way for the title row: the title height gets twice the
     * vertical value, and each column's width starts from its title text width plus twice the
     * horizontal value.
     */
    private int columnTitleHorizontalPadding;
    private int columnTitleVerticalPadding;
    private boolean showXSequence = true;
    private boolean showYSequence = true;
    private boolean showTableTitle = true;
    /**
     * Multiplies the measured sizes and the drawn text sizes, and 1 means no scaling; for example,
     * a 40 px column at zoom 1.5 becomes 60 px.
     */
    private float zoom = 1f;

    /**
     * Both text styles start at 13 sp in dark grey; the Context is needed to turn sp into px for
     * the current display.
     */
    public TableConfig(Context context) {
        contentStyle = new FontStyle(context, 13, Color.DKGRAY);
        columnTitleStyle = new FontStyle(context, 13, Color.DKGRAY);
    }

    public Paint getPaint() {
        return paint;
    }

    public float getZoom() {
        return zoom;
    }

    public FontStyle getContentStyle() {
        return contentStyle;
    }

    /**
     * A new style only changes sizes on the next measure, because the provider keeps its last
     * measured sizes until measure is called or the row or column count changes.
     */
    public TableConfig setContentStyle(FontStyle contentStyle) {
        this.contentStyle = contentStyle;
        return this;
    }

    public FontStyle getColumnTitleStyle() {
        return columnTitleStyle;
    }

    public TableConfig setColumnTitleStyle(FontStyle columnTitleStyle) {
        this.columnTitleStyle = columnTitleStyle;
        return this;
    }

    public LineStyle getContentGridStyle() {
        return contentGridStyle;
    }

    public TableConfig setContentGridStyle(LineStyle contentGridStyle) {
        this.contentGridStyle = contentGridStyle;
        return this;
    }

    public LineStyle getColumnTitleGridStyle() {
        return columnTitleGridStyle;
    }

    public TableConfig setColumnTitleGridStyle(LineStyle columnTitleGridStyle) {
        this.columnTitleGridStyle = columnTitleGridStyle;
        return this;
    }

    public IGridFormat getTableGridFormat() {
        return tableGridFormat;
    }

    public TableConfig setTableGridFormat(IGridFormat tableGridFormat) {
        this.tableGridFormat = tableGridFormat;
        return this;
    }

    public IBackgroundFormat getContentBackground() {
        return contentBackground;
    }

    public TableConfig setContentBackground(IBackgroundFormat contentBackground) {
        this.contentBackground = contentBackground;
        return this;
    }

    public IBackgroundFormat getColumnTitleBackground() {
        return columnTitleBackground;
    }

    public TableConfig setColumnTitleBackground(IBackgroundFormat columnTitleBackground) {
        this.columnTitleBackground = columnTitleBackground;
        return this;
    }

    public ICellBackgroundFormat<Column> getColumnCellBackgroundFormat() {
        return columnCellBackgroundFormat;
    }

    public int getHorizontalPadding() {
        return horizontalPadding;
    }

    public TableConfig setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        return this;
    }

    public int getVerticalPadding() {
        return verticalPadding;
    }

    public TableConfig setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
        return this;
    }

    public int getColumnTitleHorizontalPadding() {
        return columnTitleHorizontalPadding;
    }

    public TableConfig setColumnTitleHorizontalPadding(int columnTitleHorizontalPadding) {
        this.columnTitleHorizontalPadding = columnTitleHorizontalPadding;
        return this;
    }

    public int getColumnTitleVerticalPadding() {
        return columnTitleVerticalPadding;
    }

    public TableConfig setColumnTitleVerticalPadding(int columnTitleVerticalPadding) {
        this.columnTitleVerticalPadding = columnTitleVerticalPadding;
        return this;
    }

    public boolean isShowXSequence() {
        return showXSequence;
    }

    public TableConfig setShowXSequence(boolean showXSequence) {
        this.showXSequence = showXSequence;
        return this;
    }

    public boolean isShowYSequence() {
        return showYSequence;
    }

    public TableConfig setShowYSequence(boolean showYSequence) {
        this.showYSequence = showYSequence;
        return this;
    }

    public boolean isShowTableTitle() {
        return showTableTitle;
    }

    public TableConfig setShowTableTitle(boolean showTableTitle) {
        this.showTableTitle = showTableTitle;
        return this;
    }
}
