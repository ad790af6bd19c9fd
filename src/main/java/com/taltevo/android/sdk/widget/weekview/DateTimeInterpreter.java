package com.taltevo.android.sdk.widget.weekview;

import java.util.Calendar;

/**
 * The texts of the week view's day header and hour labels.
 */
public interface DateTimeInterpreter {
    String interpretDate(Calendar date);

    String interpretTime(int hour);
}
