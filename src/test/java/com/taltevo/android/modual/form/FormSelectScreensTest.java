/*
 * Drives two form helper screens in Robolectric and checks what each shows. The single-select list
 * is started from the intent its own factory builds, and the text viewer from a hand-built intent
 * carrying title and content extras. The list test also taps an option and reads back the result
 * the screen hands to its caller.
 */
package com.taltevo.android.modual.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.ui.FormSingleSelectListActivity;
import com.taltevo.android.modual.form.ui.FormTextViewerActivity;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.testsupport.Screens;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FormSelectScreensTest {

    /** Job: a single-select field with many options opens the option list; a tap returns that option. */
    @Test
    public void singleSelectListShowsTheOptionsAndReturnsThePickedOne() throws Exception {
        Application app = AppStart.ensureStarted();
        Intent intent = FormSingleSelectListActivity.newIntent(app, "Colour", Arrays.asList("Red", "Blue"), "Red");
        Activity activity = Robolectric.buildActivity(FormSingleSelectListActivity.class, intent).setup().get();

        ListView list = activity.findViewById(R.id.list_view);
        int header = list.getHeaderViewsCount();
        // Header and footer views share the adapter with the options, so both are subtracted: with
        // two options the remaining count is 2.
        assertEquals(2, list.getAdapter().getCount() - header - list.getFooterViewsCount());
        // Adapter positions count the header rows first; with h headers, Red sits at position h
        // and Blue at h + 1.
        assertEquals("Blue", list.getAdapter().getItem(header + 1));

        // The tap finds the row by its text; afterwards the screen must have set RESULT_OK, put
        // the option under selectedOption and be finishing.
        Screens.tap(activity.getWindow().getDecorView(), "Blue");
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Blue", shadow.getResultIntent().getStringExtra("selectedOption"));
        assertTrue(activity.isFinishing());
    }

    /** Job: a long text value opens in the text viewer with its field name as the title. */
    @Test
    public void textViewerShowsTheFullText() {
        Application app = AppStart.ensureStarted();
        Intent intent = new Intent(app, FormTextViewerActivity.class)
                .putExtra("title", "Remark").putExtra("content", "A long remark");
        Activity activity = Robolectric.buildActivity(FormTextViewerActivity.class, intent).setup().get();

        assertEquals("A long remark", ((TextView) activity.findViewById(R.id.tv_form_text_read)).getText().toString());
        // The title extra becomes the activity title, not the text of a view.
        assertEquals("Remark", activity.getTitle().toString());
    }
}
