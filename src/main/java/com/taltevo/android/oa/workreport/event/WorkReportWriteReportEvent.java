/*
 * Holds whether a report was written, along with a report value id, a report id and a report type.
 * The constructor sets only the written flag, so the other three fields stay 0 until their setters
 * are called.
 */
package com.taltevo.android.oa.workreport.event;

/**
 * 写过报告eventbus
 */

public class WorkReportWriteReportEvent {
    private long reportValId;
    private long reportId;
    /**
     * Stored as a byte, so the type must fit in -128 to 127.
     */
    private byte reportType;
    private boolean isWrite;

    public WorkReportWriteReportEvent(boolean isWrite){
        this.isWrite = isWrite;
    }

    public long getReportId() {
        return reportId;
    }

    public byte getReportType() {
        return reportType;
    }

    public long getReportValId() {
        return reportValId;
    }

    public boolean isWrite() {
        return isWrite;
    }

    public void setReportId(long reportId) {
        this.reportId = reportId;
    }

    public void setReportType(byte reportType) {
        this.reportType = reportType;
    }

    public void setReportValId(long reportValId) {
        this.reportValId = reportValId;
    }

    public void setWrite(boolean write) {
        isWrite = write;
    }
}
