package com.taltevo.android.vendor.modual.remind;

import java.io.Serializable;

/**
 * A colleague shown as a row of the busy-time table: the user id and the name shown.
 */
public class Colleague implements Serializable {

    private Long sourceId;
    private String sourceName;

    public Long getSourceId() {
        return sourceId;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }
}
