/*
 * Shows a paged list of general tasks that match a search keyword, scoped by organization,
 * relation type, task type and flow location type. newInstance packs these into the fragment
 * arguments, and initArguments reads them back with defaults. initViews builds the list, the
 * load-more footer and a progress overlay whose retry callbacks all call refresh. loadData and
 * refresh start the first page through loadTasks. onRestComplete appends each returned page,
 * stores the next anchor, updates the footer and the empty state, and posts a
 * SearchTaskSuccessEvent. pageAnchor is the shared paging state: null means the next response
 * starts a fresh list.
 */
package com.taltevo.android.vendor.modual.task.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.vendor.modual.task.TaskConstants;
import com.taltevo.android.vendor.modual.task.adapter.TaskManageAdapter;
import com.taltevo.android.vendor.modual.task.event.SearchTaskSuccessEvent;
import com.taltevo.android.vendor.modual.task.model.GeneralTaskModel;
import com.taltevo.android.vendor.modual.task.rest.ListGeneralTasksRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.flow.FlowCaseLocationType;
import com.taltevo.rest.generaltask.GeneralTaskDTO;
import com.taltevo.rest.generaltask.GeneralTaskRelationType;
import com.taltevo.rest.generaltask.ListGeneralTasksCommand;
import com.taltevo.rest.generaltask.ListGeneralTasksResponse;
import com.taltevo.rest.generaltask.ListGeneralTasksRestResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

/**
 * 事务搜索结果列表fragment
 */
public class SearchTaskFragment extends LazyloadFragment implements RestCallback{

    private RecyclerView recyclerView;
    private TaskManageAdapter taskAdapter;
    /**
     * Tasks accumulated across pages; the list is cleared only when a response arrives while
     * pageAnchor is null.
     */
    private List<GeneralTaskDTO> tasks = new ArrayList<>();
    /**
     * Latest list request; onRestComplete compares by identity, so only this request's response is
     * applied.
     */
    private ListGeneralTasksRequest listTasksRequest;
    private UiProgress uiProgress;
    private String keyword;
    private String taskType;
    private SmartRefreshLayout refreshLayout;
    /**
     * Null asks for the first page; otherwise it holds the next-page anchor from the last response
     * and enables load more.
     */
    private Long pageAnchor;
    private byte relationType;
    private long organizationId;
    private TaskConstants.TaskTab taskTab;
    private FlowCaseLocationType locationType;

