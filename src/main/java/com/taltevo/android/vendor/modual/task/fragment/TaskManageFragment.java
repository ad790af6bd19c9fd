/*
 * Adds a filter drawer and a live count of matching tasks on top of BaseTaskManageFragment's task
 * list. loadData creates a TaskFilterHelper seeded with the current filter. Its callbacks replace
 * the filter and reload the list, close the drawer through the host activity, or request a count
 * for a candidate filter. requestCount turns a TaskFilterDTO into a CountGeneralTasksCommand sent
 * with id 2, and onRestComplete sends those results to the helper while passing every other id to
 * the base class. ActivityCallback lets the host activity update the tab title, the filter
 * indicator and the filter views it lays out.
 */
package com.taltevo.android.vendor.modual.task.fragment;

import android.os.Bundle;
import android.view.View;

import com.taltevo.android.vendor.modual.task.TaskConstants;
import com.taltevo.android.vendor.modual.task.TaskFilterHelper;
import com.taltevo.android.vendor.modual.task.model.TaskFilterDTO;
import com.taltevo.android.vendor.modual.task.rest.GetTaskCountRequest;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.flow.FlowCaseLocationType;
import com.taltevo.rest.generaltask.CountGeneralTasksCommand;
import com.taltevo.rest.generaltask.CountGeneralTasksResponse;
import com.taltevo.rest.generaltask.CountGeneralTasksRestResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 事务管理
 */
public class TaskManageFragment extends BaseTaskManageFragment {
    private TaskFilterHelper filterHelper;
    private GetTaskCountRequest taskCountRequest;
    private TaskManageFragment.ActivityCallback activityCallback;

