/*
 * Builds an action panel with a title and two list items through ActionPanelDialog.Builder, shows
 * it on a plain FragmentActivity, and checks the rendered panel. After idling the main looper so
 * the panel's fragment is added, it finds ActionPanelFragment, checks that the list holds both
 * items and shows the title, then taps the second row through the panel's root view. The click
 * listener must report the id of the tapped item, 2 for Album.
 */
package com.taltevo.android.sdk.widget.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.panel.dialog.ActionPanelDialog;
import com.taltevo.android.sdk.widget.panel.dialog.ActionPanelFragment;
import com.taltevo.android.sdk.widget.panel.dialog.OnActionPanelItemClickListener;
import com.taltevo.android.testsupport.AppStart;
import com.taltevo.android.testsupport.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The action panel, opened through ActionPanelDialog.Builder as the app's menus open it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionPanelTest {

    @Test
    public void listPanelShowsItsItemsAndReportsTheTappedOne() throws InterruptedException {
        AppStart.ensureStarted();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<Long> tapped = new ArrayList<>();
        new ActionPanelDialog.Builder(activity)
                .setTitle("Picture")
                .setListTypeItems(Arrays.asList(
                        ActionPanelDialog.createListTypeItem(1, "Camera", null, null, 0),
                        ActionPanelDialog.createListTypeItem(2, "Album", null, null, 0)))
                .setItemClickListener(new OnActionPanelItemClickListener() {
                    @Override
                    protected void onItemSelected(ActionPanelDialog.Item item) {
                        tapped.add(item.getId());
                    }
                })
                .show();
        // show() queues the panel's fragment work; idling runs it so the fragment can be found.
        shadowOf(Looper.getMainLooper()).idle();

        ActionPanelFragment panel = Screens.fragment(activity, ActionPanelFragment.class);
        // Taps and visibility checks go through the root view of the panel's window, not the
        // activity's.
        android.view.View root = panel.requireView().getRootView();
        // The panel's window gets focus first so the tap below reaches it.
        Screens.focusPanel(activity);
        RecyclerView list = panel.getView().findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView title = panel.getView().findViewById(R.id.tv_title);
        assertEquals("Picture", title.getText().toString());

        // The row must be both present and on screen before it is tapped.
        assertTrue(Screens.shows(root, "Album") && Screens.visible(root, Screens.withText(root, "Album")));
        Screens.tap(root, list.findViewHolderForAdapterPosition(1).itemView);
        // Ids are longs, and only the Album row, id 2, was tapped.
        assertEquals(Arrays.asList(2L), tapped);
    }
}
