/*
 * Shows an approval form, either at once or after two chained REST calls. With no extras, or with
 * a flowCaseId of 0, onCreate returns before it requests or shows anything. In copy mode, onCreate
 * fetches the flow case detail. That reply's referId becomes the approval id of a second request
 * for the form id, and its formValueId waits in a field until the second reply arrives. The form
 * is then shown with formId, formValueId, displayName and a businessData JSON that carries the
 * owner as sourceId. Any error or QUIT state in either call hides the progress and finishes the
 * screen.
 */
package com.taltevo.android.oa.approval.activity;

import android.os.Bundle;
import android.content.Intent;
import android.app.Activity;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.approval.event.AttachmentUploadSuccessEvent;
import com.taltevo.android.oa.approval.fragment.ApprovalFormFragment;
import com.taltevo.android.oa.approval.rest.GetFlowFormIdByApprovalIdRequest;
import com.taltevo.android.oa.punch.bean.PunchFormV2Parameter;
import com.taltevo.android.vendor.modual.workflow.rest.GetFlowCaseDetailByIdV2Request;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.enterpriseApproval.GetFlowFormIdByApprovalIdCommand;
import com.taltevo.officeauto.rest.officeauto.enterpriseApproval.EnterpriseApprovalGetFlowFormIdByApprovalIdCommandRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.flow.FlowCaseDetailDTOV2;
import com.taltevo.rest.flow.GetFlowCaseDetailByIdV2Command;
import com.taltevo.rest.flow.GetFlowCaseDetailByIdV2RestResponse;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The approval form screen. With a flowCaseId it shows that case's current node form (a service
 * case's form step); started to copy a case's form values, it looks up the case's approval form
 * (the case's referId, then its form id) and shows it filled with the case's form values
 * (its formValueId) to change and send again, for the case's
 * owner. The form shows over this screen, and a form sent sets the result OK (see
 * ApprovalFormFragment).
 */
public class ApprovalActivity extends BaseFragmentActivity implements RestCallback {

    /**
     * Boolean extra that selects copy mode; only the five-argument actionActivityForResult sets
     * it.
     */
    private static final String KEY_COPY_FORM_VALUES = "copyFormValues";
    /**
     * Ids that onRestComplete uses to tell the two chained calls apart; each id must match the
     * request type it is cast against.
     */
    private static final int REST_FLOW_CASE = 1;
    private static final int REST_FORM_ID = 2;

    private AttachmentUploadSuccessEvent lastAttachmentUploadSuccessEvent;
    /**
     * Written in the first callback and read in the second, so it depends on the flow case reply
     * arriving before the form id reply; null when the case or its formValueId is null, and then
     * no formValueId argument is passed.
     */
    private Long copiedFormValueId;

    /**
     * Opens the approval form screen with the form's arguments, for a result.
     */
    public static void actionActivityForResult(int requestCode, Activity activity, Bundle bundle) {
        Intent intent = new Intent(activity, ApprovalActivity.class);
        // onCreate reads flowCaseId and the copy-mode flag from these extras; without a nonzero
        // flowCaseId the screen opens with no form.
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the approval form of ownerId prefilled from the flow case flowCaseId, for a result.
     */
    public static void actionActivityForResult(int requestCode, Activity activity, Long ownerId, String title, Long flowCaseId) {
        Bundle bundle = new Bundle();
        // A null owner is stored as 0, which onRestComplete reads as no owner, so sourceId stays
        // unset.
        bundle.putLong("ownerId", ownerId == null ? 0L : ownerId);
        bundle.putString("displayName", title);
        // A null flowCaseId becomes 0, which makes onCreate return early, so the copy request is
        // never sent.
        bundle.putLong("flowCaseId", flowCaseId == null ? 0L : flowCaseId);
        bundle.putBoolean(KEY_COPY_FORM_VALUES, true);
        actionActivityForResult(requestCode, activity, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Returning here leaves the screen open but empty, because no form panel is shown to
        // finish it.
        if (extras == null || extras.getLong("flowCaseId") == 0) {
            return;
        }
        // In copy mode the case is fetched first; otherwise the extras go straight to the form as
        // its arguments.
        if (extras.getBoolean(KEY_COPY_FORM_VALUES)) {
            GetFlowCaseDetailByIdV2Command command = new GetFlowCaseDetailByIdV2Command();
            command.setFlowCaseId(extras.getLong("flowCaseId"));
            RestRequestBase request = new GetFlowCaseDetailByIdV2Request(this, command);
            request.setId(REST_FLOW_CASE);
            request.setRestCallback(this);
            // This progress spans both calls and is hidden only when the form id arrives, on an
            // error, or on QUIT.
            showProgress();
            executeRequest(request.call());
        } else {
            ApprovalFormFragment.show(this, extras);
        }
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (request.getId() == REST_FLOW_CASE) {
            FlowCaseDetailDTOV2 flowCase = ((GetFlowCaseDetailByIdV2RestResponse) response).getResponse();
            GetFlowFormIdByApprovalIdCommand command = new GetFlowFormIdByApprovalIdCommand();
            // A null flowCase still sends the second request, with a null approval id.
            command.setApprovalId(flowCase == null ? null : flowCase.getReferId());
            copiedFormValueId = flowCase == null ? null : flowCase.getFormValueId();
            RestRequestBase formIdRequest = new GetFlowFormIdByApprovalIdRequest(this, command);
            formIdRequest.setId(REST_FORM_ID);
            formIdRequest.setRestCallback(this);
            // The progress is not hidden here, because the second call is still running.
            executeRequest(formIdRequest.call());
        } else if (request.getId() == REST_FORM_ID) {
            hideProgress();
            Bundle args = new Bundle();
            EnterpriseApprovalGetFlowFormIdByApprovalIdCommandRestResponse formIdResponse = (EnterpriseApprovalGetFlowFormIdByApprovalIdCommandRestResponse) response;
            // formId is put only when the reply carries one; otherwise the form arguments have no
            // formId.
            if (formIdResponse.getResponse() != null && formIdResponse.getResponse().getFormId() != null) {
                args.putLong("formId", formIdResponse.getResponse().getFormId());
            }
            if (copiedFormValueId != null) {
                args.putLong("formValueId", copiedFormValueId);
            }
            args.putString("displayName", getIntent().getStringExtra("displayName"));
            PunchFormV2Parameter parameter = new PunchFormV2Parameter();
            // The default of 0 also covers a null ownerId from the launcher, for example null
            // becomes 0 and sourceId stays unset.
            long ownerId = getIntent().getLongExtra("ownerId", 0L);
            if (ownerId != 0) {
                parameter.setSourceId(ownerId);
            }
            args.putString("businessData", GsonHelper.toJson(parameter));
            ApprovalFormFragment.show(this, args);
        }
        // Every response is reported as handled.
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // An error in either call closes the screen without showing a form.
        hideProgress();
        finish();
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // A request that quits also closes the screen, as an error does.
        if (state == RestRequestBase.RestState.QUIT) {
            hideProgress();
            finish();
        }
    }

    /**
     * Keeps the event as the latest one received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttachmentUploadSuccess(AttachmentUploadSuccessEvent event) {
        lastAttachmentUploadSuccessEvent = event;
    }
}
