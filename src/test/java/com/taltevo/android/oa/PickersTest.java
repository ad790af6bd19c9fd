/*
 * Opens each form picker in a PickerDialog over a bare FragmentActivity, presses its confirm
 * button without moving any wheel, and checks what the dialog's callback receives. confirm builds
 * and shows the dialog, and the shared listener copies whichever callback overload fires into the
 * got array. Each test then compares those slots with the preset it gave the builder. Dates are
 * built and cut to midnight in the local time zone by day, inTenDays and dayStart, so results
 * compare by exact milliseconds.
 */
package com.taltevo.android.oa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.R;
import com.taltevo.android.oa.base.picker.form.AskForLeaveDayPicker;
import com.taltevo.android.oa.base.picker.form.AskForLeaveHourPicker;
import com.taltevo.android.oa.base.picker.form.DateTimePicker;
import com.taltevo.android.oa.base.picker.form.OADatePicker;
import com.taltevo.android.oa.base.picker.form.PickerDialog;
import com.taltevo.android.oa.base.picker.form.SingleChoosePicker;
import com.taltevo.android.sdk.widget.panel.base.BasePanelHalfFragment;
import com.taltevo.android.testsupport.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;

/** The OA form pickers, shown in a PickerDialog as the leave, dismissal and employment forms show them: confirm hands back the preset choice. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    private FragmentActivity activity;
    /**
     * Slots filled by the listener: slot 0 holds the index or the millis, and slots 1 and 2 hold
     * the index or hour and the minute, with int values widened to long. JUnit makes a new test
     * instance per test, so each test starts with zeros, but a second confirm in the same test
     * overwrites the slots.
     */
    private final long[] got = new long[3];

    /**
     * Overrides all four callback overloads, so whichever one a picker calls lands in got.
     */
    private final PickerDialog.OnCallBackListener listener = new PickerDialog.SimpleCallbackListener() {
        @Override
        public void onClick(int index) {
            got[0] = index;
        }

        @Override
        public void onClick(long millis) {
            got[0] = millis;
        }

        @Override
        public void onClick(long millis, int index) {
            got[0] = millis;
            got[1] = index;
        }

        @Override
        public void onClick(long millis, int hour, int minute) {
            got[0] = millis;
            got[1] = hour;
            got[2] = minute;
        }
    };

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume so it can host the dialog's
        // fragments.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * Needs a new builder on each call. Idling the main looper lets the dialog's fragment
     * transaction run before the picker is looked up, and the assertion message names the picker
     * class when it is missing.
     */
    private void confirm(BasePanelHalfFragment.Builder builder, Class<? extends Fragment> type) throws InterruptedException {
        PickerDialog dialog = new PickerDialog(activity);
        dialog.setPanelFragmentBuilder(builder);
        dialog.setOnCallBackListener(listener);
        dialog.show(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment picker = Screens.fragment(activity, type);
        assertNotNull(type.getSimpleName(), picker);
        Screens.focusPanel(activity);
        Screens.tap(picker.requireView().getRootView(), picker.getView().findViewById(R.id.tv_confirm));
    }

    /**
     * Calendar months count from zero, hence month - 1. clear() first drops the current time's
     * minutes, seconds and milliseconds, so day(2031, 3, 5, 15) is exactly 15:00:00.000 local time
     * on 5 March 2031.
     */
    private static long day(int year, int month, int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day, hour, 0, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void singleChooseReturnsThePresetIndex() throws Exception {
        confirm(SingleChoosePicker.newBuilder(Arrays.asList("Sick", "Annual", "Personal"), 1), SingleChoosePicker.class);
        assertEquals(1, got[0]);
    }

    @Test
    public void dateReturnsMidnightOfThePresetDay() throws Exception {
        // The range runs from 1 Jan 2030 to 31 Dec 2032, and the preset 15:00 on 5 Mar 2031 must
        // come back as that day's 00:00.
        confirm(OADatePicker.newBuilder(day(2030, 1, 1, 0), day(2032, 12, 31, 0), day(2031, 3, 5, 15), "Date"), OADatePicker.class);
        assertEquals(day(2031, 3, 5, 0), got[0]);
    }

    @Test
    public void leaveDayReturnsTheDayAndItsHalf() throws Exception {
        // the leave pickers offer the days up to the end of next year
        confirm(AskForLeaveDayPicker.newBuilder(inTenDays(13), "Start"), AskForLeaveDayPicker.class);
        // Only the date is compared, because dayStart cuts off whatever time of day the picker
        // returns.
        assertEquals(inTenDays(0), dayStart(got[0]));
        assertEquals(1, got[1]);
    }

    @Test
    public void leaveHourAndDateTimeReturnThePresetHour() throws Exception {
        confirm(AskForLeaveHourPicker.newBuilder(inTenDays(9), "Start"), AskForLeaveHourPicker.class);
        assertEquals(inTenDays(0), dayStart(got[0]));
        assertEquals(9, got[1]);
        // 14:00 plus 30 × 60000 ms gives the preset 14:30, expected back as hour 14 and minute 30.
        confirm(DateTimePicker.newBuilder(inTenDays(14) + 30 * 60000L, "Start"), DateTimePicker.class);
        assertEquals(inTenDays(0), dayStart(got[0]));
        assertEquals(14, got[1]);
        assertEquals(30, got[2]);
    }

    @Test
    public void dateTimeKeepsAPresetOnTheHour() throws Exception {
        confirm(DateTimePicker.newBuilder(inTenDays(9), "Start"), DateTimePicker.class);
        assertEquals(inTenDays(0), dayStart(got[0]));
        assertEquals(9, got[1]);
        assertEquals(0, got[2]);
    }

    /**
     * Ten days ahead is at most early next year, so the preset stays inside the leave pickers'
     * range even late in December.
     */
    private static long inTenDays(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 10);
        return day(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), hour);
    }

    /**
     * Drops the time of day, giving local midnight of the same date.
     */
    private static long dayStart(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return day(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), 0);
    }
}
