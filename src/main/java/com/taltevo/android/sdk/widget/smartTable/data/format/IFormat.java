package com.taltevo.android.sdk.widget.smartTable.data.format;

/**
 * The text a cell shows for its row's data.
 */
public interface IFormat<T> {
    String format(T t);
}
