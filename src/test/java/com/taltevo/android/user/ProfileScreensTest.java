/*
 * Opens TextEditorActivity from an intent built by its own buildIntent and checks what Save does.
 * A valid edit finishes the screen with RESULT_OK and the text under the "result" extra. An
 * invalid email keeps the screen open and shows a toast. Each test calls AppStart.ensureStarted
 * before it opens the editor.
 */
package com.taltevo.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.user.profile.TextEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile screens, opened with the intents their callers build.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    /**
     * Only the editor key and the starting text vary between tests. The other buildIntent
     * arguments stay fixed, among them the email title and the 32 that matches the length-32 error
     * string.
     */
    private TextEditorActivity openEditor(int editorKey, String text) {
        Activity caller = Robolectric.setupActivity(Activity.class);
        Intent intent = TextEditorActivity.buildIntent(caller, editorKey, R.string.user_info_email, 0,
                R.string.info_editor_error_length_32, text, 32, 1, true, false, true,
                R.string.info_editor_email, InputType.TYPE_CLASS_TEXT);
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views and options menu exist before the test reads them.
        ActivityController<TextEditorActivity> controller =
                Robolectric.buildActivity(TextEditorActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void textEditorReturnsTheEditedText() {
        AppStart.ensureStarted();
        TextEditorActivity activity = openEditor(1, "Ann");
        EditText edit = activity.findViewById(R.id.editor_text);
        assertEquals("Ann", edit.getText().toString());

        edit.setText("Anna");
        // clickMenuItem returns true only if the activity handled the Save item, so a missing or
        // unhandled item fails here rather than at the result checks.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_action_save));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Anna", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void textEditorRejectsAnInvalidEmail() {
        AppStart.ensureStarted();
        // The editor starts from a valid address, and that text is then replaced by one with no @
        // sign, so only the edit can fail the check.
        TextEditorActivity activity = openEditor(4, "a@b.cn");
        ((EditText) activity.findViewById(R.id.editor_text)).setText("not an email");

        shadowOf(activity).clickMenuItem(R.id.menu_action_save);
        // Idling the main looper runs whatever Save posted, so the finishing state and the toast
        // are read after it.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.info_editor_email_error), ShadowToast.getTextOfLatestToast());
    }
}
