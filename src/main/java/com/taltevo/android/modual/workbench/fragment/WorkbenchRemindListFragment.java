/*
 * Shows the remind list inside a workbench panel and reloads it every 15 seconds while the panel
 * and the fragment are visible and attached. buildRedBadgeDays starts a repeating TimerTask, and
 * each run either stops the refresh through beginAnimation or posts the base class's onVisible to
 * the UI thread. Panel events, lazy release, dialog dismissal and visibility all go through
 * updateData, which starts or stops the refresh. Both methods are synchronized on the fragment and
 * share refreshRunning, refreshTimer and refreshTask. The fragment also sizes calendar tiles from
 * the panel height, puts the list count in the panel title, and offers creating a remind or a
 * meeting.
 */
package com.taltevo.android.modual.workbench.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.oa.meeting.activity.OAMeetingEditActivity;
import com.taltevo.android.oa.meeting.bean.OAMeetingEditParameter;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.panel.base.OnDialogStatusListener;
import com.taltevo.android.sdk.widget.panel.dialog.ActionPanelDialog;
import com.taltevo.android.sdk.widget.panel.dialog.OnActionPanelItemClickListener;
import com.taltevo.android.sdk.widget.panel.dialog.PanelFullDialog;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.vendor.modual.remind.activity.RemindMainActivity;
import com.taltevo.android.vendor.modual.remind.fragment.BaseRemindListFragment;
import com.taltevo.android.vendor.modual.remind.fragment.CreateRemindFragment;
import com.taltevo.android.volley.vendor.RestCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WorkbenchRemindListFragment extends BaseRemindListFragment implements RestCallback, IWorkbenchPanel {

    private View entranceButton;

    private IWorkbenchPanel.Callback panelCallback;
    /**
     * Latest panel height in pixels; 0 means not yet reported, and updateCalendarSize then does
     * nothing.
     */
    private int panelHeight;

    /**
     * True from buildRedBadgeDays until beginAnimation; both are synchronized on this fragment, so
     * the flag and refreshTask change together.
     */
    private boolean refreshRunning;
    /**
     * One Timer reused across start and stop cycles; onDestroyView cancels it and sets it to null,
     * so a later start creates a new one.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;
    /**
     * Lets the first onVisible load once directly when the periodic refresh will not start.
     */
    private boolean firstVisible = true;

    /**
     * Runs on the Timer's background thread. It stops the refresh when the fragment is no longer
     * attached or not destroyed, when there is no network, or when there is no activity. Otherwise
     * it posts the reload to the UI thread.
     */
    private TimerTask requestFilterSetting() {
        return new TimerTask() {
            @Override
            public void run() {
                if (!loadRemindListFromCache()) {
                    beginAnimation();
                    return;
                }
                if (!NetHelper.isNetworkConnected(getContext())) {
                    beginAnimation();
                    return;
                }

                Activity activity = getActivity();
                if (activity == null) {
                    beginAnimation();
                    return;
                }
                activity.runOnUiThread(() -> buildFilterSettingRequest());
            }
        };
    }

    private boolean loadRemindListFromCache() {
        // True only when the fragment has a context, is not destroyed and is added.
        return getContext() != null && !isDestroyed() && isAdded();
    }

    private void buildFilterSettingRequest() {
        // Calls the base class's onVisible directly, skipping this class's override and its dialog
        // and first-visible checks.
        super.onVisible();
    }

    // Starts reloading the list every 15 seconds
    private synchronized void buildRedBadgeDays() {
        // When offline nothing is scheduled and refreshRunning stays unchanged.
        if (!NetHelper.isNetworkConnected(getContext())) {
            return;
        }

        // Repeated calls while running do not schedule a second task.
        if (refreshRunning) {
            return;
        }
        refreshRunning = true;
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }

        // A new task is made each time, because a cancelled TimerTask cannot be scheduled again.
        // The delay of 0 runs the first reload at once, then every 15000 ms.
        refreshTask = requestFilterSetting();
        refreshTimer.schedule(refreshTask, 0L, 15000L);
    }

    private void initSettingPopup() {
        // Tells the panel which view scrolls: recyclerView when calendarMode is 0, scrollCalendar
        // otherwise. Nothing happens when the fragment is not visible or no callback is set.
        if (visible() && panelCallback != null) {
            if (calendarMode == 0) {
                panelCallback.updateCurPanelView(recyclerView);
            } else {
                panelCallback.updateCurPanelView(scrollCalendar);
            }
        }
    }

    private void updateData() {
        // Any failed condition stops the refresh. A call made while a refresh is already running
        // leaves it running.
        if (!loadRemindListFromCache() || panelCallback == null ||
                !panelCallback.getPanelVisible() || !visible()) {
            beginAnimation();
            return;
        }

        buildRedBadgeDays();
    }

    @Override
    public String getTitle() {
        return ModuleApplication.getContext().getString(R.string.workbench_remind);
    }

    @Override
    public void onClickBtnAdd() {
        List<ActionPanelDialog.Item> items = new ArrayList<>();
        // Ids 1 and 2 select the branches in onItemSelected below.
        items.add(ActionPanelDialog.createListTypeItem(1L, getString(R.string.create_remind_title), null, null, 0));
        items.add(ActionPanelDialog.createListTypeItem(2L, getString(R.string.create_meeting_title), null, null, 0));

        new ActionPanelDialog.Builder(getActivity())
                .setListTypeItems(items)
                .setItemClickListener(new OnActionPanelItemClickListener() {
                    @Override
                    protected void onItemSelected(ActionPanelDialog.Item item) {
                        long id = item.getId();
                        if (id == 1L) {
                            new PanelFullDialog.Builder(getActivity())
                                    .setDraggable(false)
                                    .setPanelFragmentBuilder(CreateRemindFragment.create(WorkbenchHelper.getOrgId(), getTargetUserId(), getTargetUserDetailId(), getCurrentSelectedDate()))
                                    .setOnDialogStatusListener(new OnDialogStatusListener() {
                                        @Override
                                        public void onDismiss() {
                                            updateData();
                                        }

                                        @Override
                                        public void onShow() {
                                            beginAnimation();
                                        }
                                    })
                                    .show();
                        } else if (id == 2L) {
                            OAMeetingEditParameter parameter = new OAMeetingEditParameter(OAMeetingEditParameter.CREATE_MEETING);
                            parameter.setOrganizationId(orgId);
                            OAMeetingEditActivity.actionActivity(getActivity(), parameter);
                        }
                    }
                }).show();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate runs, so the flag is already in place during the base class's
        // creation.
        lazyLoad = true;

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Stops the task, then cancels the Timer, which also discards its thread and any scheduled
        // runs.
        beginAnimation();
        synchronized (this) {
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onPanelHeightChange(int height) {
        panelHeight = height;
        updateCalendarSize();
    }

    @Override
    public void onPanelVisibleChange() {
        initSettingPopup();
        updateData();
    }

    @Override
    public void onVisible() {
        if (!loadRemindListFromCache()) {
            return;
        }

        // While a dialog is showing, neither the panel view nor the refresh state is touched.
        if (isDialogShowing()) {
            return;
        }

        initSettingPopup();
        if (firstVisible) {
            firstVisible = false;
            // If the panel is hidden, unset or this fragment is not visible, updateData will not
            // start the timer, so the list is loaded once here. Otherwise the load is left to the
            // timer's immediate first run.
            if (panelCallback == null || !panelCallback.getPanelVisible() || !visible()) {
                buildFilterSettingRequest();
            }
        }
        updateData();
    }

    @Override
    public void setCallback(IWorkbenchPanel.Callback callback) {
        this.panelCallback = callback;
    }

    @Override
    public void updateCalendarSize() {
        if (getContext() == null || isDestroyed() || !isAdded() || panelHeight == 0 || calendarView == null) {
            return;
        }

        // Waits for the next pre-draw, when calendarView's width is measured. The listener removes
        // itself, so each call sizes the tiles once.
        calendarView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                calendarView.getViewTreeObserver().removeOnPreDrawListener(this);
                if (getContext() == null || isDestroyed() || !isAdded()) {
                    return true;
                }

                // Example: panelHeight 1000 gives paddingTop 100. If the three dimensions sum to
                // 400, tabHeight is 600 and (600-100)/6 = 83 px, which is then clamped between
                // 53dp and 85dp in pixels. Width is split into 7 columns.
                int paddingTop = (int) (panelHeight * 0.1f);
                int tabHeight = panelHeight - getResources().getDimensionPixelOffset(R.dimen.workbench_panel_peek_height) - getResources().getDimensionPixelOffset(R.dimen.workbench_panel_calendar_week_height) - getResources().getDimensionPixelOffset(R.dimen.workbench_panel_calendar_date_height_height);
                int height = Math.max(DensityUtils.dp2px(getContext(), 53.0f), Math.min(DensityUtils.dp2px(getContext(), 85.0f), (tabHeight - paddingTop) / 6));
                int width = calendarView.getWidth() / 7;
                calendarView.setTileHeight(height);
                calendarView.setTileWidth(width);
                calendarView.invalidateDecorators();

                uiProgress.setLoadingMarginBottom((int) (tabHeight * 0.1f));
                uiProgress.setDescMarginBottom(0);
                // Returning true lets the pending draw continue.
                return true;
            }
        });
    }

    /**
     * Stops the refresh: it clears the flag and cancels the pending task but keeps the Timer for
     * reuse. It does nothing when no refresh is running.
     */
    private synchronized void beginAnimation() {
        if (!refreshRunning) {
            return;
        }
        refreshRunning = false;

        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }

    @Override
    protected void onListCountChanged(int count) {
        if (getContext() == null || !isAdded() || isDestroyed()) {
            return;
        }

        super.onListCountChanged(count);

        // A count of 0 shows the plain title; any other count uses the title formatted with the
        // number.
        if (count == 0) {
            if (panelCallback != null) {
                panelCallback.notifyTitle(this, getString(R.string.workbench_remind));
            }
        } else {
            if (panelCallback != null) {
                panelCallback.notifyTitle(this, getString(R.string.workbench_remind_with_num, count));
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        entranceButton = findViewById(R.id.btn_entrance);
        entranceButton.setVisibility(View.VISIBLE);
        entranceButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                RemindMainActivity.actionActivity(getContext(), orgId);
            }
        });
    }

    @Override
    protected void onLazyRelease() {
        super.onLazyRelease();

        // After the base class's lazy release, checks again whether the refresh should run.
        updateData();
    }

    @Override
    protected void expandCalendar() {
        super.expandCalendar();

        // Expanding or collapsing can change which view scrolls, so the panel is told again.
        initSettingPopup();
    }

    @Override
    protected void collapseCalendar() {
        super.collapseCalendar();

        initSettingPopup();
    }

    /**
     * Fixed answers to base-class queries: style change not allowed, filter disabled, and error
     * state without a button.
     */
    @Override
    protected boolean isStyleChangeAllowed() {
        return false;
    }

    @Override
    protected boolean isFilterEnabled() {
        return false;
    }

    @Override
    protected boolean isErrorWithoutBtnEnabled() {
        return true;
    }

}
