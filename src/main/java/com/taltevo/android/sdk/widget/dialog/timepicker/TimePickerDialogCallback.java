package com.taltevo.android.sdk.widget.dialog.timepicker;

/**
 * Result of a date/time picker panel.
 */
public interface TimePickerDialogCallback {
    /**
     * @param formattedTime the picked time in the picker's pattern
     * @param timeInMillis  the picked time stamp
     */
    void onConfirm(String formattedTime, long timeInMillis);

    /**
     * The clear button was pressed (shown only after showClear(true)).
     */
    default void onClear() {
    }
}
