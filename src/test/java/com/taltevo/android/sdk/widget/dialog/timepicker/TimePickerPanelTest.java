/*
 * Opens each TimePickerDialog picker type on a plain FragmentActivity, confirms or clears it by
 * tapping the dialog window, and reads what the shared callback recorded. open has to poll: the
 * wheels are filled off the main thread, so it idles the main looper and sleeps in turns until the
 * child picker fragment inside the panel dialog reports dataLoaded, and fails after five seconds.
 * JUnit builds a new instance for each test, so the callback fields start empty and confirmed
 * stays null unless onConfirm ran. The checks cover each pattern's format, the millisecond value
 * for HH_MM_SS, the clear action, and a day of 31 clamped when the month wheel is dragged to
 * February.
 */
package com.taltevo.android.sdk.widget.dialog.timepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import android.view.MotionEvent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.panel.base.PanelBaseDialogFragment;
import com.taltevo.android.sdk.widget.picker.wheel.WheelView;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.testsupport.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The date/time picker panels, opened through TimePickerDialog as the app's forms open them: the
 * confirmed value comes back formatted in the picker's pattern.
 */
@RunWith(RobolectricTestRunner.class)
public class TimePickerPanelTest {

    private FragmentActivity activity;
    /**
     * Last formatted value from onConfirm; null means confirm was never reported.
     */
    private String confirmed;
    /**
     * Millisecond value passed with the last confirm, checked against time() for the seconds
     * picker.
     */
    private long confirmedMillis;
    private boolean cleared;

    /**
     * One callback shared by every picker opened in a test, writing into the fields above.
     */
    private final TimePickerDialogCallback callback = new TimePickerDialogCallback() {
        @Override
        public void onConfirm(String formattedTime, long timeInMillis) {
            confirmed = formattedTime;
            confirmedMillis = timeInMillis;
        }

        @Override
        public void onClear() {
            cleared = true;
        }
    };

