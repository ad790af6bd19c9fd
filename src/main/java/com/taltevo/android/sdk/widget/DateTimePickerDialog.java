package com.taltevo.android.sdk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.taltevo.android.R;

import java.util.Calendar;

/**
 * A dialog to pick a date and a time of day, starting from a calendar; on confirm the picked
 * moment is in getCalendar().
 */
public class DateTimePickerDialog {

    public interface OnConfirmClickedListener {
        void onConfirmClicked();

        void onCancelClicked();
    }

    private final Calendar calendar;
    private final AlertDialog dialog;
    private final DatePicker datePicker;
    private final TimePicker timePicker;

    /**
     * @param calendar the moment shown first; null shows now
     */
    public DateTimePickerDialog(Context context, final OnConfirmClickedListener listener, String title, Calendar calendar) {
        this.calendar = calendar == null ? Calendar.getInstance() : (Calendar) calendar.clone();
        // Spinner pickers: the default calendar and clock ones stacked push the dialog's buttons off the screen.
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_date_time_picker, null);
        datePicker = layout.findViewById(R.id.date_picker);
        timePicker = layout.findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        DateTimePickerDialog.this.calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getHour(), timePicker.getMinute(), 0);
                        if (listener != null) {
                            listener.onConfirmClicked();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onCancelClicked();
                        }
                    }
                })
                .create();
    }

    public void show() {
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(calendar.get(Calendar.MINUTE));
        dialog.show();
    }

    /**
     * The moment last confirmed (the starting one before any confirm).
     */
    public Calendar getCalendar() {
        return (Calendar) calendar.clone();
    }
}
