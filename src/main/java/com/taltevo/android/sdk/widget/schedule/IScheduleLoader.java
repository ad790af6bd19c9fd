package com.taltevo.android.sdk.widget.schedule;

import android.util.SparseArray;

import androidx.collection.ArrayMap;

import com.taltevo.android.sdk.widget.schedule.model.IndexHeader;
import com.taltevo.android.sdk.widget.schedule.model.ScheduleEvent;

/**
 * Supplies a ScheduleView's data when it loads: the index column's group headers and labels, the
 * column labels, the events by cell key, and the text of the context line.
 */
public interface IScheduleLoader {
    SparseArray<IndexHeader> onIndexHeadLoader();

    SparseArray<String> onIndexLoader();

    SparseArray<String> onColumnLoader();

    ArrayMap<String, ScheduleEvent> onOriginLoader();

    String onContextDisplayLoader();
}
