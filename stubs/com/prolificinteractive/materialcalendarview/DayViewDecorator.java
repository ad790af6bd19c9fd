package com.prolificinteractive.materialcalendarview;

/** Stand-in for MaterialCalendarView 1.x (com.prolificinteractive:material-calendarview), whose served AAR needs the unserved support library. */
public interface DayViewDecorator {

    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
