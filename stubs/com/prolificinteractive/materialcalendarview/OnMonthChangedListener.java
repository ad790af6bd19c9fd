package com.prolificinteractive.materialcalendarview;

/** Stand-in for MaterialCalendarView 1.x (com.prolificinteractive:material-calendarview), whose served AAR needs the unserved support library. */
public interface OnMonthChangedListener {
    /** The page shown has changed; date is its first day. */
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
