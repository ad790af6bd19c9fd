package com.prolificinteractive.materialcalendarview;

/** Stand-in for MaterialCalendarView 1.x (com.prolificinteractive:material-calendarview), whose served AAR needs the unserved support library. */
public enum CalendarMode {
    MONTHS(6),
    WEEKS(1);

    /** Rows of days shown. */
    final int visibleWeeksCount;

    CalendarMode(int visibleWeeksCount) {
        this.visibleWeeksCount = visibleWeeksCount;
    }
}
