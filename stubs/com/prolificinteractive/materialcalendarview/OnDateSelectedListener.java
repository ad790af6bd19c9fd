package com.prolificinteractive.materialcalendarview;

import androidx.annotation.NonNull;

/** Stand-in for MaterialCalendarView 1.x (com.prolificinteractive:material-calendarview), whose served AAR needs the unserved support library. */
public interface OnDateSelectedListener {
    void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected);
}
