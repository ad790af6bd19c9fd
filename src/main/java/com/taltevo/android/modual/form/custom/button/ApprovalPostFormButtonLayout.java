/*
 * Supplies the submit button for general approval forms and posts the form values itself as an
 * enterprise approval request. The constructor parses the JSON form parameter for its source id,
 * and a button click only asks the host callback to submit. When postGeneralFormValues is called
 * it wraps the command and sends it with this object as the RestCallback, so onRestStateChanged
 * drives the progress dialog and button state while the request runs. onRestError shows the server
 * message, and onRestComplete opens the created workflow's detail screen and finishes the activity
 * with RESULT_OK.
 */
package com.taltevo.android.modual.form.custom.button;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.custom.ActivityCallback;
import com.taltevo.android.oa.approval.rest.OAPostGeneralFormValuesRequest;
import com.taltevo.android.oa.punch.bean.PunchFormV2Parameter;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitButton;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.officeauto.rest.general_approval.GeneralFormSourceType;
import com.taltevo.officeauto.rest.general_approval.PostGeneralFormValCommand;
import com.taltevo.officeauto.rest.officeauto.enterpriseApproval.EnterpriseApprovalPostGeneralFormValuesRestResponse;
import com.taltevo.officeauto.rest.techpark.punch.PostEnterpriseApprovalFormValuesCommand;
import com.taltevo.officeauto.rest.techpark.punch.PostEnterpriseApprovalFormValuesResponse;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.EntityType;
import com.taltevo.rest.flow.FlowUserType;
import com.taltevo.rest.generalformv2.PostGeneralFormValuesCommand;

public class ApprovalPostFormButtonLayout extends BasePostFormButtonLayout implements RestCallback {
    private SubmitButton submitButton;
    /**
     * Never null after construction: missing or unparseable JSON falls back to an empty
     * PunchFormV2Parameter.
     */
    private PunchFormV2Parameter formParameter;

    public ApprovalPostFormButtonLayout(Activity activity, FormLayoutController controller, String formParameter, OnPostGeneralFormValuesCallback callback, ActivityCallback activityCallback) {
        super(activity, controller, formParameter, callback, activityCallback);

        // This runs after the base constructor has already called createButtonView, so the button
        // exists before the parameter is parsed.
        if (!TextUtils.isEmpty(formParameter)) {
            try {
                this.formParameter = GsonHelper.fromJson(formParameter, PunchFormV2Parameter.class);
            } catch (Exception e) {
                this.formParameter = new PunchFormV2Parameter();
            }

        } else {
            this.formParameter = new PunchFormV2Parameter();
        }
    }

    @Override
    protected View createButtonView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_default_post_form_button_layout, null);
        submitButton = view.findViewById(R.id.btn_submit);
        // The click only asks the host callback to submit; nothing is posted here, and once
        // onDestroy clears the callback the click does nothing.
        submitButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (null != callback) {
                    callback.submit();
                }
            }
        });

        return view;
    }

    @Override
    public void onRequireInputCheck(boolean isRequired) {
        submitButton.updateState(isRequired ? 1 : 0);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Success path: hide progress, tell the host the post succeeded and put the button back in
        // state 1 before leaving the screen.
        activityCallback.progressHide();
        callback.setPostFormValuesSuccess(true);
        submitButton.updateState(1);
        // The cast assumes the response belongs to the request sent from postGeneralFormValues,
        // which is where this callback is registered.
        EnterpriseApprovalPostGeneralFormValuesRestResponse restResponse = (EnterpriseApprovalPostGeneralFormValuesRestResponse)response;
        PostEnterpriseApprovalFormValuesResponse response1 = restResponse.getResponse();

        // Null ids become 0 so the route never carries "null"; e.g. flowId 15 with a null moduleId
        // opens the detail with flowCaseId 15 and moduleId 0, viewed as the applier.
        Long flowCaseId = response1.getFlowId() == null ? 0 : response1.getFlowId();
        Long moduleId = response1.getModuleId() == null ? 0 : response1.getModuleId();
        String moduleType = response1.getModuleType() == null ? "" : response1.getModuleType();
        Router.open(activity, "zl://workflow/detail?flowCaseId=" + flowCaseId + "&moduleId=" + moduleId + "&flowUserType=" + FlowUserType.APPLIER.getCode());
        // Setting RESULT_OK before finish lets the calling screen see that a form was submitted.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Failures show the server's description as a short toast and set the button back to state
        // 1, leaving the form open for another try.
        activityCallback.progressHide();
        ToastManager.showToastShort(activity, errorDescription);
        submitButton.updateState(1);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState status) {
        // Only RUNNING and QUIT are handled: RUNNING shows the waiting dialog and puts the button
        // in state 2, QUIT undoes both; other states change nothing.
        switch (status) {
            case RUNNING:
                activityCallback.progressShow(activity.getString(R.string.waiting));
                submitButton.updateState(2);
                break;
            case QUIT:
                activityCallback.progressHide();
                submitButton.updateState(1);
                break;
        }
    }

    @Override
    public void postGeneralFormValues(PostGeneralFormValuesCommand cmd) {
        if (cmd.getFlowCaseId() == null || cmd.getFlowCaseId() == 0) {
            // 无flowCaseId时不携带表单值id
            cmd.setFormValueId(null);
        }

        // The form command travels inside an enterprise approval command together with an approval
        // command that ties it to the general approval source and the organisation, which serves
        // as both owner id and org id.
        PostEnterpriseApprovalFormValuesCommand enterpriseApprovalFormValuesCommand = new PostEnterpriseApprovalFormValuesCommand();
        PostGeneralFormValCommand postApprovalFormCommand = new PostGeneralFormValCommand();
        postApprovalFormCommand.setSourceType(GeneralFormSourceType.GENERAL_APPROVE.getCode());
        postApprovalFormCommand.setOwnerType(EntityType.ORGANIZATIONS.getCode());
        postApprovalFormCommand.setSourceId(formParameter.getSourceId());
        postApprovalFormCommand.setOwnerId(cmd.getOrganizationId());
        postApprovalFormCommand.setOrgId(cmd.getOrganizationId());

        enterpriseApprovalFormValuesCommand.setPostFormValueCommand(cmd);
        enterpriseApprovalFormValuesCommand.setPostApprovalCommand(postApprovalFormCommand);
        // Registering this object as callback routes the request's results to the three rest
        // callbacks above, and the call result is handed to the host through activityCallback.
        OAPostGeneralFormValuesRequest oaPostGeneralFormValuesRequest = new OAPostGeneralFormValuesRequest(activity, enterpriseApprovalFormValuesCommand);
        oaPostGeneralFormValuesRequest.setRestCallback(this);
        activityCallback.call(oaPostGeneralFormValuesRequest.call());
    }

    @Override
    public void updateBtnSubmit(int state) {
        submitButton.updateState(state);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        return false;
    }
}
