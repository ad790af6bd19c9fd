package com.taltevo.android.sdk.widget.smartTable.data;

import com.taltevo.android.sdk.widget.smartTable.data.column.Column;

/**
 * The cell being drawn: its row's data, the text shown, its column, row and column index.
 */
public class CellInfo<T> {
    public T data;
    public int row;
    public int col;
    public Column<T> column;
    public String value;

    public void set(Column<T> column, T data, String value, int col, int row) {
        this.column = column;
        this.data = data;
        this.value = value;
        this.col = col;
        this.row = row;
    }
}
