package com.taltevo.android.sdk.widget.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.panel.base.PanelBaseDialogFragment;
import com.taltevo.android.sdk.widget.panel.dialog.ActionPanelDialog;
import com.taltevo.android.sdk.widget.panel.dialog.ActionPanelFragment;
import com.taltevo.android.sdk.widget.panel.dialog.OnActionPanelItemClickListener;
import com.taltevo.android.testsupport.AppStart;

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
    public void listPanelShowsItsItemsAndReportsTheTappedOne() {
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
        shadowOf(Looper.getMainLooper()).idle();

        ActionPanelFragment panel = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PanelBaseDialogFragment) {
                panel = (ActionPanelFragment) fragment.getChildFragmentManager().getFragments().get(0);
            }
        }
        RecyclerView list = panel.getView().findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView title = panel.getView().findViewById(R.id.tv_title);
        assertEquals("Picture", title.getText().toString());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(2L), tapped);
    }
}
