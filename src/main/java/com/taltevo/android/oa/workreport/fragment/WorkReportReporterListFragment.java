/*
 * Shows the organization's submitted work report values as a paged list with pull-to-refresh and
 * load-more. loadDisplayName resolves the organization id from the host activity's intent, builds
 * the views, wires the listeners, sends the first request and registers this fragment on the
 * EventBus. Responses come back through the RestCallback methods. Each one stores the server's
 * next page offset, replaces or appends the adapter data, and switches the UiProgress overlay
 * between loading, empty, error and content. EventBus events can push a whole page, remove a
 * deleted report or trigger a reload, and every retry from the overlay goes through reload, which
 * clears the offset.
 */
package com.taltevo.android.oa.workreport.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.base.ui.OABaseFragment;
import com.taltevo.android.oa.workreport.activity.WorkReportDetailActivity;
import com.taltevo.android.oa.workreport.adapter.WorkReportReporterListAdapter;
import com.taltevo.android.oa.workreport.event.WorkReportDelectedEvent;
import com.taltevo.android.oa.workreport.event.WorkReportListDataEvent;
import com.taltevo.android.oa.workreport.event.WorkReportWriteReportEvent;
import com.taltevo.android.oa.workreport.rest.ListSubmittedWorkReportsValRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.officeauto.workReport.WorkReportListSubmittedWorkReportsValRestResponse;
import com.taltevo.officeauto.rest.workReport.ListWorkReportsValCommand;
import com.taltevo.officeauto.rest.workReport.ListWorkReportsValResponse;
import com.taltevo.officeauto.rest.workReport.WorkReportValDTO;
import com.taltevo.rest.RestResponseBase;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WorkReportReporterListFragment extends OABaseFragment
        implements WorkReportReporterListAdapter.OnWorkReportReporterListItemClickListener, RestCallback,
        UiProgress.Callback, OnRefreshListener, OnRefreshLoadMoreListener {

    private FrameLayout container;
    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private WorkReportReporterListAdapter adapter;

    private UiProgress progress;

    private Activity activity;

    /**
     * Paging cursor. Null means the first page is requested next. After each response it holds the
     * server's next offset, and it stays null once the last page is reached. Requests, item clicks
     * and event-pushed pages all read or overwrite it.
     */
    private Integer pageOffset;
    /**
     * Starts from the workbench's organization; parseArgument replaces it only with a positive
     * "organizationId" extra.
     */
    private long orgId = WorkbenchHelper.getOrgId();
    private int pageSize = 20;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Only builds the query from the current orgId, pageOffset and pageSize and sends nothing. The
     * item click reuses it to hand the next-page query on to the detail screen.
     */
    private ListWorkReportsValCommand fetchDataIfReady() {
        ListWorkReportsValCommand cmd = new ListWorkReportsValCommand();
        cmd.setOwnerType("EhOrganizations");
        cmd.setOwnerId(orgId);
        cmd.setPageOffset(pageOffset);
        cmd.setPageSize(pageSize);
        return cmd;
    }

    private void loadData(){
        listSubmittedWorkReportsVal();
    }

    private void bindListeners() {
        // Needs initViews to have run first, since the adapter and refreshLayout are created or
        // found there.
        adapter.setOnWorkReportReciverListItemClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    private void initViews() {
        container = findViewById(R.id.container);
        refreshLayout = findViewById(R.id.srl_workreport_refresh);
        coordinatorLayout = findViewById(R.id.content_container);
        recyclerView = findViewById(R.id.rv_workreport_reporter_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new WorkReportReporterListAdapter();
        recyclerView.setAdapter(adapter);
        progress = new UiProgress(activity, this);
        progress.attach(container, coordinatorLayout);
        // The loading overlay covers the list until the first response or error replaces it.
        progress.loading();
    }

    /**
     * Must run before initViews, which passes activity to the layout manager and UiProgress. A
     * missing or non-positive extra keeps the default: an extra of 0 reads as 0L, fails the > 0
     * test, and orgId stays as WorkbenchHelper gave it.
     */
    private void parseArgument() {
        activity = getActivity();
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            long orgId = bundle.getLong("organizationId", 0L);
            this.orgId = (orgId > 0) ? orgId : this.orgId;
        }
    }

    /**
     * The order matters: arguments, then views, then listeners that need those views, then the
     * request whose callbacks touch them.
     */
    @Override
    protected void loadDisplayName() {
        parseArgument();
        initViews();
        bindListeners();
        loadData();
        // The check prevents a second registration if this runs again while still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Only type 2 events are handled, the same number passed as the last argument to
     * WorkReportDetailActivity.actionActivity in the item click. The event's offset becomes the
     * cursor and its list replaces the adapter contents entirely; other types are ignored.
     */
    @Subscribe
    public void getWorkReportListDataEvent(WorkReportListDataEvent event){
        List<WorkReportValDTO> list = event.getList();
        switch (event.getType()) {
            case 2:
                pageOffset = event.getmPageOffset();

                // A null offset means no further pages, so the footer switches to its no-more-data
                // state.
                if (pageOffset == null) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    refreshLayout.finishLoadMore();
                }

                adapter.setData(list,true);
                adapter.notifyDataSetChanged();

                if (adapter.getItemCount() == 0) {
                    progress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, getString(R.string.load_data_empty_default), null);
                } else {
                    progress.loadingSuccess();
                }
                break;
            default:
                break;
        }
    }

    public void listSubmittedWorkReportsVal() {
        ListWorkReportsValCommand cmd = fetchDataIfReady();
        RestRequestBase request = new ListSubmittedWorkReportsValRequest(ModuleApplication.getContext(), cmd);
        // Id 1 is the value every callback checks before touching the views.
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
       // Inflating with a null parent means the layout's root layout params are not resolved
       // against a container.
       return inflater.inflate(R.layout.fragment_workreport_reporter_list,null);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here keeps events from reaching views that are being torn down;
        // loadDisplayName registers again when needed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Continues from the stored pageOffset, which the command captures when it is built.
        listSubmittedWorkReportsVal();
    }

    @Override
    public void onOnWorkReportReporterListItemClick(View view, int position) {
        List<WorkReportValDTO> data = adapter.getData();
        WorkReportValDTO dto = adapter.getItem(position);

        if (dto != null) {
            ListWorkReportsValCommand cmd = null;
            // The next-page query is passed only while more pages exist; on the last page the
            // detail screen receives null.
            if (pageOffset != null) { // 有下一页
                cmd = fetchDataIfReady();
            }
            WorkReportDetailActivity.actionActivity(activity, orgId, dto, data, cmd, 2);
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Clearing the cursor makes the response replace the list, because onRestComplete derives
        // isReplace from the offset sent.
        pageOffset = null;
        listSubmittedWorkReportsVal();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (request.getId() == 1) {
            refreshLayout.finishRefresh();
            ListWorkReportsValResponse res = ((WorkReportListSubmittedWorkReportsValRestResponse) response).getResponse();
            // The offset is read from the command actually sent, not from the field, which may
            // have changed since. For example, a refresh sends null, so the list is replaced; a
            // load-more sends 20, so the page is appended.
            Integer paginationAnchor = ((ListWorkReportsValCommand)request.getCommand()).getPageOffset();
            boolean isReplace = paginationAnchor == null ? true : false;
            // 加空判断
            if (res == null) {
                // pageOffset is left as it was; the load-more footer is finished.
                refreshLayout.finishLoadMore();
                progress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, getString(R.string.load_data_empty_default), null);
                return true;
            }

            // The server's next offset becomes the cursor; null marks the end of the list.
            pageOffset = res.getNextPageOffset();
            if (pageOffset == null) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }

            List<WorkReportValDTO> list = res.getReportVals();
            adapter.setData(list, isReplace);
            adapter.notifyDataSetChanged();

            // The emptiness check runs after the merge, so an empty appended page still leaves
            // earlier items on screen.
            if (adapter.getItemCount() == 0) {
                progress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, getString(R.string.load_data_empty_default), null);
            } else {
                progress.loadingSuccess();
            }

        }
        // The callback is detached after every response, whatever its id.
        request.setRestCallback(null);
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        if (request.getId() == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            progress.error(R.drawable.uikit_blankpage_no_wifi_icon, getResources().getString(R.string.workreport_request_error),
                    getResources().getString(R.string.workreport_request_retry));
        }
        request.setRestCallback(null);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            // A request that quits is handled like an error: the spinners stop and the retry
            // overlay is shown.
            case QUIT:
                if (request.getId() == 1) {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    progress.error(R.drawable.uikit_blankpage_no_wifi_icon, getResources().getString(R.string.workreport_request_error),
                            getResources().getString(R.string.workreport_request_retry));
                }
                request.setRestCallback(null);
                break;
            default:
                break;
        }
    }

    /**
     * This runs on the main thread. The list refreshes only when removeReport returns non-null,
     * which happens when a matching report was removed. If the list is then empty, the default
     * empty overlay is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkReportDelectedEvent(WorkReportDelectedEvent event) {
        long reportId = event.getReportId();
        long reportValId = event.getReportValId();
        if(adapter.removeReport(reportId,reportValId) != null){
            if (adapter.getItemCount() == 0) {
                progress.loadingSuccessButEmpty();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A newly written report triggers a reload of the list from the first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWorkReportWriteReportEvent(WorkReportWriteReportEvent event){
        reload();
    }

    @Override
    public void todoAfterEmpty() {
        reload();
    }

    @Override
    public void todoAfterError() {
        reload();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        reload();
    }


    /**
     * Shows the loading overlay, then takes the refresh path, which resets pageOffset before
     * sending.
     */
    public void reload() {
        progress.loading();
        onRefresh(refreshLayout);
    }
}
