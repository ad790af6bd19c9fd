/*
 * Handles the no-step approval workflow buttons whose JSON param carries a nodeType: editing the
 * current form, copying form values into a new submission, withdrawing and resubmitting, and
 * showing the cancellation rules. A click copies the case's ids and title into fields, and the
 * later REST callbacks read those fields, so each click overwrites what the previous one stored.
 * Two requests share this object as their callback and are told apart by id: 1 stops the flow
 * case, 2 looks up the form id for a copy. A successful withdraw goes on to either the form-id
 * lookup or the approval page, depending on whether the case had submitted form values. A
 * completed, failed or quit lookup ends in opening the form submit page.
 */
package com.taltevo.android.vendor.modual.workflow.independent.listener;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.oa.approval.activity.ApprovalActivity;
import com.taltevo.android.oa.approval.activity.ApprovalCancellationRulesActivitiy;
import com.taltevo.android.oa.approval.activity.OAApprovalEditActivity;
import com.taltevo.android.oa.approval.event.RefreshFlowCaseEvent;
import com.taltevo.android.oa.approval.rest.GetFlowFormIdByApprovalIdRequest;
import com.taltevo.android.oa.approval.rest.StopApprovalFlowsRequest;
import com.taltevo.android.oa.approval.view.OAApprovalResubmitPopupWindow;
import com.taltevo.android.oa.punch.bean.PunchFormV2Parameter;
import com.taltevo.android.router.Route;
import com.taltevo.android.router.Router;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.enterpriseApproval.ApprovalFlowIdsCommand;
import com.taltevo.officeauto.rest.enterpriseApproval.GetFlowFormIdByApprovalIdCommand;
import com.taltevo.officeauto.rest.officeauto.enterpriseApproval.EnterpriseApprovalGetFlowFormIdByApprovalIdCommandRestResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.flow.FlowButtonDTO;
import com.taltevo.rest.flow.FlowCaseBriefDTO;
import com.taltevo.rest.flow.FlowCaseDetailDTOV2;
import com.taltevo.rest.flow.FlowStepType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OnOAApprovalWorkflowButtonListener implements BaseOnWorkflowButtonListener, RestCallback {

    /**
     * Captured on each handled click and used afterwards by the popup, the requests and the
     * progress dialog.
     */
    private BaseFragmentActivity activity;
    private Long flowButtonId;
    private Long flowCaseId;
    private Long referId;
    private Long organizationId;
    private Long ownerId;
    /**
     * Filled only by a successful form-id lookup and reset to null before each lookup, so the
     * submit page may receive null.
     */
    private Long formId;
    private Long formValueId;
    private Long stepCount;
    private String title;
    /**
     * Created lazily by showProgress and reused; each REST completion, error or quit dismisses it.
     */
    private ProgressDialog progressDialog;

    private OAApprovalResubmitPopupWindow resubmitPopupWindow;

    /**
     * Does nothing when no dialog has been created yet.
     */
    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Decided per click from formValueId, and read again after a successful withdraw to pick the
     * next step.
     */
    private boolean hasFormValue = false;

    @Override
    public int onWorkflowButtonClick(BaseFragmentActivity activity, FlowButtonDTO buttonDTO, Object object) {
        if (buttonDTO == null)
            return 0;

        if (object == null)
            return 0;

        // Any step type other than NO_STEP returns 0 before any field is touched.
        if (FlowStepType.fromCode(buttonDTO.getFlowStepType()) != FlowStepType.NO_STEP)
            return 0;

        this.activity = activity;

        String param = buttonDTO.getParam();
        Long flowNodeId = buttonDTO.getFlowNodeId();
        String buttonName = buttonDTO.getButtonName();
        this.flowButtonId = buttonDTO.getId();

        // A malformed param is only logged and leaves nodeType null, which returns 0 below.
        String nodeType = null;
        if (!Utils.isNullString(param)) {
            try {
                JSONObject jsonObject = new JSONObject(param);
                nodeType = jsonObject.getString("nodeType");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (Utils.isNullString(nodeType))
            return 0;

        // flowCaseBriefDTO
        if (object instanceof FlowCaseBriefDTO) {
            FlowCaseBriefDTO flowCaseBriefDTO = (FlowCaseBriefDTO) object;
            flowCaseId = flowCaseBriefDTO.getId();
            referId = flowCaseBriefDTO.getReferId();
            organizationId = flowCaseBriefDTO.getOrganizationId();
            ownerId = flowCaseBriefDTO.getOwnerId();
            stepCount = flowCaseBriefDTO.getStepCount();
            title = flowCaseBriefDTO.getTitle();
            formValueId = flowCaseBriefDTO.getFormValueId();
        } else {
            // Any object that is not a FlowCaseBriefDTO is cast to FlowCaseDetailDTOV2; both give
            // the same fields copied here.
            FlowCaseDetailDTOV2 flowCaseDetailDTO = (FlowCaseDetailDTOV2) object;
            flowCaseId = flowCaseDetailDTO.getId();
            referId = flowCaseDetailDTO.getReferId();
            organizationId = flowCaseDetailDTO.getOrganizationId();
            ownerId = flowCaseDetailDTO.getOwnerId();
            stepCount = flowCaseDetailDTO.getStepCount();
            title = flowCaseDetailDTO.getTitle();
            formValueId = flowCaseDetailDTO.getFormValueId();
        }

        // Example: a formValueId of null or 0 gives false, while 57 gives true.
        hasFormValue = formValueId != null && formValueId > 0;

        // formValueId大于0 表示提交过表单
        if (hasFormValue) {

            //修改本次表单：有表单值时不做处理
            if ("APPROVAL_EDIT_CURRENT_FORM".equalsIgnoreCase(nodeType)) {

            } else if ("APPROVAL_COPY_FORM_VALUES".equalsIgnoreCase(nodeType)) {
                // With a submitted form the copy needs the form id first; the submit page opens
                // later from this request's callback.
                getFlowFormIdByApprovalIdRequest();
                //撤销并重新提交
            } else if ("APPROVAL_CANCEL_AND_RESUMBIT".equalsIgnoreCase(nodeType)) {
                showResubmitPopup();
                //显示撤销规则
            } else if ("APPROVAL_SHOW_CANCEL_INFO".equalsIgnoreCase(nodeType)) {
                ApprovalCancellationRulesActivitiy.actionActivity(activity, buttonName);
            }
        } else {
            if ("APPROVAL_EDIT_CURRENT_FORM".equalsIgnoreCase(nodeType)) {
                // All five values must be non-null, otherwise the click does nothing yet still
                // returns -1.
                if (flowButtonId != null && flowCaseId != null && organizationId != null && flowNodeId != null && stepCount != null) {
                    OAApprovalEditActivity.actionActivityForReuslt(10001, this.activity, flowButtonId, buttonName,
                            organizationId, flowCaseId, flowNodeId, stepCount);
                }

            } else if ("APPROVAL_COPY_FORM_VALUES".equalsIgnoreCase(nodeType)) {
                // Without form values the copy opens the approval page directly with request code
                // 10002, the same call made after a withdraw.
                ApprovalActivity.actionActivityForResult(10002, this.activity, ownerId, title, flowCaseId);
            } else if ("APPROVAL_CANCEL_AND_RESUMBIT".equalsIgnoreCase(nodeType)) {
                showResubmitPopup();
            } else if ("APPROVAL_SHOW_CANCEL_INFO".equalsIgnoreCase(nodeType)) {
                ApprovalCancellationRulesActivitiy.actionActivity(activity, buttonName);
            }
        }

        // Reached for any non-empty nodeType, including one that matches none of the four
        // branches.
        return -1;
    }


    /**
     * 撤销并重新提交
     */
    private void showResubmitPopup() {
        if (resubmitPopupWindow == null) {
            resubmitPopupWindow = new OAApprovalResubmitPopupWindow(this.activity);
        }
        // The listener is set again on each call so it works with the fields of the latest click;
        // only a dismissal reporting withdraw starts the stop request.
        resubmitPopupWindow.setOnDismissListener(withdraw -> {
            if (withdraw) {
                showProgress(activity.getString(R.string.withdrawing));
                getStopApprovalFlowsRequest();
            }
        });
        resubmitPopupWindow.show();
    }

    /**
     * Consumes the back key so the progress dialog cannot be closed while a request runs; other
     * keys return false and get their default handling.
     */
    private DialogInterface.OnKeyListener blockBackKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        }
    };

    /**
     * 复制时的表单Id
     */
    public void getFlowFormIdByApprovalIdRequest() {
        showProgress(activity.getString(R.string.loading));
        // Cleared so a form id from an earlier lookup is not sent with this case.
        formId = null;
        GetFlowFormIdByApprovalIdCommand cmd = new GetFlowFormIdByApprovalIdCommand();
        // The lookup is keyed by the case's referId, not by its flow case id.
        cmd.setApprovalId(referId);
        RestRequestBase request = new GetFlowFormIdByApprovalIdRequest(activity, cmd);
        request.setRestCallback(this);
        // Id 2 sends this request's outcome to the form-id branches of the callbacks.
        request.setId(2);
        activity.executeRequest(request.call());
    }

    /**
     * 撤销
     */

    public void getStopApprovalFlowsRequest() {
        // The popup can be dismissed while the activity is finishing; no request is sent then.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        List<Long> ids = new ArrayList<>();
        // Stops only the current case, wrapped in a one-element list.
        ids.add(flowCaseId);
        ApprovalFlowIdsCommand cmd = new ApprovalFlowIdsCommand();
        cmd.setFlowCaseIds(ids);
        RestRequestBase request = new StopApprovalFlowsRequest(this.activity, cmd);
        request.setRestCallback(this);
        // Id 1 sends this request's outcome to the withdraw branches of the callbacks.
        request.setId(1);
        this.activity.executeRequest(request.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Dismissed first for both ids; when a lookup follows a withdraw, it shows its own loading
        // dialog.
        hideProgressDialog();
        if (request.getId() == 1) {
            ToastManager.showToastShort(activity, R.string.withdraw_success);
            // Posted after a successful stop so subscribers can reload this case; a failed stop
            // posts it too.
            EventBus.getDefault().post(new RefreshFlowCaseEvent(flowCaseId));
            // A case with submitted values needs its form id before resubmitting; otherwise the
            // approval page opens with request code 10002.
            if (hasFormValue) {
                getFlowFormIdByApprovalIdRequest();
            } else {
                ApprovalActivity.actionActivityForResult(10002, this.activity, ownerId, title, flowCaseId);
            }

        } else if (request.getId() == 2) {
            // For any other response type, formId stays null and the submit page opens with
            // formValueId alone, as it does after a failed lookup.
            if (response instanceof EnterpriseApprovalGetFlowFormIdByApprovalIdCommandRestResponse) {
                formId = ((EnterpriseApprovalGetFlowFormIdByApprovalIdCommandRestResponse) response).getResponse().getFormId();
            }
            openFormSubmitPage();
        }
        return true;
    }

    /**
     * 打开表单提交界面
     */
    private void openFormSubmitPage() {
        PunchFormV2Parameter parameter = new PunchFormV2Parameter();
        // sourceId is left unset when the case has no owner id.
        if (ownerId != null) {
            parameter.setSourceId(ownerId);
        }
        // formId may be null here after a failed or unexpected lookup; the other values come from
        // the last handled click.
        Router.open(new Route.Builder(activity)
                .path("zl://form/second/submit")
                .withParam("formId", formId)
                .withParam("formValueId", formValueId)
                .withParam("title", title)
                .withParam("flowButtonId", flowButtonId)
                .withParam("businessData", GsonHelper.toJson(parameter))
                .build());
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {

        hideProgressDialog();
        if (request.getId() == 1) {
            // The server's error text is shown through the application context, and the case is
            // refreshed even though the withdraw failed; no resubmit step follows.
            ToastManager.showToastShort(ModuleApplication.getContext(), errorDescription);
            EventBus.getDefault().post(new RefreshFlowCaseEvent(flowCaseId));
        } else if (request.getId() == 2) {
            // A failed lookup still opens the submit page, only without a form id.
            openFormSubmitPage();
        }

        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        // Only the QUIT state is acted on; every other state is ignored.
        switch (restState) {
            case QUIT:
                hideProgressDialog();
                if (request.getId() == 1) {
                    // Unlike onRestError, a quit stop request posts no refresh event.
                    ToastManager.showToastShort(ModuleApplication.getContext(), R.string.network_abnormal);
                } else if (request.getId() == 2) {
                    openFormSubmitPage();
                }

                break;
            default:
                break;
        }
    }

    public void showProgress(String message) {

        // A null message or a missing or finishing activity skips the dialog entirely.
        if (activity == null || message == null || activity.isFinishing())
            return;
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this.activity);
        }
        progressDialog.setMessage(message);
        // Together with blockBackKeyListener, neither touches outside nor the back key can close
        // the dialog.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(blockBackKeyListener);
        progressDialog.show();
    }
}
