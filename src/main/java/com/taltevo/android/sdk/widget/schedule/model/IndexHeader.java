package com.taltevo.android.sdk.widget.schedule.model;

/**
 * A label on the index column of a ScheduleView that spans rowCount rows.
 */
public class IndexHeader {
    private final String header;
    private final int rowCount;

    public IndexHeader(String header, int rowCount) {
        this.header = header;
        this.rowCount = rowCount;
    }

    public String getHeader() {
        return header;
    }

    public int getRowCount() {
        return rowCount;
    }
}
