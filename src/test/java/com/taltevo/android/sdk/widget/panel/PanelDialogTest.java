/*
 * Shows half and full panel dialogs on a FragmentLaunch activity and walks through their panel
 * stacks as the demo screens do. Two helpers read the state after idling the main looper:
 * shownDialog returns the first PanelBaseDialogFragment in the activity, and showingPanel returns
 * the child panel whose isShowing is true, so a panel pushed over another becomes the one
 * returned. Taps are made on the dialog's decor view after focusing the dialog window. The tests
 * cover where the title sits in half and full panels, pushing and popping panels, a sixth panel
 * opening a second dialog, the keyboard height reaching the panel, a non-panel class closing the
 * dialog, and the buttons of the three demo fragments.
 */
package com.taltevo.android.sdk.widget.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.panel.base.PanelHalfDialogFragment;
import com.taltevo.android.sdk.widget.panel.base.BasePanelFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelBaseDialogFragment;
import com.taltevo.android.sdk.widget.panel.demo.TestFullPanelFragment0;
import com.taltevo.android.sdk.widget.panel.demo.TestFullPanelFragment2;
import com.taltevo.android.sdk.widget.panel.demo.TestPanelFragment1;
import com.taltevo.android.sdk.widget.panel.demo.TestPanelFragment2;
import com.taltevo.android.sdk.widget.panel.demo.TestPanelFragment5;
import com.taltevo.android.sdk.widget.panel.demo.TestPanelFragment6;
import com.taltevo.android.sdk.widget.panel.demo.PanelBaseDemoFragment;
import com.taltevo.android.sdk.widget.panel.demo.PanelDemoFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.sdk.widget.panel.demo.DatePickerDemoFragment;
import com.taltevo.android.sdk.widget.panel.base.BasePanelHalfFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelFullDialogFragment;
import com.taltevo.android.sdk.widget.dialog.timepicker.PanelYearMonthDayPickerFragment;
import com.taltevo.android.sdk.widget.panel.dialog.PanelFullDialog;
import com.taltevo.android.sdk.widget.panel.dialog.PanelHalfDialog;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.testsupport.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The half and full panel dialogs, opened as the demo screens open them (in FragmentLaunch, their host).
 */