    public static TaskManageFragment newInstance(long organizationId, byte relationType, FlowCaseLocationType locationType){
        TaskManageFragment fragment = new TaskManageFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("organizationId",organizationId);
        bundle.putByte("relationType",relationType);
        // The location key is omitted when locationType is null.
        if(locationType != null){
            bundle.putString("flowCaseLocationType",locationType.getCode());
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onTodoCountChanged(long todoCount) {
        if(activityCallback != null){
            // The title is the tab name, plus " · N" for a positive count: a count of 3 gives
            // "name · 3", while 0 gives the bare name.
            StringBuilder builder = new StringBuilder(taskTab.getName(locationType));
            if(todoCount > 0){
                builder.append(" · ").append(todoCount);
            }
            activityCallback.updateTabName(taskTab,builder.toString());
        }
    }

    @Override
    protected void loadData(){
        super.loadData();

        // The helper exists only after the first loadData, which is why every other method
        // null-checks it.
        filterHelper = new TaskFilterHelper(getContext(), filter, taskTab.isHasCreateTimeFilter(locationType), new TaskFilterHelper.Callback() {
            @Override
            public void changeFilter(TaskFilterDTO filter) {
                // Replaces the inherited filter and reloads the list with it.
                TaskManageFragment.this.filter = filter;
                reloadList();
            }

            @Override
            public void closeDrawerLayout() {
                if(activityCallback != null){
                    activityCallback.closeDrawerLayout();
                }
            }

            @Override
            public void getCount(TaskFilterDTO filter) {
                requestCount(filter);
            }
        });
    }

    @Override
    protected void onLoadFinished(){
        super.onLoadFinished();

        // Clears the helper's running state that onBeforeRequest set; count responses reach this
        // too.
        if(filterHelper != null){
            filterHelper.reqDone();
        }
    }

    @Override
    protected void onBeforeRequest(){
        super.onBeforeRequest();

        if(filterHelper != null){
            filterHelper.reqRunning();
        }
    }

    @Override
    protected void onFilterUpdated(){
        super.onFilterUpdated();
        resetFilter();
    }

    public void onDrawerClosed(){
        // Pushes the current filter back into the helper and recounts for it when the drawer
        // closes.
        resetFilter();
        requestCount(filter);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Id 2 identifies count requests; an older count response that is not the latest
        // taskCountRequest is acknowledged and dropped.
        if(request.getId() == 2){
            if(request != taskCountRequest){
                return true;
            }

            CountGeneralTasksResponse resp = ((CountGeneralTasksRestResponse)response).getResponse();
            if(resp != null){
                if(filterHelper != null){
                    // A null total is shown as 0.
                    filterHelper.updateTaskCount(resp.getTotalTask() == null ? 0 : resp.getTotalTask());
                }
            }

            onLoadFinished();
            return true;
        }

        return super.onRestComplete(request, response);
    }

    @Override
    public void onVisible() {
        // On becoming visible, the helper is synced with this tab's filter and total, and its
        // order tag flow and drawer content are handed to the activity to lay out.
        super.onVisible();
        if(filterHelper != null){
            resetFilter();
            filterHelper.updateTaskCount(totalCount);
            if(activityCallback != null){
                activityCallback.layoutOrderFilterTagFlow(filterHelper.getOrderFilterTagFlow());
                activityCallback.layoutDrawerLayoutContent(filterHelper.getDrawerLayoutContent());
            }
        }
    }

    private void resetFilter(){
        if(filterHelper != null){
            filterHelper.setTaskFilterDTO(filter);
        }

        if(activityCallback != null){
            // Only the visible tab updates the activity's filter indicator.
            if(visible()){
                activityCallback.updateFilter(hasActiveFilter());
            }
        }
    }

    public interface ActivityCallback{
        void closeDrawerLayout();
        void updateFilter(boolean hasActiveFilter);
        void updateTabName(TaskConstants.TaskTab taskTab, String name);
        void layoutOrderFilterTagFlow(View view);
        void layoutDrawerLayoutContent(View view);
    }

    public void setActivityCallback(TaskManageFragment.ActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }

    private void requestCount(TaskFilterDTO filterDTO){
        // Marks the helper as running before the count request is built and sent.
        onBeforeRequest();
        CountGeneralTasksCommand cmd = new CountGeneralTasksCommand();
        cmd.setRelationType(relationType);
        if (organizationId != 0) {
            cmd.setOrganizationId(organizationId);
        }
        // A null origin app id, or one equal to -9999, is left out of the command.
        if(filterDTO.getSelectedOriginApp() != null && filterDTO.getSelectedOriginApp().getOriginAppId() != null
                && filterDTO.getSelectedOriginApp().getOriginAppId() != -9999){
            cmd.setOriginAppId(filterDTO.getSelectedOriginApp().getOriginAppId());
        }
        cmd.setServiceType(filterDTO.getSelectedServiceType());
        // Deadline and operation time are sent only when their title lists exist, with the
        // selected index mapped through TaskConstants.
        if(filterDTO.getDeadlineTitleList() != null){
            cmd.setDeadline(TaskConstants.getDeadlineTime(filterDTO.getSelectedDeadlineTimeFilterIndex()));
        }
        if(filterDTO.getOperationTimeTitleList() != null){
            cmd.setOperationTime(TaskConstants.getOperationTime(filterDTO.getSelectedOperationTimeFilterIndex()));
        }
        if(filterDTO.getTaskStatuses() != null){
            // The status is read from the list at the selected index, so that index must lie
            // within the list.
            cmd.setStatus(filterDTO.getTaskStatuses().get(filterDTO.getSelectedTaskStatusIndex()).getCode());
        }
        // Create time is sent as a two-element list [start, end] only when both bounds are set.
        if(filterDTO.getCreateTimeStart() != null && filterDTO.getCreateTimeEnd() != null){
            List<Long> createTimes = new ArrayList<>();
            createTimes.add(filterDTO.getCreateTimeStart());
            createTimes.add(filterDTO.getCreateTimeEnd());
            cmd.setCreateTime(createTimes);
        }

        if(locationType != null){
            cmd.setLocationType(locationType.getCode());
        }

        taskCountRequest = new GetTaskCountRequest(getContext(), cmd);
        // Id 2 matches the check in onRestComplete.
        taskCountRequest.setId(2);
        taskCountRequest.setRestCallback(this);
        executeRequest(taskCountRequest.call());
    }

    @Override
    protected void onTotalCountChanged(long totalCount){
        super.onTotalCountChanged(totalCount);
        // Keeps the helper's displayed count in step with the base list's total.
        if(filterHelper != null){
            filterHelper.updateTaskCount(totalCount);
        }
    }
}
