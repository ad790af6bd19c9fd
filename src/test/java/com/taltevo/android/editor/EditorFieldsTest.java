/*
 * Exercises the post editor's field types on their own: each field inflates its view into a bare
 * FrameLayout, takes a value, writes a draft into a SparseArray under a namespace string, and a
 * fresh field built with the same arguments reads it back. Setup starts the app and keeps one
 * inflater and parent shared by the test's fields, and each test calls getView before it sets
 * values or reads drafts.
 */
package com.taltevo.android.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.taltevo.android.R;
import com.taltevo.android.testsupport.AppStart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The post editor's fields: what they report as their value, and their drafts.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorFieldsTest {

    /**
     * Both are rebuilt before each test from the started application.
     */
    private LayoutInflater inflater;
    private FrameLayout parent;

    @Before
    public void setUp() {
        Application app = AppStart.ensureStarted();
        inflater = LayoutInflater.from(app);
        parent = new FrameLayout(app);
    }

    @Test
    public void checkBoxDraftKeepsTheSwitch() {
        EditCheckBox saved = new EditCheckBox(0, "anonymous", "Anonymous", false, false);
        saved.getView(inflater, parent);
        saved.setChecked(true);
        SparseArray<String> drafts = new SparseArray<>();
        saved.saveDraft("post", drafts);

        // The restored field matches the saved one in every constructor argument and reads under
        // the same namespace.
        EditCheckBox restored = new EditCheckBox(0, "anonymous", "Anonymous", false, false);
        restored.getView(inflater, parent);
        restored.useDraft("post", drafts);

        assertTrue(restored.isChecked());
        // The checked state reports its value as the string true.
        assertEquals("true", restored.getString());
    }

    @Test
    public void radioGroupValueIsItsSingleOptionOrTheCheckedOne() {
        EditRadioGroup single = new EditRadioGroup("type", 9);
        single.editRadios = new EditRadio[]{radio(3, "Repair", false)};
        // With one option the group builds no view, yet still reports that option's display text
        // and id as its value.
        assertNull(single.getView(inflater, parent));
        assertEquals("Repair", single.getString());
        assertEquals(3, single.getServiceType());

        EditRadioGroup group = new EditRadioGroup("type", 9);
        group.editRadios = new EditRadio[]{radio(3, "Repair", true), radio(4, "Complaint", false)};
        group.getView(inflater, parent);
        assertEquals("Repair", group.getString());
        // Checks by option id; checking 3 again after the draft is saved shows that useDraft
        // overrides the current choice.
        group.getRadioGroup().check(4);
        SparseArray<String> drafts = new SparseArray<>();
        group.saveDraft("post", drafts);
        group.getRadioGroup().check(3);
        group.useDraft("post", drafts);

        assertEquals("Complaint", group.getString());
        assertEquals(4, group.getServiceType());
    }

    @Test
    public void textDraftComesBackUnderTheNamespaceItWasSavedWith() {
        EditText saved = new EditText(0, "edit2", "Content");
        saved.getView(inflater, parent);
        saved.setText("Meet at the gate");
        SparseArray<String> drafts = new SparseArray<>();
        saved.saveDraft("post", drafts);

        EditText restored = new EditText(0, "edit2", "Content");
        restored.getView(inflater, parent);
        restored.useDraft("post", drafts);

        assertEquals("Meet at the gate", restored.getString());
    }

    @Test
    public void voteWithoutAStoredDraftKeepsItsOptionsAndAddButton() {
        EditVote vote = new EditVote("vote", Integer.MAX_VALUE);
        ViewGroup options = (ViewGroup) vote.getView(inflater, parent);
        // An empty namespace and an empty draft array: the vote keeps its two starting options,
        // and the view has three children, the two options and the add button.
        vote.useDraft("", new SparseArray<String>());

        assertEquals(2, vote.getVoteItems().size());
        assertEquals(3, options.getChildCount());
        assertNotNull(options.findViewById(R.id.topic_editer_vote_add));
    }

    /**
     * Builds an option with only its id, display text and selected flag set.
     */
    private static EditRadio radio(int id, String display, boolean selected) {
        EditRadio radio = new EditRadio();
        radio.id = id;
        radio.display = display;
        radio.selected = selected;
        return radio;
    }
}
