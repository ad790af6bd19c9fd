/*
 * Lists the report templates of one organization and sends each row action either to the template
 * edit screen or to a new report form. Loading always goes through reload, which shows progress
 * and sends the list request for the organization. The RestCallback methods then switch the
 * UiProgress between the loaded, empty, error and network-blocked states. Each retry hook and the
 * model event simply call reload again, so the whole list is fetched anew each time.
 */
package com.taltevo.android.oa.workreport.activity;

import android.content.Intent;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.workreport.adapter.WorkReportModelAdapter;
import com.taltevo.android.oa.workreport.event.WorkReportModelEvent;
import com.taltevo.android.oa.workreport.fragment.WorkReportFormV2EditFragment;
import com.taltevo.android.oa.workreport.rest.ListUserReportTemplatesRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.officeauto.workReport.WorkReportListUserReportTemplatesRestResponse;
import com.taltevo.officeauto.rest.workReport.ListUserReportTemplatesCommand;
import com.taltevo.officeauto.rest.workReport.UserReportTemplateSimpleDTO;
import com.taltevo.rest.RestResponseBase;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * The user's report templates in an organization: a row starts a report from its template, Edit and Update
 * open the template's edit screen, the bar's action adds one. The list reloads when a template is saved or
 * deleted (WorkReportModelEvent).
 */
public class WorkReportModelActivity extends BaseFragmentActivity implements RestCallback, UiProgress.Callback,
        WorkReportModelAdapter.OnItemClickListener {

    /**
     * The add, edit and update launches all use the same request code, so a result cannot tell
     * which of them returned.
     */
    private static final int REQUEST_EDIT_MODEL = 1;

    /**
     * This is set when the activity is built, from the workbench's current organization; onCreate
     * keeps it only when the intent has no "organizationId" extra.
     */
    private long organizationId = WorkbenchHelper.getOrgId();
    private WorkReportModelAdapter adapter;
    private UiProgress progress;

    /**
     * Opens the report models of the organization.
     */
    public static void actionActivity(Context context, long organizationId) {
        Intent intent = new Intent(context, WorkReportModelActivity.class);
        intent.putExtra("organizationId", organizationId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workreport_model);
        setTitle(getString(R.string.workreport_model_settings));
        organizationId = getIntent().getLongExtra("organizationId", organizationId);

        RecyclerView recyclerView = findViewById(R.id.rv_workreport_model);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WorkReportModelAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        // UiProgress covers the list inside the container with its loading, empty and error
        // states. reload must come after this line because it calls progress.loading().
        progress = new UiProgress(this, this);
        progress.attach((FrameLayout) findViewById(R.id.fl_model_container), recyclerView);
        reload();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_workreport_model_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_add_model) {
            // A null template opens the edit screen to add one.
            WorkReportModelEditActivity.actionActivityForResult(this, organizationId, null, REQUEST_EDIT_MODEL);
            return true;
        }
        // Other menu items are left to the base class.
        return super.onOptionsItemMildSelected(item);
    }

    /**
     * Reloads the list after a template was saved or deleted.
     */
    @Subscribe
    public void workReportModelEvent(WorkReportModelEvent event) {
        // The whole list is fetched again rather than patching the one template that changed.
        reload();
    }

    private void reload() {
        progress.loading();
        ListUserReportTemplatesCommand cmd = new ListUserReportTemplatesCommand();
        cmd.setOrganizationId(organizationId);
        RestRequestBase request = new ListUserReportTemplatesRequest(this, cmd);
        // This is the only request this screen sends, and the callbacks below do not check the id.
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    @Override
    public void onSelectModel(UserReportTemplateSimpleDTO model) {
        // A report from the template, opened as the report list opens a report to write.
        Bundle bundle = WorkReportFormV2EditFragment.getBundle(organizationId, model.getId(), model.getReportId(), null, model.getReportName());
        FragmentLaunch.launch(this, WorkReportFormV2EditFragment.class.getName(), bundle);
    }

    @Override
    public void onEditModel(UserReportTemplateSimpleDTO model) {
        WorkReportModelEditActivity.actionActivityForResult(this, organizationId, model, REQUEST_EDIT_MODEL);
    }

    @Override
    public void onUpdateModel(UserReportTemplateSimpleDTO model) {
        WorkReportModelEditActivity.actionActivityForResult(this, organizationId, model, REQUEST_EDIT_MODEL);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The cast holds because reload is the only place that sends a request, and it always
        // sends this list request.
        List<UserReportTemplateSimpleDTO> models = ((WorkReportListUserReportTemplatesRestResponse) response).getResponse();
        adapter.setList(models);
        // Emptiness is judged by the adapter's count, which is also 0 for a null list, so a null
        // response shows the empty page.
        if (adapter.getItemCount() == 0) {
            progress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, getString(R.string.workreport_model_empty), null);
        } else {
            progress.loadingSuccess();
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        progress.error(R.drawable.uikit_blankpage_no_wifi_icon, getString(R.string.workreport_request_error),
                getString(R.string.workreport_request_retry));
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Only the QUIT state is acted on; other states leave the current progress view as it is.
        if (state == RestRequestBase.RestState.QUIT) {
            progress.networkblocked();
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
}
