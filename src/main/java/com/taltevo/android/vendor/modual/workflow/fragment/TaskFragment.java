/*
 * Shows a paged, pull-to-refresh list of workflow items, either flow cases or, for the done-list
 * search type, operate logs. Search conditions come from the fragment arguments or from
 * setRequestCondition, and each condition change starts a first-page request at once. Results
 * arrive through the RestCallback methods, where the request id tells a refresh (1) from a
 * load-more (0). Shared state drives the paging: dataList, pageAnchor and searchType. The same
 * searchType picks the endpoint, the response class, the item decoration and the row layout.
 * Callers can follow each request through RequestListener callbacks: before, then start, then end
 * with a result.
 */
package com.taltevo.android.vendor.modual.workflow.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.approval.event.UpdateSupervisorEvent;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.refresh.RefreshConstant;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.vendor.modual.workflow.EvaluateTaskActivity;
import com.taltevo.android.vendor.modual.workflow.FlowCaseDetailActivity;
import com.taltevo.android.vendor.modual.workflow.rest.SearchFlowCaseRequest;
import com.taltevo.android.vendor.modual.workflow.rest.SearchFlowOperateLogsRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.flow.FlowCaseDTO;
import com.taltevo.rest.flow.FlowCaseSearchType;
import com.taltevo.rest.flow.FlowCaseStatus;
import com.taltevo.rest.flow.FlowOperateLogDTO;
import com.taltevo.rest.flow.SearchFlowCaseCommand;
import com.taltevo.rest.flow.SearchFlowCaseResponse;
import com.taltevo.rest.flow.SearchFlowCasesRestResponse;
import com.taltevo.rest.flow.SearchFlowOperateLogResponse;
import com.taltevo.rest.flow.SearchFlowOperateLogsCommand;
import com.taltevo.rest.flow.SearchFlowOperateLogsRestResponse;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the REST callback for its own requests and as the UiProgress callback, so the retry
 * actions of the error and blocked screens call back into onRefresh.
 */
