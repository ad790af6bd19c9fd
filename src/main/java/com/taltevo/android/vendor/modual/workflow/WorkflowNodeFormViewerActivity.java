/*
 * Shows the read-only form values recorded for one workflow node event. onCreate reads
 * flowEventLogId and verticalMode, sets the title, a FormLayoutController and a UiProgress over
 * the scroll content, then sends a GetFormValueByNodeTrackRequest. The activity is its own
 * RestCallback: a response inflates the form through the controller into formContainer, an error
 * switches the progress view, and UiProgress retry callbacks resend the same request.
 */
package com.taltevo.android.vendor.modual.workflow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.workflow.rest.GetFormValueByNodeTrackRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.flow.GetFormValueByNodeTrackCommand;
import com.taltevo.rest.flow.GetFormValueByNodeTrackRestResponse;

public class WorkflowNodeFormViewerActivity extends BaseFragmentActivity implements RestCallback, UiProgress.Callback {

    private FrameLayout rootLayout;
    private ScrollView contentScroll;
    private LinearLayout formContainer;

    private FormLayoutController layoutController;
    private UiProgress progress;
    private Long flowEventLogId;
    private boolean verticalMode;

    public static void actionActivity(Context context, String title, Long flowEventLogId, Boolean verticalMode) {
        Intent intent = new Intent(context, WorkflowNodeFormViewerActivity.class);
        if (!Utils.isNullString(title)) {
            intent.putExtra("displayName", title);
        }
        // Null or blank arguments are left out of the intent, so parseArguments falls back to
        // flowEventLogId 0 and vertical mode true.
        if (flowEventLogId != null) {
            intent.putExtra("flowEventLogId", flowEventLogId);
        }
        if (verticalMode != null) {
            intent.putExtra("verticalMode", verticalMode);
        }
        context.startActivity(intent);
    }

    /**
     * Builds a fresh command with the current id on each call; runs from onCreate and from both
     * retry callbacks.
     */
    private void loadFormValue() {

        //
        // send request to server to get data for initializing.
        //
        GetFormValueByNodeTrackCommand cmd = new GetFormValueByNodeTrackCommand();
        cmd.setFlowEventLogId(flowEventLogId);
        GetFormValueByNodeTrackRequest request = new GetFormValueByNodeTrackRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void parseArguments() {

        Intent intent = getIntent();
        if (intent != null) {
            // getLongExtra returns a primitive with default 0, so flowEventLogId is 0 rather than
            // null when the extra is absent.
            flowEventLogId = intent.getLongExtra("flowEventLogId", 0);
            verticalMode = intent.getBooleanExtra("verticalMode", true);
        }
    }

    private void initViews() {

        if (Utils.isNullString(displayName)) {
            setTitle(getString(R.string.flow_case_preview_form));
        }else {
            setTitle(displayName);
        }
        
        // Created before the request is sent, because onRestComplete and onDestroy both use it.
        layoutController = new FormLayoutController(this, null);

        rootLayout = (FrameLayout) findViewById(R.id.layout_root);
        contentScroll = (ScrollView) findViewById(R.id.layout_content);
        formContainer = (LinearLayout) findViewById(R.id.layout_form_container);

        progress = new UiProgress(this, this);
        // Progress overlays rootLayout and toggles contentScroll, starting in the loading state
        // until the request reports back.
        progress.attach(rootLayout, contentScroll);
        progress.loading();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_workflow_form_viewer);
        parseArguments();
        initViews();
        loadFormValue();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the form controller after the base teardown.
        layoutController.onDestroy();
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Loading is marked successful before inflating; a null response leaves the container
        // empty. The form is built non-editable, with vertical layout as given by the intent.
        progress.loadingSuccess();
        GetFormValueByNodeTrackRestResponse cmdResp = (GetFormValueByNodeTrackRestResponse) response;
        if (cmdResp != null) {
            FormLayoutController.Config config = new FormLayoutController.Config();
            config.isEditMode = false;
            config.isVerticalViewer = verticalMode;
            View formLayout = layoutController.inflateLayout(cmdResp.getResponse(), config);
            formContainer.addView(formLayout);
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        progress.error();
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        // Maps request state to the progress view: RUNNING shows loading, QUIT shows
        // network-blocked, IDEL shows success; other states change nothing.
        switch (restState) {
            case RUNNING:
                progress.loading();
                break;
            case QUIT:
                progress.networkblocked();
                break;
            case IDEL:
                progress.loadingSuccess();
                break;
        }
    }

    @Override
    public void todoAfterError() {
        loadFormValue();
    }

    @Override
    public void todoAfterNetworkBlocked() {
        loadFormValue();
    }

    @Override
    public void todoAfterEmpty() {

    }
}
