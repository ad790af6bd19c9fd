package com.taltevo.android.oa.workreport.event;

/**
 * Posted when a submitted work report was deleted, naming the report and its value.
 */
public class WorkReportDelectedEvent {
    private Long reportId;
    private Long reportValId;

    public WorkReportDelectedEvent(Long reportId, Long reportValId) {
        this.reportId = reportId;
        this.reportValId = reportValId;
    }

    public Long getReportId() {
        return reportId;
    }

    public Long getReportValId() {
        return reportValId;
    }
}