    @Before
    public void setUp() {
        AppStart.ensureStarted();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Builds local-time millis from a 1-based month, with seconds and milliseconds zero:
     * time(2031, 3, 5, 10, 30) is 5 March 2031 10:30:00, and month - 1 gives Calendar's 2 for
     * March.
     */
    private static long time(int year, int month, int day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops every field of the current time, milliseconds included, so equal arguments
        // always give equal millis.
        calendar.clear();
        calendar.set(year, month - 1, day, hour, minute, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Opens the picker and waits for its wheels to be filled off the main thread.
     */
    private BasePanelDatePickerFragment open(TimePickerDialog.PickerType type, Long initialTime, boolean showClear) {
        TimePickerDialog dialog = new TimePickerDialog(activity, type);
        dialog.setTimePickerDialogCallback(callback);
        dialog.setInitialPickerTime(initialTime);
        dialog.showClear(showClear);
        dialog.show(activity);
        BasePanelDatePickerFragment picker = null;
        // Polls for up to 5000 ms of uptime. Each pass runs queued main-thread work, looks for the
        // picker and returns it once dataLoaded is true; the 20 ms sleep gives the loading thread
        // time between passes.
        long deadline = SystemClock.uptimeMillis() + 5000;
        while (SystemClock.uptimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            picker = findPicker();
            if (picker != null && picker.dataLoaded) {
                return picker;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupted sleep ends the test as a failure instead of looping on.
                throw new AssertionError(e);
            }
        }
        // The timeout message names the last picker seen, or null if none was ever added.
        throw new AssertionError("picker did not load: " + picker);
    }

    /**
     * The picker is a child fragment of the panel dialog, not a top-level fragment, so the search
     * goes two levels deep and returns the first match, or null if there is none.
     */
    private BasePanelDatePickerFragment findPicker() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PanelBaseDialogFragment) {
                for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                    if (child instanceof BasePanelDatePickerFragment) {
                        return (BasePanelDatePickerFragment) child;
                    }
                }
            }
        }
        return null;
    }

    private void confirm(BasePanelDatePickerFragment picker) throws InterruptedException {
        tap(picker, R.id.tv_confirm);
    }

    /** Taps the picker's view in the dialog window, as a user does. */
    private static void tap(BasePanelDatePickerFragment picker, int id) throws InterruptedException {
        PanelBaseDialogFragment dialog = (PanelBaseDialogFragment) picker.getParentFragment();
        // Focus goes to the dialog first; the tap is then dispatched through the dialog's decor
        // view to the picker's view with the given id.
        Screens.focus(dialog.getDialog());
        Screens.tap(dialog.getDialog().getWindow().getDecorView(), picker.getView().findViewById(id));
    }

    @Test
    public void monthDayWeekPickerConfirmsTheInitialTime() throws InterruptedException {
        // this picker offers the days around today, so the initial time is two days ahead
        Calendar inTwoDays = Calendar.getInstance();
        inTwoDays.add(Calendar.DAY_OF_YEAR, 2);
        inTwoDays.set(Calendar.HOUR_OF_DAY, 10);
        inTwoDays.set(Calendar.MINUTE, 30);
        // The expected text uses the "MM-dd E" pattern in the default locale, and showClear is
        // true for this picker.
        BasePanelDatePickerFragment picker = open(TimePickerDialog.PickerType.MM_DD_E_HH_MM, inTwoDays.getTimeInMillis(), true);
        assertTrue(picker instanceof PanelDateHourMinutePickerFragment);
        confirm(picker);
        assertEquals(new SimpleDateFormat("MM-dd E").format(inTwoDays.getTime()), confirmed);
    }

    @Test
    public void datePickerConfirmsTheInitialDate() throws InterruptedException {
        BasePanelDatePickerFragment picker = open(TimePickerDialog.PickerType.YYYY_MM_DD, time(2031, 3, 5, 10, 30), false);
        assertTrue(picker instanceof PanelYearMonthDayPickerFragment);
        confirm(picker);
        // The YYYY_MM_DD pattern drops the 10:30 part of the initial time.
        assertEquals("2031-03-05", confirmed);
    }

    @Test
    public void dateTimePickerConfirmsTheInitialMinute() throws InterruptedException {
        BasePanelDatePickerFragment picker = open(TimePickerDialog.PickerType.YYYY_MM_DD_HH_MM, time(2031, 3, 5, 10, 30), false);
        assertTrue(picker instanceof PanelYearMonthDayHourMinutePickerFragment);
        confirm(picker);
        assertEquals("2031-03-05 10:30", confirmed);
    }

    @Test
    public void hourMinutePickerConfirmsTheInitialTime() throws InterruptedException {
        BasePanelDatePickerFragment picker = open(TimePickerDialog.PickerType.HH_MM, time(2031, 3, 5, 10, 30), false);
        assertTrue(picker instanceof PanelHourMinutePickerFragment);
        confirm(picker);
        assertEquals("10:30", confirmed);
    }

    @Test
    public void hourMinuteSecondPickerConfirmsTheInitialTime() throws InterruptedException {
        BasePanelDatePickerFragment picker = open(TimePickerDialog.PickerType.HH_MM_SS, time(2031, 3, 5, 10, 30), false);
        assertTrue(picker instanceof PanelHourMinuteSecondPickerFragment);
        confirm(picker);
        // Seconds come out as 00 because time() zeroes them, and the reported millis equal the
        // initial time exactly.
        assertEquals("10:30:00", confirmed);
        assertEquals(time(2031, 3, 5, 10, 30), confirmedMillis);
    }

    @Test
    public void clearReportsClearAndSendsNoTime() throws InterruptedException {
        BasePanelDatePickerFragment picker = open(TimePickerDialog.PickerType.YYYY_MM_DD, time(2031, 3, 5, 0, 0), true);
        // The clear tap must report onClear and never call onConfirm, so confirmed stays null.
        tap(picker, R.id.tv_clear);
        assertTrue(cleared);
        assertNull(confirmed);
    }

    @Test
    public void dayThirtyOneBecomesTheLastDayOfAShorterMonth() throws InterruptedException {
        BasePanelDatePickerFragment picker = open(TimePickerDialog.PickerType.YYYY_MM_DD, time(2031, 1, 31, 0, 0), false);
        // a finger drags the month wheel up one row: January to February
        WheelView month = picker.getView().findViewById(R.id.picker_month);
        // One row is taken as 40 dp, converted to pixels by the display density.
        float row = 40 * month.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Down at y 100, then move and up one row higher, at 50 ms steps and x 10; the final 0
            // is the meta state.
            MotionEvent event = MotionEvent.obtain(now, now + i * 50L, actions[i], 10, i == 0 ? 100 : 100 - row, 0);
            month.dispatchTouchEvent(event);
            event.recycle();
        }
        confirm(picker);
        // 2031 is not a leap year, so January 31 becomes February 28.
        assertEquals("2031-02-28", confirmed);
    }
}
