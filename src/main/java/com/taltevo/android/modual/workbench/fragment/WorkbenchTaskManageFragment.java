/*
 * Shows one task tab's list inside the workbench panel and keeps it fresh by reloading on a
 * java.util.Timer while the panel and the page are both visible. The parent sets a Callback, which
 * this fragment uses to ask whether the panel is showing and to report total task counts.
 * Visibility events and parent panel notices all lead to updateData, which either starts or stops
 * the timer. The timer runs on its own thread, so the refresh state is guarded by the fragment's
 * monitor, and the reload itself is handed back to the UI thread.
 */
package com.taltevo.android.modual.workbench.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.vendor.modual.task.fragment.BaseTaskManageFragment;
import com.taltevo.android.vendor.modual.task.model.TaskFilterDTO;
import com.taltevo.rest.flow.FlowCaseLocationType;

import java.util.Timer;
import java.util.TimerTask;

public class WorkbenchTaskManageFragment extends BaseTaskManageFragment implements WorkbenchHelper.OnOrganizationChangedListener {
    private TimerTask refreshTask;
    private Timer refreshTimer;
    private boolean refreshScheduled;
    private Callback callback;
    private boolean firstVisible = true;
    private Handler orgChangeHandler = new Handler();

    public static WorkbenchTaskManageFragment newInstance(long organizationId, byte relationType, FlowCaseLocationType flowCaseLocationType) {
        WorkbenchTaskManageFragment fragment = new WorkbenchTaskManageFragment();
        Bundle args = new Bundle();
        args.putLong("organizationId", organizationId);
        args.putByte("relationType", relationType);
        // With a null location type the key is left out of the arguments completely.
        if (flowCaseLocationType != null) {
            args.putString("flowCaseLocationType", flowCaseLocationType.getCode());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // 任务管理页面，特殊处理
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableNestedScroll(false);
        uiProgress.setDescMarginBottom(0);
    }

    @Override
    protected void onTotalCountChanged(long totalCount) {
        // The count is forwarded to the parent, which turns it into the panel title when this page
        // is selected.
        super.onTotalCountChanged(totalCount);
        if (callback != null) {
            callback.updateTaskCount(totalCount);
        }
    }

    @Override
    protected void onTodoCountChanged(long todoCount) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WorkbenchHelper.addOrganizationListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WorkbenchHelper.removeOrganizationListener(this);
        // The task is cancelled first and the timer after it. A cancelled java.util.Timer cannot
        // schedule again, so it is nulled here and startRefresh creates a new one.
        stopRefresh();
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    public void onOrganizationChanged() {
        // The organization id is updated on the handler's looper. The reload is skipped while
        // isFirst() reports true.
        orgChangeHandler.post(() -> {
            organizationId = WorkbenchHelper.getOrgId();
            if (!isFirst()) {
                reloadList();
            }
        });
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        updateData();
    }

    public void onPanelVisibleChange() {
        updateData();
    }

    @Override
    public void onVisible() {
        if (!isActive()) {
            return;
        }
        // The page is inactive when it is detached or destroyed, and then even the base visibility
        // handling is skipped.
        super.onVisible();

        if (callback != null) {
            // The current count is re-sent on every show, so the parent title matches this page
            // after a tab switch.
            callback.updateTaskCount(totalCount);
        }

        if (firstVisible) {
            firstVisible = false;
            // On the first show, the list is reloaded directly only when no periodic refresh will
            // start. When the panel is visible, startRefresh schedules with no delay, and that
            // first run does the reload.
            if (callback == null || !callback.getPanelVisible() || !visible()) {
                reloadList();
            }
        }
        updateData();
    }

    private void updateData() {
        // A refresh runs only while the page is active, the parent is attached and the panel and
        // this page are both visible; otherwise any running refresh is stopped.
        if (!isActive() || callback == null || !callback.getPanelVisible() || !visible()) {
            stopRefresh();
            return;
        }

        startRefresh();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setOrderFilterIndex(int selectedIndex) {
        if (filter == null) {
            return;
        }

        // Choosing the index that is already selected is a no-op, so re-picking the same filter
        // causes no reload.
        if (selectedIndex == filter.getSelectedOrderFilterIndex()) {
            return;
        }

        filter.setSelectedOrderFilterIndex(selectedIndex);
        if (!isFirst()) {
            reloadList();
        }
    }

    public int getOrderFilterCount() {
        if (filter != null && filter.getOrderFilters() != null) {
            return filter.getOrderFilters().size();
        }
        return 0;
    }

    public int getOrderFilterIndex() {
        if (filter != null) {
            return filter.getSelectedOrderFilterIndex();
        }
        return 0;
    }

    public interface Callback {
        boolean getPanelVisible();

        void updateTaskCount(long count);
    }

    private synchronized void stopRefresh() {
        // refreshScheduled is checked and changed only while holding the fragment's monitor, so a
        // stop and a start cannot race across the UI and timer threads.
        if (!refreshScheduled) {
            return;
        }
        refreshScheduled = false;
        if (refreshTask != null) {
            // Only the task is cancelled; the timer is kept and reused by the next startRefresh.
            refreshTask.cancel();
            refreshTask = null;
        }
    }


    private TimerTask createRefreshTask() {
        return new TimerTask() {
            @Override
            public void run() {
                synchronized (WorkbenchTaskManageFragment.this) {
                    // A run that belongs to a task already replaced or cleared by stopRefresh
                    // exits here. This covers a run that had started before cancel took effect.
                    if (refreshTask != this) {
                        return;
                    }
                    if (!isActive()) {
                        stopRefresh();
                        return;
                    }

                    // Losing the network ends the periodic refresh; it starts again only through a
                    // later updateData call.
                    if (!NetHelper.isNetworkConnected(getContext())) {
                        stopRefresh();
                        return;
                    }
                }

                // The activity is looked up outside the lock, and reloadList is posted to the UI
                // thread because this code runs on the timer's thread.
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(WorkbenchTaskManageFragment.this::reloadList);
            }
        };
    }

    private boolean isActive() {
        return getContext() != null && !isDestroyed() && isAdded();
    }

    private synchronized void startRefresh() {
        // While offline nothing is scheduled and refreshScheduled stays false, so a later call can
        // still start the refresh.
        if (!NetHelper.isNetworkConnected(getContext())) {
            return;
        }
        if (refreshScheduled) {
            return;
        }

        // With delay 0 and a period of 15 * 1000, the first reload comes at once and the next ones
        // come at 15000 ms, 30000 ms and so on.
        refreshScheduled = true;
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        refreshTask = createRefreshTask();
        // Reload the list every 15 seconds while the panel is visible
        refreshTimer.schedule(refreshTask, 0, 15 * 1000);
    }
}
