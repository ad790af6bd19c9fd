package com.taltevo.android.sdk.widget.smartTable.data.table;

import com.taltevo.android.sdk.widget.smartTable.data.TableData;
import com.taltevo.android.sdk.widget.smartTable.data.column.Column;

import java.util.List;

/**
 * Table data given as a list of rows and the columns that draw them.
 */
public class ArrayTableData<T> extends TableData<T> {

    public ArrayTableData(String tableName, List<T> t, List<Column> columns) {
        super(tableName, t, columns);
    }
}
