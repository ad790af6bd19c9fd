package com.taltevo.android.oa.workreport.event;

/**
 * Event bus event: work report un read count change event.
 */
public class WorkReportUnReadCountChangeEvent {
}
