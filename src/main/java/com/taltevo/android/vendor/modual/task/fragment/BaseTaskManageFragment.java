/*
 * Abstract fragment that lists general tasks for one relation type and organization, with paging,
 * filters and local caching. loadTasks picks a path: if the selected order is by deadline, a
 * count-by-deadline request runs first and its grouping map drives a grouped list request;
 * otherwise the list is fetched directly. On a cache-backed load, the cached first page is shown
 * first, then the network request replaces it. The fields tasks, pageAnchor, groupingResult,
 * loading and totalCount are shared by the REST callbacks and by the handler posts that return
 * from the cache threads. Subclasses supply onTodoCountChanged and can hook the count, filter,
 * before-request and load-finished events.
 */
package com.taltevo.android.vendor.modual.task.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.cache.TaskCache;
import com.taltevo.android.cache.TaskGroupingCache;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.approval.event.UpdateSupervisorEvent;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.vendor.modual.task.TaskConstants;
import com.taltevo.android.vendor.modual.task.TaskItemDecoration;
import com.taltevo.android.vendor.modual.task.adapter.TaskManageAdapter;
import com.taltevo.android.vendor.modual.task.event.CreateTaskEvent;
import com.taltevo.android.vendor.modual.task.event.UpdateTaskEvent;
import com.taltevo.android.vendor.modual.task.event.UpdateTaskStatusEvent;
import com.taltevo.android.vendor.modual.task.event.UpdateWorkflowEvent;
import com.taltevo.android.vendor.modual.task.model.GeneralTaskModel;
import com.taltevo.android.vendor.modual.task.model.TaskFilterDTO;
import com.taltevo.android.vendor.modual.task.rest.GetCountGeneralTasksGroupByDeadlineRequest;
import com.taltevo.android.vendor.modual.task.rest.ListGeneralTasksRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.flow.FlowCaseLocationType;
import com.taltevo.rest.generaltask.CountGeneralTasksCommand;
import com.taltevo.rest.generaltask.CountGeneralTasksGroupByDeadlineResponse;
import com.taltevo.rest.generaltask.CountGeneralTasksGroupByDeadlineRestResponse;
import com.taltevo.rest.generaltask.GeneralTaskDTO;
import com.taltevo.rest.generaltask.GeneralTaskRelationType;
import com.taltevo.rest.generaltask.GeneralTaskType;
import com.taltevo.rest.generaltask.ListGeneralTasksCommand;
import com.taltevo.rest.generaltask.ListGeneralTasksResponse;
import com.taltevo.rest.generaltask.ListGeneralTasksRestResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class BaseTaskManageFragment extends LazyloadFragment implements RestCallback {

    /**
     * Argument keys read in readArguments; a caller sets them on the fragment's Bundle before it
     * is attached.
     */
    public static final String KEY_RELATION_TYPE = "relationType";
    public static final String KEY_ORGANIZATION_ID = "organizationId";
    public static final String KEY_FLOW_CASE_LOCATION_TYPE = "flowCaseLocationType";


    /**
     * Loading, empty and error overlay attached over the recycler view; its retry callbacks reload
     * from the network and show the loading state.
     */
    protected UiProgress uiProgress;
    private RecyclerView recyclerView;
    private NestedScrollView nestedScrollView;
    protected SmartRefreshLayout refreshLayout;
    private TaskManageAdapter taskAdapter;

    protected byte relationType;
    protected long organizationId;
    protected TaskConstants.TaskTab taskTab;
    protected FlowCaseLocationType locationType;

    /**
     * Filter options and selections; resetFilter rebuilds it, and requestCount, buildListRequest
     * and hasActiveFilter read its selection indexes.
     */
    protected TaskFilterDTO filter;


    /**
     * Request ids that the three REST callbacks switch on to tell the responses apart.
     */
    public static final int REST_ID_LIST_TASK = 1;
    public static final int REST_ID_GET_COUNT = 2;
    public static final int REST_ID_GET_GROUP_BY_DEADLINE = 3;

    /**
     * The most recent list request; a response from any other list request is dropped in
     * onRestComplete, so an older page cannot overwrite newer results.
     */
    ListGeneralTasksRequest listRequest;
    /**
     * The most recent count request; it is compared in onRestComplete the same way as listRequest.
     */
    private GetCountGeneralTasksGroupByDeadlineRequest countRequest;
    /**
     * Anchor of the next page to request; null means the first page. showTasks clears the list
     * when it is null, and a null anchor in a response means there are no more pages.
     */
    private Long pageAnchor;
    /**
     * True while a list or count request is pending; onLoadMore checks it so that two page
     * requests never overlap.
     */
    private boolean loading;
    /**
     * Task counts keyed by deadline group, taken from the count response or from the cache, and
     * passed to the grouping decoration and GeneralTaskModel.wrapList.
     */
    private Map<Byte, Long> groupingResult;

    // 任务总数
    protected long totalCount;

    /**
     * No-arg Handler bound to the looper of the thread that constructs the fragment; the
     * background cache reads post their view work back through it.
     */
    Handler handler = new Handler();
    /**
     * All tasks loaded so far across pages; it is cleared only when a first page is shown.
     */
    List<GeneralTaskDTO> tasks = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes to the task events handled below. Unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_fragment_task_manager;
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter takes relationType as it is at this moment, so readArguments must already
        // have set it.
        taskAdapter = new TaskManageAdapter(getContext(), relationType);
        recyclerView.setAdapter(taskAdapter);
        // Spacing decoration at index 0: 10dp on the sides, 5dp on top, none below. showTasks
        // assumes it is the only decoration, so any decoration at index 1 is the grouping one.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.set(StaticUtils.dpToPixel(10),StaticUtils.dpToPixel(5),StaticUtils.dpToPixel(10),StaticUtils.dpToPixel(0));
            }
        });
        nestedScrollView = (NestedScrollView) findViewById(R.id.nested_scrollview);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests the next page only when a next anchor exists and no request is in
                // flight; the list keeps accumulating because pageAnchor is not null.
                if (pageAnchor != null && !loading) {
                    loadTasks(false, false);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });


        uiProgress = new UiProgress(getContext(), new UiProgress.Callback() {
            @Override
            public void todoAfterEmpty() {
                // Each retry goes straight to the network with the loading overlay, starting from
                // whatever pageAnchor currently holds.
                loadTasks(false, true);
            }

            @Override
            public void todoAfterError() {
                loadTasks(false, true);
            }

            @Override
            public void todoAfterNetworkBlocked() {
                loadTasks(false, true);
            }
        });
        uiProgress.attach((ViewGroup) findViewById(R.id.layout_progress), recyclerView);
    }

    @Override
    protected void readArguments() {
        if (getArguments() != null) {
            // Missing arguments fall back to the to-do relation and the workbench organization;
            // taskTab is then derived from the relation code.
            relationType = getArguments().getByte(KEY_RELATION_TYPE, GeneralTaskRelationType.TODO_LIST.getCode());
            organizationId = getArguments().getLong(KEY_ORGANIZATION_ID, WorkbenchHelper.getOrgId());
            taskTab = TaskConstants.TaskTab.fromCode(relationType);
            locationType = FlowCaseLocationType.fromCode(getArguments().getString(KEY_FLOW_CASE_LOCATION_TYPE));
        }

        // Falls back to TASK_MANAGEMENT when no location type comes out of the arguments.
        if (locationType == null) {
            locationType = FlowCaseLocationType.TASK_MANAGEMENT;
        }

        // Runs last because resetFilter reads taskTab and locationType.
        resetFilter();
    }

    @Override
    protected void loadData() {
        // The first lazy load uses reloadList, so cached tasks can appear before the network
        // answers.
        reloadList();
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public void onVisible() {

    }

    /**
     * 重置所有filter，恢复成默认状态
     */
    private void resetFilter() {
        // A fresh TaskFilterDTO drops every earlier selection; the option lists come from the tab
        // for the current location type.
        filter = new TaskFilterDTO();
        filter.setOrderFilters(taskTab.getOrderFilters(locationType));
        filter.setDeadlineTitleList(taskTab.getDeadlineTitleList(locationType));
        filter.setOperationTimeTitleList(taskTab.getOperationTimeTitleList(locationType));
        filter.setTaskStatuses(taskTab.getTaskStatuses(locationType));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onCreateTaskEvent(CreateTaskEvent event) {
        // The same guard is used by all five event handlers: they refresh only when isFirst() is
        // false and otherwise leave loading to loadData.
        if (!isFirst()) {
            refresh();
        }
    }

    @Subscribe
    public void onUpdateTaskEvent(UpdateTaskEvent event) {
        if (!isFirst()) {
            refresh();
        }
    }

    @Subscribe
    public void onUpdateTaskStatusEvent(UpdateTaskStatusEvent event) {
        if (!isFirst()) {
            refresh();
        }
    }

    @Subscribe
    public void onUpdateWorkflowEvent(UpdateWorkflowEvent event) {
        if (!isFirst()) {
            refresh();
        }
    }

    @Subscribe
    public void updateSupervisorEvent(UpdateSupervisorEvent event) {
        if (!isFirst()) {
            refresh();
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String errorDescription) {
        // A list or count failure shows the error overlay only when no tasks are on screen, so
        // cached rows or earlier pages stay visible.
        switch (request.getId()) {
            case REST_ID_GET_COUNT:
                onLoadFinished();
                break;
            case REST_ID_LIST_TASK:
            case REST_ID_GET_GROUP_BY_DEADLINE:
                loading = false;
                if (CollectionUtils.isEmpty(tasks)) {
                    uiProgress.apiError();
                    setContentHidden(false);
                }
                onLoadFinished();
                break;
        }
        return false;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case REST_ID_LIST_TASK:
                // Responses from superseded list requests are consumed here without touching the
                // list or the paging state.
                if (request != listRequest) {
                    return true;
                }
                final ListGeneralTasksResponse listResponse = ((ListGeneralTasksRestResponse) response).getResponse();
                // showTasks must run before pageAnchor moves on. For example, on the first
                // response the anchor is still null, so the old list is cleared and up to 25 tasks
                // are added; the anchor then becomes the response's next anchor, and the following
                // page appends instead.
                showTasks(listRequest.isNeedGroup(), listResponse.getTasks());
                pageAnchor = listResponse.getNextPageAnchor();
                if (pageAnchor == null) {
                    // With no next anchor, load-more is switched off until reloadList or refresh
                    // calls resetNoMoreData.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }

                if (CollectionUtils.isEmpty(tasks)) {
                    uiProgress.loadingSuccessButEmpty(taskTab.getEmpty(locationType));
                    setContentHidden(false);
                } else {
                    uiProgress.loadingSuccess();
                    setContentHidden(true);
                }

                //如果没有搜索点击过筛选，重置filter时才更新filter信息，否则用filter中缓存的信息。
                if (!hasActiveFilter()) {
                    // 初始化filter的DTOS和ServiceTypes
                    if (listResponse.getFilter() != null) {
                        // Filter option lists are refreshed only from unfiltered responses, so the
                        // choices offered do not shrink to the current filter's results.
                        filter.setGeneralTaskAppDTOS(TaskConstants.wrapTaskAppDTOs(listResponse.getFilter().getApps()));
                        filter.setAllServiceTypes(listResponse.getFilter().getServiceTypes());
                    }
                    totalCount = listResponse.getTotalNum() == null ? 0 : listResponse.getTotalNum();
                    onFilterUpdated();
                    if (taskTab == TaskConstants.TaskTab.TODO){
                        onTodoCountChanged(totalCount);
                    }
                }
                // Set again for every response, filtered or not; a null total counts as 0.
                totalCount = listResponse.getTotalNum() != null ? listResponse.getTotalNum() : 0;
                onLoadFinished();
                onTotalCountChanged(totalCount);
                // 缓存任务列表
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Only first-page responses are cached, under the request's API key, so
                        // the cache holds page one for each filter combination; the write runs off
                        // the main thread.
                        if (((ListGeneralTasksRequest) request).getCurrentPageAnchor() == null) {
                            TaskCache.updateAll(getContext(), request.getApiKey(), listResponse.getTasks());
                        }
                    }
                }).start();
                break;
            case REST_ID_GET_GROUP_BY_DEADLINE:
                // A superseded count request is ignored in the same way as a list request.
                if (request != countRequest) {
                    return true;
                }
                CountGeneralTasksGroupByDeadlineResponse countGroupResponse = ((CountGeneralTasksGroupByDeadlineRestResponse) response).getResponse();
                if (countGroupResponse != null) {
                    groupingResult = countGroupResponse.getGroupingResult();
                    // The grouped list is then fetched from the network without the loading
                    // overlay, because requestCount has already shown the cached rows.
                    fetchTasks(false, false, true);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            TaskGroupingCache.updateAll(getContext(), request.getApiKey(), groupingResult);
                        }
                    }).start();
                } else {
                    // A count response without a body is shown as an API error even when tasks are
                    // on screen.
                    uiProgress.apiError();
                    setContentHidden(false);
                    onLoadFinished();
                }
                break;
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (request.getId()) {
            case REST_ID_LIST_TASK:
            case REST_ID_GET_GROUP_BY_DEADLINE:
                switch (state) {
                    case DONE:
                        loading = false;
                        // DONE ends the pull-to-refresh spinner; success or failure itself is
                        // handled in onRestComplete and onRestError.
                        refreshLayout.finishRefresh();
                        break;
                    case QUIT:
                        loading = false;
                        if (CollectionUtils.isEmpty(tasks)) {
                            // With nothing on screen, a quit request shows "no network" when
                            // disconnected and "blocked" otherwise; load-more is then disabled
                            // until the next reload.
                            if (!TaltevoApp.getNetHelper().isConnected()) {
                                uiProgress.networkNo();
                            } else {
                                uiProgress.networkblocked();
                            }
                        }
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        break;
                    case RUNNING:
                        loading = true;
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Set {@link #nestedScrollView} visibility
     *
     * @param hidden hidden = true; show = false;
     */
    final void setContentHidden(boolean hidden) {
        // Callers pass true once tasks are shown, and false together with the loading, empty and
        // error states.
        if (hidden) {
            nestedScrollView.setVisibility(View.GONE);
        } else {
            nestedScrollView.setVisibility(View.VISIBLE);
        }
    }

    protected void reloadList() {
        // Both load paths started with fromCache true show results only after a background thread
        // or a network callback, so clearing the adapter after starting the load still happens
        // before new rows arrive.
        pageAnchor = null;
        refreshLayout.resetNoMoreData();
        loadTasks(true, true);
        if (taskAdapter != null) {
            taskAdapter.clear();
        }
    }

    // Reloads from the first page without clearing the list shown so far
    private void refresh() {
        pageAnchor = null;
        refreshLayout.resetNoMoreData();
        // Skips the cache, and shows the loading overlay only when no tasks are displayed.
        loadTasks(false, CollectionUtils.isEmpty(tasks));
    }

    private void loadTasks(boolean fromCache, boolean showLoading) {
        // Marked before any request starts so that onLoadMore cannot begin a second page
        // meanwhile.
        loading = true;

        // 如果当前筛选项包括了按照截止日期排序，则需要查询不同日期下任务的数量，加载不同日期的时候，再查询不同的任务列表
        if (isSortedByDeadline()) {
            requestCount(showLoading);
        } else {
            fetchTasks(fromCache, showLoading, false);
        }
    }

    private void requestCount(boolean showLoading) {
        if (showLoading) {
            uiProgress.loading();
            setContentHidden(false);
        }
        // Fills in the same filters as buildListRequest, except order, paging and location type,
        // so the counts match the list they group.
        onBeforeRequest();

        CountGeneralTasksCommand countCommand = new CountGeneralTasksCommand();
        countCommand.setRelationType(relationType);
        if (organizationId != 0) {
            countCommand.setOrganizationId(organizationId);
        }

        // An origin app id of -9999 is not sent as a filter.
        if (filter.getSelectedOriginApp() != null && filter.getSelectedOriginApp().getOriginAppId() != null
            && filter.getSelectedOriginApp().getOriginAppId().longValue() != -9999L) {
            countCommand.setOriginAppId(filter.getSelectedOriginApp().getOriginAppId());
        }
        countCommand.setServiceType(filter.getSelectedServiceType());

        if (filter.getDeadlineTitleList() != null) {
            countCommand.setDeadline(TaskConstants.getDeadlineTime(filter.getSelectedDeadlineTimeFilterIndex()));
        }
        if (filter.getOperationTimeTitleList() != null) {
            countCommand.setOperationTime(TaskConstants.getOperationTime(filter.getSelectedOperationTimeFilterIndex()));
        }
        if (filter.getTaskStatuses() != null) {
            // The selected index points into the tab's status list, and that status's code is
            // sent.
            countCommand.setStatus(filter.getTaskStatuses().get(filter.getSelectedTaskStatusIndex()).getCode());
        }

        // A creation-time range is sent as [start, end] only when both ends are set.
        if (filter.getCreateTimeStart() != null && filter.getCreateTimeEnd() != null) {
            List<Long> createTime = new ArrayList<>();
            createTime.add(filter.getCreateTimeStart());
            createTime.add(filter.getCreateTimeEnd());
            countCommand.setCreateTime(createTime);
        }

        countRequest = new GetCountGeneralTasksGroupByDeadlineRequest(getContext(), countCommand);
        countRequest.setId(REST_ID_GET_GROUP_BY_DEADLINE);
        countRequest.setRestCallback(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the cached grouping and the cached grouped first page off the main thread.
                // The list request is built only for its API key, which is the key a grouped list
                // response would be cached under.
                groupingResult = TaskGroupingCache.getGroupingResult(getContext(), countRequest.getApiKey());
                List<GeneralTaskDTO> cachedTasks = TaskCache.get(getContext(), buildListRequest(true).getApiKey());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showTasks(true, cachedTasks);

                        // Provisional count from the cached rows until the server's total arrives.
                        totalCount = tasks == null ? 0 : tasks.size();
                        if (totalCount > 0) {
                            uiProgress.loadingSuccess();
                            setContentHidden(true);
                        }
                        onTotalCountChanged(totalCount);
                        // Runs after the cached rows are drawn, so the network result replaces
                        // them rather than racing them.
                        executeRequest(countRequest.call());
                    }
                });
            }
        }).start();
    }

    /**
     * 当前筛选项是否包括按照截止日期排序
     */
    private boolean isSortedByDeadline() {
        // True only when the tab has order options for this location and the selected one is
        // DEADLINE.
        return taskTab != null
                && CollectionUtils.isNotEmpty(taskTab.getOrderFilters(locationType))
                && filter != null
                && taskTab.getOrderFilters(locationType).get(filter.getSelectedOrderFilterIndex()) == TaskConstants.TaskOrderFilter.DEADLINE;
    }

    private ListGeneralTasksRequest buildListRequest(boolean needGroup) {
        ListGeneralTasksCommand listCommand = new ListGeneralTasksCommand();
        listCommand.setRelationType(relationType);
        if (organizationId != 0) {
            listCommand.setOrganizationId(organizationId);
        }
        // Uses the current anchor, so the same builder serves the first page (null) and later
        // pages; each page holds 25 tasks.
        listCommand.setPageAnchor(pageAnchor);
        listCommand.setPageSize(25);
        if (filter.getOrderFilters() != null) {
            listCommand.setOrderType(filter.getOrderFilters().get(filter.getSelectedOrderFilterIndex()).getCode());
        }
        if (filter.getSelectedOriginApp() != null && filter.getSelectedOriginApp().getOriginAppId() != null
            && filter.getSelectedOriginApp().getOriginAppId().longValue() != -9999L) {
            listCommand.setOriginAppId(filter.getSelectedOriginApp().getOriginAppId());
        }
        listCommand.setServiceType(filter.getSelectedServiceType());

        if (filter.getDeadlineTitleList() != null) {
            listCommand.setDeadline(TaskConstants.getDeadlineTime(filter.getSelectedDeadlineTimeFilterIndex()));
        }
        if (filter.getOperationTimeTitleList() != null) {
            listCommand.setOperationTime(TaskConstants.getOperationTime(filter.getSelectedOperationTimeFilterIndex()));
        }
        if (filter.getCreateTimeStart() != null && filter.getCreateTimeEnd() != null) {
            List<Long> createTime = new ArrayList<>();
            createTime.add(filter.getCreateTimeStart());
            createTime.add(filter.getCreateTimeEnd());
            listCommand.setCreateTime(createTime);
        }
        if (filter.getTaskStatuses() != null) {
            listCommand.setStatus(filter.getTaskStatuses().get(filter.getSelectedTaskStatusIndex()).getCode());
        }
        if (locationType != null) {
            listCommand.setLocationType(locationType.getCode());
        }
        // The personal center lists only flow-case tasks.
        if (locationType == FlowCaseLocationType.PERSONAL_CENTER) {
            listCommand.setTaskType(GeneralTaskType.FLOW_CASE.getCode());
        }

        ListGeneralTasksRequest request = new ListGeneralTasksRequest(getContext(), listCommand);
        request.setId(REST_ID_LIST_TASK);
        request.setRestCallback(this);
        request.setNeedGroup(needGroup);
        return request;
    }

    private void fetchTasks(boolean fromCache, boolean showLoading, boolean needGroup) {
        if (showLoading) {
            uiProgress.loading();
            setContentHidden(false);
        }
        onBeforeRequest();
        listRequest = buildListRequest(needGroup);
        // Captured so that the cache thread and the network call use this request even if
        // listRequest is replaced in the meantime; onRestComplete then drops its response.
        final ListGeneralTasksRequest currentRequest = listRequest;
        if (!fromCache) {
            executeRequest(listRequest.call());
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This local list shadows the tasks field; the count below deliberately reads the
                // field, which showTasks has just updated.
                List<GeneralTaskDTO> tasks = TaskCache.get(getContext(), currentRequest.getApiKey());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showTasks(needGroup, tasks);

                        totalCount = BaseTaskManageFragment.this.tasks == null ? 0 : BaseTaskManageFragment.this.tasks.size();
                        if (totalCount > 0) {
                            uiProgress.loadingSuccess();
                            setContentHidden(true);
                        }
                        onTotalCountChanged(totalCount);
                        executeRequest(currentRequest.call());
                    }
                });
            }
        }).start();
    }

    private void showTasks(boolean needGroup, List<GeneralTaskDTO> tasksInResponse) {
        // Removes the grouping decoration at index 1, leaving the spacing decoration at index 0,
        // so a grouped list gets a single fresh decoration built with the current groupingResult.
        if (recyclerView.getItemDecorationCount() > 1) {
            recyclerView.stopScroll();
            recyclerView.removeItemDecorationAt(1);
        }
        if (pageAnchor == null) {
            tasks.clear();
        }
        if (tasksInResponse != null) {
            tasks.addAll(tasksInResponse);
        }

        if (needGroup) {
            if (recyclerView.getItemDecorationCount() == 1) {
                recyclerView.stopScroll();
                recyclerView.addItemDecoration(new TaskItemDecoration(taskAdapter, groupingResult));
            }
            taskAdapter.setTasks(GeneralTaskModel.wrapList(tasks, groupingResult));
        } else {
            taskAdapter.setTasks(GeneralTaskModel.wrapList(tasks));
        }
    }

    /**
     * Called after each list response and after each display of cached rows.
     */
    protected void onTotalCountChanged(long totalCount) {}

    protected abstract void onTodoCountChanged(long todoCount);

    /**
     * Called after an unfiltered list response has refreshed the filter's app and service-type
     * options.
     */
    protected void onFilterUpdated() {}

    /**
     * 是否有筛选项
     */
    protected boolean hasActiveFilter() {
        // The order selection is not counted, an app id of -9999 counts as no app, and a
        // creation-time range counts only when both ends are set.
        return filter != null &&
                ((filter.getSelectedOriginApp() != null && filter.getSelectedOriginApp().getOriginAppId() != null && filter.getSelectedOriginApp().getOriginAppId().longValue() != -9999L)
                || filter.getSelectedServiceType() != null
                || filter.getSelectedTaskStatusIndex() != 0
                || filter.getSelectedOperationTimeFilterIndex() != 0
                || filter.getSelectedDeadlineTimeFilterIndex() != 0
                || (filter.getCreateTimeStart() != null && filter.getCreateTimeEnd() != null));
    }

    public View getLayoutContainer() {
        // getView() returns null before the view is created and after it is destroyed, so call
        // this only while the view exists.
        return getView().findViewById(R.id.layout_container);
    }

    /**
     * Called just before every count or list request, whether or not cached rows are shown first.
     */
    protected void onBeforeRequest() {}

    /**
     * Called after each handled response and after each list or count error.
     */
    protected void onLoadFinished() {}
}