@RunWith(RobolectricTestRunner.class)
public class PanelDialogTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        AppStart.ensureStarted();
        // FragmentLaunch hosts the demo fragments, so it is the activity the panels are shown on
        // here.
        activity = Robolectric.buildActivity(com.taltevo.android.base.FragmentLaunch.class).setup().get();
    }

    /**
     * Returns the first panel dialog among the activity's fragments, or null if none was added or
     * it has already gone; idling first lets pending show or dismiss work finish.
     */
    private PanelBaseDialogFragment shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PanelBaseDialogFragment) {
                return (PanelBaseDialogFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Returns the first of the dialog's child fragments that reports isShowing; hidden panels
     * below it are skipped, and null means no panel is showing.
     */
    private BasePanelFragment showingPanel(PanelBaseDialogFragment dialog) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : dialog.getChildFragmentManager().getFragments()) {
            if (fragment instanceof BasePanelFragment && ((BasePanelFragment) fragment).isShowing()) {
                return (BasePanelFragment) fragment;
            }
        }
        return null;
    }

    /** Taps the panel's view in the dialog window, as a user does. */
    private static void tap(PanelBaseDialogFragment dialog, BasePanelFragment panel, int id) throws InterruptedException {
        // Focuses the dialog window, then taps the panel's view with the given id through the
        // dialog's decor view, so the touch arrives as a user's would.
        Screens.focus(dialog.getDialog());
        Screens.tap(dialog.getDialog().getWindow().getDecorView(), panel.getView().findViewById(id));
    }

    @Test
    public void halfPanelShowsItsFragmentAndTitle() {
        PanelHalfDialog dialog = new PanelHalfDialog.Builder(activity)
                .setPanelFragmentBuilder(TestPanelFragment1.newBuilder(null))
                .show();

        PanelBaseDialogFragment fragment = shownDialog();
        assertTrue(fragment instanceof PanelHalfDialogFragment);
        BasePanelFragment panel = showingPanel(fragment);
        assertTrue(panel instanceof TestPanelFragment1);
        // The first panel given to the builder is marked top-level in its arguments.
        assertTrue(panel.getArguments().getBoolean("isTopLevelPanel"));
        assertNotNull(panel.getView().findViewById(R.id.btn_next));
        // the half panel's title goes to the dialog's title container
        View titleContainer = fragment.getView().findViewById(R.id.layout_title_container);
        TextView title = titleContainer.findViewById(R.id.tv_title);
        assertNotNull(title);
    }

    @Test
    public void fullPanelKeepsItsTitleInsideAndPushesTheNextPanel() throws InterruptedException {
        new PanelFullDialog.Builder(activity).setDraggable(true)
                .setPanelFragmentBuilder(TestFullPanelFragment0.newBuilder(null))
                .show();
        PanelBaseDialogFragment dialog = shownDialog();
        BasePanelFragment panel = showingPanel(dialog);
        assertTrue(panel instanceof TestFullPanelFragment0);
        // Unlike the half panel, the full panel keeps its title view inside its own view.
        assertNotNull(panel.getView().findViewById(R.id.tv_title));

        // btn_next pushes TestFullPanelFragment2, and the first panel stays in the stack but
        // hidden.
        tap(dialog, panel, R.id.btn_next);
        BasePanelFragment next = showingPanel(dialog);
        assertTrue(next instanceof TestFullPanelFragment2);
        // BasePanelFullFragment pushes the next panel below the top level, as draggable as itself
        assertFalse(next.getArguments().getBoolean("isTopLevelPanel"));
        assertTrue(next.getArguments().getBoolean("draggable"));
        assertTrue(panel.isHidden());
    }

    @Test
    public void backClosesTheTopPanelFirst() throws InterruptedException {
        new PanelHalfDialog.Builder(activity)
                .setPanelFragmentBuilder(TestPanelFragment1.newBuilder(null))
                .show();
        PanelBaseDialogFragment dialog = shownDialog();
        tap(dialog, showingPanel(dialog), R.id.btn_next);
        assertTrue(showingPanel(dialog) instanceof TestPanelFragment2);

        // Back on the dialog pops TestPanelFragment2 and shows TestPanelFragment1 again while the
        // dialog stays added, so only the top panel closes.
        dialog.getDialog().onBackPressed();
        assertTrue(showingPanel(dialog) instanceof TestPanelFragment1);
        assertTrue(dialog.isAdded());
    }

    @Test
    public void fifthPanelPushesTheSixth() throws InterruptedException {
        new PanelHalfDialog.Builder(activity)
                .setPanelFragmentBuilder(TestPanelFragment5.newBuilder(null))
                .show();
        PanelBaseDialogFragment dialog = shownDialog();
        // btn_next on the fifth panel pushes the sixth inside the same dialog.
        tap(dialog, showingPanel(dialog), R.id.btn_next);
        assertTrue(showingPanel(dialog) instanceof TestPanelFragment6);
    }

    @Test
    public void sixthPanelOpensAFullPanelDialogOfItsOwn() throws InterruptedException {
        new PanelHalfDialog.Builder(activity)
                .setPanelFragmentBuilder(TestPanelFragment6.newBuilder(null))
                .show();
        PanelBaseDialogFragment dialog = shownDialog();
        // btn_next_1 opens a separate full dialog instead of pushing a panel, so the half dialog
        // stays and the new full one shows TestFullPanelFragment0.
        tap(dialog, showingPanel(dialog), R.id.btn_next_1);
        shadowOf(Looper.getMainLooper()).idle();
        // Counts every panel dialog in the activity, which must come to the half one plus the new
        // full one.
        int dialogs = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PanelFullDialogFragment) {
                assertTrue(showingPanel((PanelBaseDialogFragment) fragment) instanceof TestFullPanelFragment0);
            }
            if (fragment instanceof PanelBaseDialogFragment) {
                dialogs++;
            }
        }
        assertEquals(2, dialogs);
    }

    @Test
    public void keyboardHeightIsShownOnThePanel() {
        new PanelFullDialog.Builder(activity)
                .setPanelFragmentBuilder(TestFullPanelFragment0.newBuilder(null))
                .show();
        PanelBaseDialogFragment dialog = shownDialog();
        // The dialog passes the height on to its showing panel, whose tv_keyboard text then
        // contains 600.
        dialog.onKeyboardHeightChanged(600, 1);
        TextView label = showingPanel(dialog).getView().findViewById(R.id.tv_keyboard);
        assertTrue(label.getText().toString().contains("600"));
    }

    @Test
    public void aPanelThatIsNoPanelFragmentClosesTheDialog() {
        new PanelHalfDialog.Builder(activity)
                .setPanelFragmentBuilder(new BasePanelHalfFragment.Builder().setPanelClassName(Fragment.class.getName()))
                .show();
        assertNull(shownDialog());
    }

    @Test
    public void baseDemoOpensTheHalfPanel() throws InterruptedException {
        // commitNow adds the demo fragment synchronously, so its tv_panel view exists for the tap.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PanelBaseDemoFragment()).commitNow();
        Screens.tap(activity, R.id.tv_panel);
        assertTrue(showingPanel(shownDialog()) instanceof TestPanelFragment1);
    }

    @Test
    public void timePickerDemoOpensTheDatePicker() throws InterruptedException {
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new DatePickerDemoFragment()).commitNow();
        Screens.tap(activity, R.id.tv_picker_1);
        // The date picker demo's first button shows the year-month-day picker as the dialog's
        // showing panel.
        assertTrue(showingPanel(shownDialog()) instanceof PanelYearMonthDayPickerFragment);
    }

    @Test
    public void panelDemoLaunchesTheBasePanelDemo() throws InterruptedException {
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PanelDemoFragment()).commitNow();
        Screens.tap(activity, R.id.tv_panel_base);
        // The started intent names the fragment to host under FragmentLaunch.KEY_FRAGMENT_NAME;
        // opening it must show the base demo with its tv_panel on screen.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PanelBaseDemoFragment.class.getName(), started.getStringExtra(FragmentLaunch.KEY_FRAGMENT_NAME));
        Activity demo = Screens.open(started);
        assertTrue(Screens.visible(demo.getWindow().getDecorView(), demo.findViewById(R.id.tv_panel)));
    }
}
