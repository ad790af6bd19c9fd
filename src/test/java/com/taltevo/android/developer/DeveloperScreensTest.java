/*
 * Checks that the text developer screen, put into a bare activity's content view, lists each
 * string resource as a whole line of name, colon and value. The app start helper runs first, and
 * the main looper is drained before the text view is read.
 */
package com.taltevo.android.developer;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.AppStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The developer screens, hosted as FragmentLaunch hosts them (the fragment in the activity's
 * content).
 */
@RunWith(RobolectricTestRunner.class)
public class DeveloperScreensTest {

    @Test
    public void textFragmentListsEveryStringByName() {
        AppStart.ensureStarted();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new TextFragment())
                .commitNow();
        ShadowLooper.idleMainLooper();

        String text = ((TextView) activity.findViewById(R.id.text)).getText().toString();
        // The expected line is built from the live resource value, so the check holds for any app
        // name; the trailing newline makes it a whole line rather than a prefix of a longer name.
        assertTrue(text, text.contains("app_name: " + activity.getString(R.string.app_name) + "\n"));
        assertTrue(text, text.contains("date_utils_yesterday: Yesterday\n"));
    }
}