    /**
     * locationType is optional; when null no key is stored, and initArguments falls back to
     * TASK_MANAGEMENT.
     */
    public static SearchTaskFragment newInstance(long organizationId,byte relationType,String taskType,String keyword,FlowCaseLocationType locationType){
        SearchTaskFragment fragment = new SearchTaskFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("organizationId",organizationId);
        bundle.putByte("relationType",relationType);
        bundle.putString("taskType",taskType);
        bundle.putString("keyword",keyword);
        if(locationType != null){
            bundle.putString("flowCaseLocationType",locationType.getCode());
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Clearing the anchor first makes loadTasks ask for the first page and makes onRestComplete
     * replace the list; resetNoMoreData re-enables the footer after an earlier last page.
     */
    private void refresh(){
        pageAnchor = null;
        refreshLayout.resetNoMoreData();
        loadTasks(true);
    }

    @Override
    protected void initViews() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        taskAdapter = new TaskManageAdapter(getContext(), relationType);
        recyclerView.setAdapter(taskAdapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Gives every item 12dp of space on the left, top and right, and none at the
                // bottom.
                outRect.set(
                        StaticUtils.dpToPixel(12),
                        StaticUtils.dpToPixel(12),
                        StaticUtils.dpToPixel(12),
                        StaticUtils.dpToPixel(0));
            }
        });
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // After a response with no next anchor there is nothing more to fetch, so load
                // more does nothing.
                if(pageAnchor != null){
                    loadTasks(false);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

            }
        });

        // Each retry path (empty, error, network blocked) reloads from the first page.
        uiProgress = new UiProgress(getContext(), new UiProgress.Callback() {
            @Override
            public void todoAfterEmpty() {
                refresh();
            }

            @Override
            public void todoAfterError() {
                refresh();
            }

            @Override
            public void todoAfterNetworkBlocked() {
                refresh();
            }
        });
        uiProgress.attach((FrameLayout) findViewById(R.id.root), recyclerView);
    }

    @Override
    protected void loadData() {
        refresh();
    }

    @Override
    protected void initArguments() {
        // Defaults are the to-do relation type and the current workbench organization when the
        // keys are absent.
        relationType = getArguments().getByte("relationType", GeneralTaskRelationType.TODO_LIST.getCode());
        organizationId = getArguments().getLong("organizationId", WorkbenchHelper.getOrgId());
        taskType = getArguments().getString("taskType");
        keyword = getArguments().getString("keyword");
        // The tab derived from relationType supplies the order filters used in loadTasks.
        taskTab = TaskConstants.TaskTab.fromCode(relationType);
        locationType = FlowCaseLocationType.fromCode(getArguments().getString("flowCaseLocationType"));
        // With no location type resolved from the arguments, TASK_MANAGEMENT is used.
        if(locationType == null){
            locationType = FlowCaseLocationType.TASK_MANAGEMENT;
        }
    }

    @Override
    protected void onDataDestroy() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_task_layout;
    }

    @Override
    public void onVisible() {

    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Responses to any other request are ignored, but true is still returned.
        if(request == listTasksRequest){
            ListGeneralTasksResponse resp = ((ListGeneralTasksRestResponse)response).getResponse();
            // pageAnchor still holds the anchor sent with this request because it is updated only
            // below. Null therefore means a first page, which replaces the list: a first page of
            // 25 tasks with anchor A fills the list, and the load-more response for A is appended.
            if(pageAnchor == null){
                tasks.clear();
            }
            if(resp.getTasks() != null){
                tasks.addAll(resp.getTasks());
            }
            pageAnchor = resp.getNextPageAnchor();
            // The whole accumulated list is re-wrapped and handed to the adapter on every page.
            List<GeneralTaskModel> models = GeneralTaskModel.wrapList(tasks);
            taskAdapter.setTasks(models);

            // A null next anchor marks the end, so the footer shows no-more-data until refresh
            // resets it.
            if(pageAnchor == null){
                refreshLayout.finishLoadMoreWithNoMoreData();
            }else{
                refreshLayout.finishLoadMore();
            }

            if(CollectionUtils.isEmpty(tasks)){
                uiProgress.loadingSuccessButEmpty();
            }else{
                uiProgress.loadingSuccess();
            }

            EventBus.getDefault().post(new SearchTaskSuccessEvent(getContext()));

        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        // Shows the API error overlay and ends the footer as failed; returning false leaves the
        // error to other handling.
        uiProgress.apiError();
        refreshLayout.finishLoadMore(false);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state){
            case QUIT:
                // When a request quits with no network connection, the no-network view replaces
                // the list.
                if(!NetHelper.isNetworkConnected(getContext())){
                    uiProgress.networkNo();
                }
                break;
            default:
                break;
        }
    }

    private void loadTasks(boolean showLoading){
        // Cancels any in-flight request so a stale page cannot arrive after a new one starts.
        if(listTasksRequest != null){
            listTasksRequest.cancel();
        }
        // Only refresh passes true; load more relies on the footer instead of the full-screen
        // loader.
        if(showLoading){
            uiProgress.loading();
        }
        ListGeneralTasksCommand cmd = new ListGeneralTasksCommand();
        cmd.setSearchText(keyword);
        cmd.setRelationType(relationType);
        cmd.setTaskType(taskType);
        // An organizationId of 0 is treated as unset and left out of the command.
        if (organizationId != 0) {
            cmd.setOrganizationId(organizationId);
        }
        cmd.setPageAnchor(pageAnchor);
        cmd.setPageSize(25);

        // The tab's first order filter for this location type sets the sort order; with none, no
        // order type is sent.
        if(taskTab.getOrderFilters(locationType) != null && taskTab.getOrderFilters(locationType).size() > 0){
            TaskConstants.TaskOrderFilter filter = taskTab.getOrderFilters(locationType).get(0);
            cmd.setOrderType(filter.getCode());
        }

        if(locationType != null){
            cmd.setLocationType(locationType.getCode());
        }

        listTasksRequest = new ListGeneralTasksRequest(getContext(), cmd);
        // Id 1 marks list requests; TaskManageFragment uses id 2 for its count requests.
        listTasksRequest.setId(1);
        listTasksRequest.setRestCallback(this);
        executeRequest(listTasksRequest.call());
    }
}
