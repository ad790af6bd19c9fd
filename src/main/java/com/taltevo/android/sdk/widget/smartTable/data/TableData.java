/*
 * Groups a table's name, its row objects and its columns with the format that measures and draws
 * the column titles; TableProvider reads all of them on each pass.
 */
package com.taltevo.android.sdk.widget.smartTable.data;

import com.taltevo.android.sdk.widget.smartTable.data.column.Column;
import com.taltevo.android.sdk.widget.smartTable.data.format.title.ITitleDrawFormat;
import com.taltevo.android.sdk.widget.smartTable.data.format.title.TitleDrawFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * What a table shows: its name, the rows' data, the columns and how the column titles are drawn.
 */
public class TableData<T> {

    private String tableName;
    private List<T> t;
    private List<Column> columns;
    /**
     * Defaults to TitleDrawFormat; the provider calls it without a null check.
     */
    private ITitleDrawFormat titleDrawFormat = new TitleDrawFormat();

    public TableData(String tableName, List<T> t, List<Column> columns) {
        this.tableName = tableName;
        // Null lists become empty lists, so callers can take sizes without checks; given lists are
        // kept rather than copied, so later changes to them show on the next draw.
        this.t = t == null ? new ArrayList<T>() : t;
        this.columns = columns == null ? new ArrayList<Column>() : columns;
    }

    public String getTableName() {
        return tableName;
    }

    public List<T> getT() {
        return t;
    }

    public List<Column> getColumns() {
        return columns;
    }

    public ITitleDrawFormat getTitleDrawFormat() {
        return titleDrawFormat;
    }

    public void setTitleDrawFormat(ITitleDrawFormat titleDrawFormat) {
        this.titleDrawFormat = titleDrawFormat;
    }
}
