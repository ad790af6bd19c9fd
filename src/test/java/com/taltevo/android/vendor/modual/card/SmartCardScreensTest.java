package com.taltevo.android.vendor.modual.card;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The smart card screens, opened with the intents their callers build.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartCardScreensTest {

    @Test
    public void settingsTurnOnOpeningTheCardAtStart() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        SmartCardSettingsActivity.actionActivity(caller);
        SmartCardSettingsActivity activity = Robolectric.buildActivity(SmartCardSettingsActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertFalse(CardPreferences.isAutoOpen());

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View header = list.getChildAt(0);
        header.findViewById(R.id.layout_auto_open).performClick();

        assertTrue(((SwitchCompat) header.findViewById(R.id.switch_auto_open)).isChecked());
        assertTrue(CardPreferences.isAutoOpen());
    }
}
