/*
 * Hosts workbench panels and checks what they request and show. The task and remind panels run
 * inside FragmentLaunch through the host helper, while the sort panel is shown in a half panel
 * dialog on a bare AppCompatActivity. Fragments are found through the support fragment manager,
 * and every wait for a fragment, row or text goes through Screens.idleUntil.
 */
package com.taltevo.android.modual.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.modual.workbench.fragment.TaskOrderFilterSwitchFragment;
import com.taltevo.android.modual.workbench.fragment.WorkbenchRemindListFragment;
import com.taltevo.android.modual.workbench.fragment.WorkbenchTaskMainFragment;
import com.taltevo.android.modual.workbench.fragment.WorkbenchTaskManageFragment;
import com.taltevo.android.sdk.widget.panel.dialog.PanelHalfDialog;
import com.taltevo.android.testsupport.Screens;
import com.taltevo.android.vendor.modual.remind.activity.RemindMainActivity;
import com.taltevo.rest.flow.FlowCaseLocationType;
import com.taltevo.rest.generaltask.GeneralTaskRelationType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The workbench panels: tasks (per tab, with the sort panel) and reminders. */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchScreensTest {
    @Rule
    public final Screens rig = new Screens();

    @Test
    public void taskPanelListsTheTasksOfItsFirstTab() throws Exception {
        rig.server.setResponseJson("/generalTask/listGeneralTasks",
                "{\"tasks\":[{\"id\":1,\"title\":\"Fix door\"},{\"id\":2,\"title\":\"Order paper\"}]}");
        // The main task fragment adds its page fragment later, so the test waits for the manage
        // fragment before reading its list.
        Activity activity = host(WorkbenchTaskMainFragment.class);
        Screens.idleUntil(() -> Screens.fragment(supportFragments(activity), WorkbenchTaskManageFragment.class) != null);
        Fragment page = Screens.fragment(supportFragments(activity), WorkbenchTaskManageFragment.class);
        assertNotNull(rig.sent("/generalTask/listGeneralTasks"));
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        // Waits for at least two rows, then asserts exactly two, so a third row would fail the
        // test.
        Screens.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Order paper")));
    }

    /** The sort panel marks the order in use (the first) and reports the one tapped. */
    @Test
    public void sortPanelMarksTheOrderInUseAndReportsTheChosenOne() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bundle args = new Bundle();
        // KEY_SELECTED 0 marks the first order as the one in use.
        args.putInt(TaskOrderFilterSwitchFragment.KEY_SELECTED, 0);
        args.putString(TaskOrderFilterSwitchFragment.KEY_FLOW_CASE_LOCATION_TYPE, FlowCaseLocationType.TASK_MANAGEMENT.getCode());
        args.putByte(TaskOrderFilterSwitchFragment.KEY_RELATION_TYPE, GeneralTaskRelationType.TODO_LIST.getCode());
        List<Integer> chosen = new ArrayList<>();
        new PanelHalfDialog.Builder(activity)
                .setPanelFragmentBuilder(TaskOrderFilterSwitchFragment.newBuilder(args))
                .setOnShowPanelFragmentListener(panel -> ((TaskOrderFilterSwitchFragment) panel).setCallback(chosen::add))
                .show();
        Screens.idleUntil(() -> Screens.fragment(activity.getSupportFragmentManager(), TaskOrderFilterSwitchFragment.class) != null);
        // the panel slides up when its window gets focus, as the system gives it
        Screens.focusPanel(activity);
        RecyclerView orders = Screens.fragment(activity.getSupportFragmentManager(), TaskOrderFilterSwitchFragment.class).getView().findViewById(R.id.order_recycler_view);
        assertTrue(orders.getAdapter().getItemCount() > 1);
        // Laying out first lets the visibility checks see the mark on row 0 and its absence on row
        // 1.
        Screens.layOut(orders.getRootView());
        assertTrue(Screens.visible(orders.getRootView(), orders.getChildAt(0).findViewById(R.id.iv_selected)));
        assertFalse(orders.getChildAt(1).findViewById(R.id.iv_selected).isShown());

        // Tapping row 1 must report position 1 through the callback set above.
        Screens.tap(orders.getRootView(), orders.getChildAt(1));
        assertEquals(1, (int) chosen.get(0));
    }

    @Test
    public void remindPanelAsksForTodaysRemindsAndOpensTheReminders() throws Exception {
        // Logs in as uid 5, the same user id as the owner of the remind in the answer below.
        com.taltevo.android.app.mmkv.UserInfoCache.logon("ann", 86, com.taltevo.android.volley.vendor.tools.GsonHelper.fromJson(
                "{\"uid\":5}", com.taltevo.rest.user.user.LogonCommandResponse.class));
        rig.server.setResponseJson("/remind/getSelfRemindsByDate", "{\"dtos\":[{\"id\":1,\"planDescription\":\"Team lunch\","
                + "\"remindManageUserInfo\":{\"ownerUserInfo\":{\"userId\":5}}}]}");
        Activity activity = host(WorkbenchRemindListFragment.class);
        assertNotNull(rig.sent("/remind/getSelfRemindsByDate"));
        assertTrue(Screens.idleUntil(() -> Screens.seen(activity, "Team lunch")));

        // The entrance button must start RemindMainActivity.
        Screens.tap(activity, R.id.btn_entrance);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RemindMainActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Starts FragmentLaunch with the panel's class name and waits until at least one fragment has
     * been added.
     */
    private Activity host(Class<? extends Fragment> panel) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(FragmentLaunch.class, FragmentLaunch.newIntent(rig.app, panel.getName(), null)).setup().get();
        Screens.idleUntil(() -> !supportFragments(activity).getFragments().isEmpty());
        return activity;
    }

    /**
     * Casts to FragmentActivity to reach the support fragment manager; any other activity type
     * would throw ClassCastException.
     */
    private static FragmentManager supportFragments(Activity activity) {
        return ((FragmentActivity) activity).getSupportFragmentManager();
    }
}
