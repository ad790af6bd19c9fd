/*
 * Lists the organization's active work reports as a paged list with pull-to-refresh and load-more,
 * paged by an anchor that the server returns. loadDisplayName resolves the organization id, builds
 * the views, wires the listeners and sends the first request. onRestComplete stores the next
 * anchor, replaces or appends the adapter data, and reads the form module version. That version
 * sets formV2 and refreshes the options menu, whose template entry opens WorkReportModelActivity
 * only when formV2 is true. Tapping a row launches WorkReportFormV2EditFragment for that report.
 */
package com.taltevo.android.oa.workreport.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.base.ui.OABaseFragment;
import com.taltevo.android.oa.workreport.activity.WorkReportModelActivity;
import com.taltevo.android.oa.workreport.adapter.WorkReportTableListAdapter;
import com.taltevo.android.oa.workreport.rest.ListActiveWorkReportsRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.officeauto.workReport.WorkReportListActiveWorkReportsRestResponse;
import com.taltevo.officeauto.rest.workReport.ListWorkReportsCommand;
import com.taltevo.officeauto.rest.workReport.ListWorkReportsResponse;
import com.taltevo.officeauto.rest.workReport.WorkReportDTO;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.generalformv2.GeneralFormModuleVersion;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

public class WorkReportTableListFragment extends OABaseFragment
        implements WorkReportTableListAdapter.OnWorkReportTableListItemClickListener,
        RestCallback, UiProgress.Callback, OnRefreshLoadMoreListener {

    private FrameLayout container;
    private SmartRefreshLayout refreshLayout;

    private RecyclerView recyclerView;

    private WorkReportTableListAdapter adapter;

    private UiProgress progress;

    private Activity activity;

    /**
     * Null means the first page is requested next; otherwise it holds the anchor the server
     * returned for the following page.
     */
    private Long pageAnchor;
    private long orgId = WorkbenchHelper.getOrgId();

    private CoordinatorLayout coordinatorLayout;

    /**
     * Stays false until a response arrives, so the template menu entry starts hidden.
     */
    private boolean formV2 = false;

    /**
     * Sends the request directly; the query is built inside listActiveWorkReports from the current
     * fields.
     */
    private void fetchDataIfReady() {
        listActiveWorkReports();
    }

    private void bindListeners() {
        adapter.setOnWorkReportTableListItemClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(this);
    }

    private void initViews() {
        container = findViewById(R.id.container);
        refreshLayout = findViewById(R.id.srl_workreport_refresh);
        coordinatorLayout = findViewById(R.id.content_container);
        recyclerView = findViewById(R.id.rv_workreport_table_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new WorkReportTableListAdapter();
        recyclerView.setAdapter(adapter);
        progress = new UiProgress(activity, this);
        progress.attach(container, coordinatorLayout);
        progress.loading();
    }

    private void parseArgument() {
        activity = getActivity();
        Bundle bundle = activity.getIntent().getExtras();
        if (bundle != null) {
            long orgId = bundle.getLong("organizationId", 0L);
            this.orgId = (orgId > 0) ? orgId : this.orgId;
        }
    }

    /**
     * Same order as elsewhere: arguments, then views, then listeners on those views, then the
     * first request.
     */
    @Override
    protected void loadDisplayName() {
        parseArgument();
        initViews();
        bindListeners();
        fetchDataIfReady();
    }

    public void listActiveWorkReports() {
        ListWorkReportsCommand cmd = new ListWorkReportsCommand();
        cmd.setOwnerType("EhOrganizations");
        cmd.setOwnerId(orgId);
        // A fixed module id is sent with every listing request.
        cmd.setModuleId(54000L);
        // A null anchor asks for the first page, which onRestComplete treats as a replace.
        cmd.setPageAnchor(pageAnchor);
        RestRequestBase request = new ListActiveWorkReportsRequest(ModuleApplication.getContext(), cmd);
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_workreport_model, menu);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_workreport_table_list, null);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        listActiveWorkReports();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_workreport_model) {
            // Without a context, the item falls through to the default handling and no screen is
            // launched.
            if (getContext() == null) {
                return super.onOptionsItemSelected(item);
            }
            WorkReportModelActivity.actionActivity(getContext(), orgId);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // 需要根据服务端是否为 formV2 来显示或隐藏模板设置入口
        MenuItem item = menu.findItem(R.id.menu_action_workreport_model);
        // formV2 is set in onRestComplete, and the invalidateOptionsMenu call there makes this run
        // again with the new value.
        item.setVisible(formV2);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        pageAnchor = null;
        listActiveWorkReports();
    }


    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (request.getId() == 1) {
            refreshLayout.finishRefresh();
            ListWorkReportsResponse res = ((WorkReportListActiveWorkReportsRestResponse) response).getResponse();
            // As in a refresh, a null anchor on the sent command replaces the list; a non-null
            // anchor appends.
            Long paginationAnchor = ((ListWorkReportsCommand)request.getCommand()).getPageAnchor();
            boolean isReplace = paginationAnchor == null ? true : false;
            // The returned anchor drives the footer: null shows no-more-data, anything else just
            // ends the load-more.
            pageAnchor = res.getNextPageAnchor();
            if (pageAnchor == null) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
            List<WorkReportDTO> list = res.getReports();
            // Every response, load-more pages included, recomputes formV2 from the server's form
            // model version; it is true only for GENERAL_FORM_V2.
            GeneralFormModuleVersion formModuleVersion = GeneralFormModuleVersion.fromCode(res.getFormModelversion());
            formV2 = GeneralFormModuleVersion.GENERAL_FORM_V2.equals(formModuleVersion);
            // The null check skips the menu refresh when the fragment has no activity reference.
            if(activity != null){
                // 根据服务端是否为 formV2 刷新菜单，显示或隐藏模板设置入口
                activity.invalidateOptionsMenu();
            }

            adapter.setData(list, isReplace);
            adapter.notifyDataSetChanged();

            if (adapter.getItemCount() == 0) {
                // The empty state uses its own message, distinct from the generic empty text.
                progress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, getString(R.string.oa_report_no_report_write), null);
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
            case QUIT:
                // Quitting is treated like an error: the spinners stop and the retry overlay is
                // shown.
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

    @Override
    public void onWorkReportTableListItemClick(View view, int position) {

        // Only a non-null item opens the editor.
        WorkReportDTO dto = adapter.getItem(position);

        if(dto != null){
            // The bundle carries the organization, report id and report name; the other two
            // arguments are passed as null.
            Bundle bundle = WorkReportFormV2EditFragment.getBundle(orgId, null, dto.getReportId(), null, dto.getReportName());
            FragmentLaunch.launch(activity, WorkReportFormV2EditFragment.class.getName(), bundle);
        }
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
     * Shows the loading overlay, then takes the refresh path, which clears pageAnchor so the list
     * is replaced.
     */
    public void reload() {
        progress.loading();
        onRefresh(refreshLayout);
    }
}