public class TaskFragment extends BaseFragment implements RestCallback,
        UiProgress.Callback {

    /**
     * EVALUATE is the request code passed when the evaluate screen is opened from a task row.
     */
    public static final int FLOW_CASE_DETAIL = 0;
    public static final int EVALUATE = 1;

    /**
     * Same as the four-argument factory with needEvaluate set to false.
     */
    public static TaskFragment newInstance(Long organizationId, byte searchType, byte caseStatus) {
        return newInstance(organizationId, searchType, caseStatus, false);
    }

    private FrameLayout containerLayout;
    private RecyclerView recyclerView;
    /**
     * Raw list that holds FlowCaseDTO or FlowOperateLogDTO items, never a mix. The adapter casts
     * each item by the current searchType, so every item must match that type.
     */
    private List dataList = new ArrayList<>();

    private MyTaskAdapter adapter;
    private UiProgress uiProgress;
    private FragmentActivity activity;
    /**
     * Paging cursor: 0 means first page and is sent as null, -1 means the server returned no next
     * anchor, and any other value is the server's anchor for the next page.
     */
    private long pageAnchor = 0;
    private int pageSize = 20;
    /**
     * For the numeric filters below, a negative value means unset and is sent as null. searchType
     * also chooses between the case search and the operate-log search.
     */
    private byte searchType = -1;
    private byte caseStatus = -1;
    private String keyword;
    private long moduleId = -1;
    private long ownerId = -1;
    private long userId = -1;
    private String ownerType;
    private String serviceType;
    /**
     * Starts as the workbench organization and can be replaced by the ORGANIZATION_ID argument. A
     * value of 0 leaves the organization out of the request.
     */
    private long organizationId = WorkbenchHelper.getOrgId();
    private SmartRefreshLayout refreshLayout;

    public static final String SEARCH_TYPE = "searchType";
    public static final String CASE_STATUS = "caseStatus";
    public static final String SEARCH_KEYWORD = "searchKeyword";
    public static final String MODULE_ID = "moduleId";
    public static final String OWNER_ID = "ownerId";
    public static final String OWNER_TYPE = "ownerType";
    public static final String NEED_EVALUATE = "needEvaluate";
    public static final String USER_ID = "userId";
    public static final String SERVICE_TYPE = "serviceType";
    public static final String ORGANIZATION_ID = "organizationId";

    /**
     * Persistent listeners added through setRequestListener. They get every callback of every
     * request, unlike the single requestListener field, which is dropped after one request ends.
     */
    private List<RequestListener> requestListeners = new ArrayList<>();
    private boolean refreshEnabled = true;


    /**
     * A null organizationId is stored as 0, which later makes the requests omit the organization
     * filter.
     */
    public static TaskFragment newInstance(Long organizationId, byte searchType, byte caseStatus,
                                           boolean needEvaluate) {
        TaskFragment fragment = new TaskFragment();
        Bundle args = new Bundle();
        if (organizationId == null) {
            organizationId = 0l;
        }
        args.putLong(ORGANIZATION_ID, organizationId);
        args.putByte(SEARCH_TYPE, searchType);
        args.putByte(CASE_STATUS, caseStatus);
        args.putBoolean(NEED_EVALUATE, needEvaluate);
        fragment.setArguments(args);
        return fragment;
    }

    public static TaskFragment newInstance(Bundle args) {
        TaskFragment fragment = new TaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers for EventBus events, which onDestroyView undoes. It wires pull-down to a
     * first-page reload and pull-up to a next-page load, and lets the adapter observer show the
     * empty state.
     */
    private void bindListeners() {
        EventBus.getDefault().register(this);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more passes category 0, so the anchor is kept and the response is appended.
                if (searchType == FlowCaseSearchType.DONE_LIST.getCode()) {
                    requestDoneLogs(0);
                } else {
                    requestTaskCases(0);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                TaskFragment.this.onRefresh();
            }
        });

        adapter.registerAdapterDataObserver(adapterDataObserver);
    }

    /**
     * On each full data change with nothing in dataList, shows the empty state. addDataList
     * notifies before it adds rows, so a refresh briefly goes through this empty state until
     * handleResponse calls loadingSuccess.
     */
    private RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (dataList == null || dataList.size() == 0) {
                uiProgress.loadingSuccessButEmpty();
            }
        }
    };

    /**
     * Finds the list and its container inside the inflated refresh layout and puts it in the
     * loading state until the first response arrives.
     */
    private void initViews() {
        recyclerView = (RecyclerView) refreshLayout
                .findViewById(R.id.recycler_view);
        containerLayout = (FrameLayout) refreshLayout
                .findViewById(R.id.container);
        uiProgress = new UiProgress(getContext(), this);
        uiProgress.attach(containerLayout, recyclerView);
        uiProgress.loading();
        layoutManager = new AvoidIndexOutOfBoundsExceptionLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyTaskAdapter();
        recyclerView.setAdapter(adapter);
    }


    /**
     * Done-list rows get a small gap above every row except position 0. All other lists put the
     * default module gap above every row, including the first.
     */
    private void initItemDecoration() {
        if (searchType == FlowCaseSearchType.DONE_LIST.getCode()) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    //第一项不加顶部间距
                    int position = parent.getChildAdapterPosition(view);
                    if (position != 0) {
                        outRect.top = getResources().getDimensionPixelOffset(R.dimen.divider_small);
                    }
                }
            });
        } else {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.top = getResources().getDimensionPixelOffset(R.dimen.divider_module_default);
                }
            });
        }
    }

    /**
     * One-shot listener set along with new conditions. finishRequestListener sets it to null, so
     * it hears about only the request that setRequestCondition starts.
     */
    private RequestListener requestListener;


    public void setRequestCondition(Bundle args, RequestListener requestListener) {
        this.requestListener = requestListener;
        setRequestCondition(args);
    }

    /**
     * Replaces all conditions with the bundle values and then reloads from the first page. A key
     * missing from the bundle resets its field to the unset default, except organizationId, which
     * keeps its current value. This expects refreshLayout and the adapter to exist already, since
     * the request path uses both.
     */
    public void setRequestCondition(Bundle args) {
        if (args == null) {
            return;
        }
        this.searchType = args.getByte(SEARCH_TYPE, (byte) -1);
        this.caseStatus = args.getByte(CASE_STATUS, (byte) -1);
        this.keyword = args.getString(SEARCH_KEYWORD);
        this.moduleId = args.getLong(MODULE_ID, -1L);
        this.ownerId = args.getLong(OWNER_ID, -1);
        this.ownerType = args.getString(OWNER_TYPE);
        args.getBoolean(NEED_EVALUATE);
        this.userId = args.getLong(USER_ID, -1);
        this.serviceType = args.getString(SERVICE_TYPE);
        // Uses the current organizationId as the default, so a bundle without this key keeps the
        // workbench organization.
        this.organizationId = args.getLong(ORGANIZATION_ID, organizationId);

        if (searchType == FlowCaseSearchType.DONE_LIST.getCode()) {
            requestDoneLogs(1);
        } else {
            requestTaskCases(1);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();

        // The inflated root is the SmartRefreshLayout itself. initViews looks up the list and
        // container inside it.
        refreshLayout = (SmartRefreshLayout) inflater.inflate(R.layout.task_recycler_view, null);
        init();
        setUpdateRefreshFunction();
        return refreshLayout;
    }

    /**
     * Applies refreshEnabled to pull-down and pull-up together. closeRefreshFunction and
     * openRefreshFunction may be called before the view exists; the flag is stored and applied
     * here once onCreateView runs.
     */
    public void setUpdateRefreshFunction() {
        if (refreshEnabled) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableLoadMore(true);
        } else {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableLoadMore(false);
        }
    }

    public void closeRefreshFunction() {
        refreshEnabled = false;
        if (refreshLayout != null) {
            setUpdateRefreshFunction();
        }
    }

    public void openRefreshFunction() {
        refreshEnabled = true;
        if (refreshLayout != null) {
            setUpdateRefreshFunction();
        }
    }


    /**
     * loadDisplayName sends the first request while the list is being built, so initViews must run
     * first to create uiProgress, the adapter and the layout manager that the response path uses.
     */
    private void init() {
        initViews();
        loadDisplayName();//   args 传进来
        bindListeners();
        initItemDecoration();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads page one from the endpoint for the current searchType. The pull-down listener, the
     * retry callbacks and autoRefresh all come through here.
     */
    public void onRefresh() {
        if (searchType == FlowCaseSearchType.DONE_LIST.getCode()) {
            requestDoneLogs(1);
        } else {
            requestTaskCases(1);
        }
    }

    /**
     * Any supervisor update posted on EventBus reloads the first page, so the list picks up
     * changed cases.
     */
    @Subscribe
    public void updateSupervisorEvent(UpdateSupervisorEvent event) {
        if (searchType == FlowCaseSearchType.DONE_LIST.getCode()) {
            requestDoneLogs(1);
        } else {
            requestTaskCases(1);
        }
    }


    /**
     * On RESULT_OK from any launched screen, jumps to the top and starts an animated refresh. With
     * the last argument false, the layout also calls the refresh listener, which reloads page one.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh(0, RefreshConstant.ANIM_DURATION_SHORT, 1, false);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * @param category       1下拉刷新
     *                       其他 加载更多
     */
    private void requestTaskCases(int category) {
        // Listeners get onBeforeRequest even when the request is then cancelled. In that case they
        // get onEndRequest(CANCEL) with no onStartRequest.
        beforeRequestListener();
        // A load-more after the last page (anchor -1) does nothing. A refresh always goes ahead.
        if (category != 1 && pageAnchor == -1) {
            finishRequestListener(RequestListener.RequestListenerResult.CANCEL);
            return;
        }
        if (category == 1) {
            // A refresh clears the layout's no-more-data state and the anchor, so paging starts
            // over even after the end was reached.
            refreshLayout.resetNoMoreData();
            pageAnchor = 0;
        }
        SearchFlowCaseCommand cmd = new SearchFlowCaseCommand();
        cmd.setUserId(userId >= 0 ? userId : null);
        cmd.setPageAnchor(pageAnchor == 0 ? null : pageAnchor);
        cmd.setPageSize(pageSize);
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        cmd.setFlowCaseSearchType(searchType >= 0 ? searchType : null);
        cmd.setFlowCaseStatus(caseStatus >= 0 ? caseStatus : null);
        cmd.setKeyword(keyword);
        cmd.setModuleId(moduleId >= 0 ? moduleId : null);
        cmd.setOwnerId(ownerId >= 0 ? ownerId : null);
        cmd.setOwnerType(ownerType);
        cmd.setServiceType(serviceType);
        if (0 != organizationId) {
            cmd.setOrganizationId(organizationId);
        }
        SearchFlowCaseRequest request = new SearchFlowCaseRequest(activity, cmd);
        // The category is stored as the request id. onRestComplete reads it back to choose between
        // replacing and appending the rows.
        request.setId(category);
        request.setRestCallback(this);
        startRequestListener();
        executeRequest(request.call());
    }

    /**
     * Works like requestTaskCases for the done list, but the operate-log command carries only
     * user, paging, keyword, service type and organization. Type, status, module and owner filters
     * are not sent.
     */
    private void requestDoneLogs(int category) {
        beforeRequestListener();
        if (category != 1 && pageAnchor == -1) {
            finishRequestListener(RequestListener.RequestListenerResult.CANCEL);
            return;
        }

        if (category == 1) {
            refreshLayout.resetNoMoreData();
            pageAnchor = 0;
        }

        SearchFlowOperateLogsCommand cmd = new SearchFlowOperateLogsCommand();
        cmd.setUserId(userId >= 0 ? userId : null);
        cmd.setPageAnchor(pageAnchor == 0 ? null : pageAnchor);
        cmd.setPageSize(pageSize);
        cmd.setKeyword(keyword);
        cmd.setServiceType(serviceType);
        if (0 != organizationId) {
            cmd.setOrganizationId(organizationId);
        }
        SearchFlowOperateLogsRequest request = new SearchFlowOperateLogsRequest(activity, cmd);
        request.setId(category);
        request.setRestCallback(this);
        startRequestListener();
        executeRequest(request.call());
    }


    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Id 1 (refresh) replaces the rows and id 0 (load-more) appends them. Any other id is
        // ignored.
        switch (request.getId()) {
            case 0:
                handleResponse(response, false);
                break;
            case 1:
                handleResponse(response, true);
                break;
        }
        return false;
    }

    /**
     * Casts the response by the current searchType, so searchType must not change while a request
     * is in flight. Reaching the end also ends the load-more animation: for example, a reply with
     * a null next anchor sets pageAnchor to -1 and disables further pull-up loads.
     */
    private void handleResponse(RestResponseBase restResponse, boolean refreshDataList) {
        refreshLayout.finishRefresh();
        if (searchType == FlowCaseSearchType.DONE_LIST.getCode()) {//已经处理
            SearchFlowOperateLogsRestResponse response = (SearchFlowOperateLogsRestResponse) restResponse;
            SearchFlowOperateLogResponse searchFlowOperateLogResponse = response.getResponse();
            // With a null response body, the anchor and rows stay as they were, and the empty
            // check below still runs on the old rows.
            if (searchFlowOperateLogResponse != null) {
                pageAnchor = searchFlowOperateLogResponse.getNextPageAnchor() == null
                        ? -1
                        : searchFlowOperateLogResponse.getNextPageAnchor();
                if (addDataList(searchFlowOperateLogResponse.getLogs(), refreshDataList)) {
                    adapter.notifyDataSetChanged();
                }
            }
        } else {
            SearchFlowCasesRestResponse response = (SearchFlowCasesRestResponse) restResponse;
            SearchFlowCaseResponse searchFlowCaseResponse = response.getResponse();
            if (searchFlowCaseResponse != null) {
                pageAnchor = searchFlowCaseResponse.getNextPageAnchor() == null
                        ? -1
                        : searchFlowCaseResponse.getNextPageAnchor();
                if (addDataList(searchFlowCaseResponse.getFlowCases(), refreshDataList)) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        if (pageAnchor == -1) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore();
        }

        // The final UI state and listener result depend on the whole dataList, not only on this
        // page. A load-more that returns no rows still reports SUCCESS when earlier rows exist.
        if (dataList.size() <= 0) {
            uiProgress.loadingSuccessButEmpty();
            finishRequestListener(RequestListener.RequestListenerResult.EMPTY);
        } else {
            uiProgress.loadingSuccess();
            finishRequestListener(RequestListener.RequestListenerResult.SUCCESS);
        }
    }

    /**
     * Returns false when flowCases is null or adds nothing, because addAll reports whether the
     * list changed. A refresh with a null list still clears the rows.
     */
    public boolean addDataList(List flowCases, boolean refreshDataList) {
        if (refreshDataList) {
            dataList.clear();
        }
        adapter.notifyDataSetChanged();
        if (flowCases == null) {
            return false;
        }
        return dataList.addAll(flowCases);
    }


    /**
     * Tells the one-shot listener first and then every persistent listener. Unlike
     * finishRequestListener, it does not drop the one-shot listener.
     */
    public void endRequestListener(RequestListener.RequestListenerResult requestListenerResult) {
        if (requestListener != null) {
            requestListener.onEndRequest(requestListenerResult);
        }

        for (RequestListener listener : requestListeners) {
            listener.onEndRequest(requestListenerResult);
        }
    }

    /**
     * Ends the current request for all listeners, then drops the one-shot listener so later
     * requests do not reach it.
     */
    public void finishRequestListener(RequestListener.RequestListenerResult requestListenerResult) {
        endRequestListener(requestListenerResult);
        requestListener = null;
    }


    public void startRequestListener() {
        if (requestListener != null) {
            requestListener.onStartRequest();
        }

        for (RequestListener listener : requestListeners) {
            listener.onStartRequest();
        }
    }

    public void beforeRequestListener() {
        if (requestListener != null) {
            requestListener.onBeforeRequest();
        }

        for (RequestListener listener : requestListeners) {
            listener.onBeforeRequest();
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // For either category, shows the API error view and stops both animations. It marks no
        // more data, so pull-up stays off until a refresh resets it.
        switch (request.getId()) {
            case 0:
            case 1:
                uiProgress.apiError();
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMoreWithNoMoreData();
                finishRequestListener(RequestListener.RequestListenerResult.ERROR);
                break;
        }
        return false;
    }

    /**
     * Adds a persistent listener and ignores null. It does not check for duplicates, so adding the
     * same listener twice makes it called twice per event.
     */
    public void setRequestListener(RequestListener requestListener) {

        if (requestListener != null) {
            requestListeners.add(requestListener);
        }
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Only the QUIT state is handled. It is treated like an error, but shows the
        // network-blocked view.
        switch (state) {
            case QUIT:
                switch (request.getId()) {
                    case 0:
                    case 1:
                        uiProgress.networkblocked();
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        finishRequestListener(RequestListener.RequestListenerResult.ERROR);
                        break;
                }
                break;
        }
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {
        // The retry from the error view reloads the first page.
        onRefresh();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        onRefresh();
    }

    public int getDataSize() {
        return dataList.size();
    }

    public byte getSearchType() {
        return searchType;
    }

    private void loadDisplayName() {
        Bundle bundle = getArguments();
        setRequestCondition(bundle);
    }


    /**
     * 我的待办
     */
    private class MyTaskAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            if (dataList != null && dataList.size() > 0) {
                return dataList.size();
            }
            return 0;
        }

        @Override
        public int getItemViewType(int position) {

            if (searchType == FlowCaseSearchType.DONE_LIST.getCode()) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Casts the item to the DTO that matches searchType. The holder cast is valid because
            // getItemViewType uses the same test.
            if (searchType == FlowCaseSearchType.DONE_LIST.getCode()) {
                final FlowOperateLogDTO data = (FlowOperateLogDTO) dataList.get(position);
                ((TaskDoneViewHolder) holder).bindData(data);
            } else {
                final FlowCaseDTO data = (FlowCaseDTO) dataList.get(position);
                ((MyTaskViewHolder) holder).bindData(data);
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View view = LayoutInflater.from(activity).inflate(R.layout.recycler_item_my_task, parent, false);
                return new MyTaskViewHolder(view);
            } else {
                View view = LayoutInflater.from(activity).inflate(R.layout.recycler_item_task_done, parent, false);
                return new TaskDoneViewHolder(view);
            }
        }
    }

    /**
     * viewType=1
     */
    private class MyTaskViewHolder extends RecyclerView.ViewHolder {
        /**
         * 标题
         */
        private TextView titleView;
        /**
         * 日期
         */
        private TextView dateView;
        /**
         * 状态
         */
        private TextView statusView;
        /**
         * 内容
         */
        private TextView contentView;
        private View rootView;

        private TextView evaluateButton;

        /**
         * Looks up the title, status, content, date and evaluate views once per holder, and
         * bindData reuses them for every row this holder shows.
         */
        public MyTaskViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = (TextView) rootView.findViewById(R.id.title_tv);
            statusView = (TextView) rootView.findViewById(R.id.status);
            contentView = (TextView) rootView.findViewById(R.id.content);
            dateView = (TextView) rootView.findViewById(R.id.date);
            evaluateButton = (TextView) rootView.findViewById(R.id.btn_evaluate);
        }

        /**
         * The status line shows the case's current lane, and the date shows lastStepTime, or empty
         * text if it is missing. Both click listeners are set again on every bind, so they always
         * use the row's current data.
         */
        public void bindData(final FlowCaseDTO data) {
            if (data == null) {
                return;
            }
            titleView.setText(data.getTitle());
            statusView.setText(data.getCurrentLane());
            contentView.setText(data.getContent());
            Timestamp lastStepTime = data.getLastStepTime();
            if (lastStepTime != null) {
                String datestr = DateUtils.formatTime2String(lastStepTime.getTime(), activity);
                dateView.setText(datestr);
            } else {
                dateView.setText("");
            }
            // The evaluate button is always hidden here, so its listener below only runs if
            // something makes the button visible.
            evaluateButton.setVisibility(View.GONE);
            rootView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    Long id = data.getId();
                    // Rows without a usable id do nothing when clicked, even if they have a route
                    // URI.
                    if (id == null || id < 0) {
                        return;
                    }
                    String routeUri = data.getRouteUri();
                    if (!TextUtils.isEmpty(routeUri)) {
                        Router.open(activity, routeUri);
                        return;
                    }
                    // Missing module id and status are sent as 0. needEvaluate is sent as TRUE
                    // whenever the field is non-null, whatever its value.
                    FlowCaseDetailActivity.actionActivityForResult(activity, id, searchType,
                            data.getModuleId() == null ? 0 : data.getModuleId(),
                            data.getStatus() == null ? 0 : data.getStatus(),
                            (data.getNeedEvaluate() == null ? TrueOrFalseFlag.FALSE : TrueOrFalseFlag.TRUE).getCode()
                    );

                }
            });

            evaluateButton.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    Long applyUserId = data.getApplyUserId();
                    Long flowCaseId = data.getId();
                    Long currentNodeId = data.getCurrentNodeId();
                    String description = data.getTitle();
                    String flowNodeName = data.getModuleName();
                    String content = data.getContent();
                    Timestamp lastStepTime = data.getCreateTime();
                    Byte status = data.getStatus();
                    // Uses the creation time, not the last step time, as the time argument, and
                    // opens the screen with the EVALUATE request code.
                    EvaluateTaskActivity.actionActivityForResult(activity, applyUserId, flowCaseId, currentNodeId,
                            description, flowNodeName, content, lastStepTime.getTime(), status, EVALUATE);
                }
            });
        }
    }

    /**
       已处理
     */
    private class TaskDoneViewHolder extends RecyclerView.ViewHolder {
        /**
         * 标题
         */
        private TextView titleView;
        /**
         * 日志内容
         */
        private TextView dateView;
        /**
         * 创建时间
         */
        private TextView statusView;
        /**
         * 内容
         */
        private TextView contentView;
        private View rootView;


        /**
         * Field names don't match the content here: bindData puts the formatted creation time in
         * statusView and the log text in dateView.
         */
        public TaskDoneViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            titleView = (TextView) rootView.findViewById(R.id.title_tv);
            statusView = (TextView) rootView.findViewById(R.id.status);
            contentView = (TextView) rootView.findViewById(R.id.content);
            dateView = (TextView) rootView.findViewById(R.id.date);
        }

        public void bindData(final FlowOperateLogDTO data) {
            if (data == null) {
                return;
            }
            titleView.setText(data.getFlowCaseTitle());
            Timestamp createTime = data.getCreateTime();
            if (createTime != null) {
                String datestr = DateUtils.formatTime2String(createTime.getTime(), activity);
                statusView.setText(datestr);
            } else {
                statusView.setText("");
            }
            // A missing log text becomes a single space, not empty text.
            dateView.setText(data.getLogContent() == null ? " " : data.getLogContent());
            contentView.setText(data.getFlowCaseContent());
            rootView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    // The route URI is checked before the id, so a log row with a route opens it
                    // even when it has no flow case id.
                    String routeUri = data.getRouteUri();
                    if (!TextUtils.isEmpty(routeUri)) {
                        Router.open(activity, routeUri);
                        return;
                    }
                    Long id = data.getFlowCaseId();
                    if (id == null || id < 0) {
                        return;
                    }
                    // Opens the case detail as finished, with evaluation off, using the log's flow
                    // case id.
                    FlowCaseDetailActivity.actionActivityForResult(activity, id, searchType,
                            data.getModuleId() == null ? 0 : data.getModuleId(),
                            FlowCaseStatus.FINISHED.getCode(), TrueOrFalseFlag.FALSE.getCode());
                }
            });
        }
    }

    private AvoidIndexOutOfBoundsExceptionLinearLayoutManager layoutManager;

    /**
     * Linear layout manager that turns off predictive item animations and absorbs index errors
     * during vertical scroll.
     */
    public class AvoidIndexOutOfBoundsExceptionLinearLayoutManager extends LinearLayoutManager {

        public AvoidIndexOutOfBoundsExceptionLinearLayoutManager(Context context) {
            super(context);
        }

        public AvoidIndexOutOfBoundsExceptionLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public AvoidIndexOutOfBoundsExceptionLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public boolean supportsPredictiveItemAnimations() {
            // Returning false skips the pre-layout pass that predictive animations need.
            return false;
        }


        /**
         * If the parent throws IndexOutOfBoundsException, it returns 0, which tells RecyclerView
         * that no distance was scrolled for this step.
         */
        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler,
                                      RecyclerView.State state) {
            try {
                return super.scrollVerticallyBy(dy, recycler, state);
            } catch (IndexOutOfBoundsException e) {
                // 捕获抛出异常避免崩溃
                e.printStackTrace();
            }
            return 0;
        }
    }


    /**
     * Lifecycle hooks for each list request. They are called in the order onBeforeRequest, then
     * onStartRequest once the request is sent, then onEndRequest with the outcome.
     */
    public interface RequestListener {

        void onStartRequest();

        void onBeforeRequest();

        /**
         * EMPTY and SUCCESS depend on whether dataList has rows after the response. ERROR covers
         * API errors and QUIT. CANCEL covers a load-more after the last page.
         */
        enum RequestListenerResult {
            EMPTY,
            SUCCESS,
            ERROR,
            CANCEL
        }

        void onEndRequest(RequestListenerResult requestListenerResult);

    }

}
