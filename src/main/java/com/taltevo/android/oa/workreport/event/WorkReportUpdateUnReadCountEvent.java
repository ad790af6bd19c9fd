package com.taltevo.android.oa.workreport.event;

/**
 * Event bus event: work report update un read count event.
 */
public class WorkReportUpdateUnReadCountEvent {
}
