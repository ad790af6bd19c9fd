package com.prolificinteractive.materialcalendarview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for MaterialCalendarView 1.x (com.prolificinteractive:material-calendarview), whose served AAR needs the unserved support library. */
public class DayViewFacade {

    final List<Object> spans = new ArrayList<>();
    Drawable selectionDrawable;

    DayViewFacade() {
    }

    /** A text span for the day's number. */
    public void addSpan(Object span) {
        spans.add(span);
    }

    /** The day's background, shown when it is selected. */
    public void setSelectionDrawable(Drawable drawable) {
        selectionDrawable = drawable;
    }
}
