package com.taltevo.android.oa.workreport.event;

/**
 * Posted when a work report template was saved or deleted, so that the template lists reload.
 */
public class WorkReportModelEvent {
}
