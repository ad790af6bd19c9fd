/*
 * A submit-button footer for approval forms that sends the form itself instead of passing it to
 * the post callback. The constructor reads moduleTypeParameter as JSON to get a sourceId.
 * postGeneralFormValues wraps the form command with an approval command and sends it, with this
 * object registered as the REST callback. Request state changes show or hide the progress dialog.
 * On success it reports success to the post callback, opens the workflow detail page for the new
 * flow case and finishes the activity. On error it hides progress and shows the server message.
 */
package com.taltevo.android.modual.form.custom.menu;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.taltevo.android.R;
import com.taltevo.android.modual.form.FormLayoutController;
import com.taltevo.android.modual.form.custom.ActivityCallback;
import com.taltevo.android.oa.approval.rest.OAPostGeneralFormValuesRequest;
import com.taltevo.android.oa.punch.bean.PunchFormV2Parameter;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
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

public class ApprovalPostFormMenuLayout extends BaseFormMenuLayout implements RestCallback {

    /**
     * Assigned in createView, which the base constructor calls before this class's constructor
     * body runs; the field has no initializer, so that assignment is kept.
     */
    private SubmitMaterialButton submitButton;

    /**
     * Non-null once the constructor returns, because every branch below assigns it. It is set only
     * after super(...) returns, so createView must not use it.
     */
    private PunchFormV2Parameter formParameter;

    public ApprovalPostFormMenuLayout(Activity activity, FormLayoutController formLayoutController, String moduleTypeParameter, OnPostGeneralFormValuesCallback callback, ActivityCallback activityCallback) {
        super(activity, formLayoutController, moduleTypeParameter, callback, activityCallback);

        // Empty or malformed JSON falls back to an empty parameter object, so later getSourceId()
        // calls do not hit a null formParameter, though the sourceId itself may be null.
        if (!TextUtils.isEmpty(moduleTypeParameter)) {
            try {
                formParameter = GsonHelper.fromJson(moduleTypeParameter, PunchFormV2Parameter.class);
            } catch (Exception e) {
                formParameter = new PunchFormV2Parameter();
            }
        } else {
            formParameter = new PunchFormV2Parameter();
        }
    }

    @Override
    protected View createView() {
        View footer = LayoutInflater.from(activity).inflate(R.layout.menu_candy_submit_button_done, null);

        submitButton = (SubmitMaterialButton) footer.findViewById(R.id.btn_done);

        return footer;
    }

    @Override
    public void onRequireInputCheck(boolean hasRequiredEmpty) {
        // A required field left empty gives state 1; otherwise the state is 0.
        this.submitButton.updateState(hasRequiredEmpty ? 1 : 0);
    }

    // 重写请求
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        activityCallback.progressHide();
        // Success is reported to the post callback before the activity is replaced, while
        // postCallback is still set.
        postCallback.setPostFormValuesSuccess(true);
        EnterpriseApprovalPostGeneralFormValuesRestResponse restResponse = (EnterpriseApprovalPostGeneralFormValuesRestResponse) response;
        PostEnterpriseApprovalFormValuesResponse resp = restResponse.getResponse();

        Long id = resp.getFlowId();
        // A missing flow id becomes 0, so the route never contains "null".
        long flowCaseId = id == null ? 0 : resp.getFlowId();
        long moduleId = 0;
        if (resp.getModuleId() != null) {
            moduleId = resp.getModuleId();
        }
        if (resp.getModuleType() != null) {
            resp.getModuleType();
        }
        Router.open(activity, "zl://workflow/detail?flowCaseId=" + flowCaseId + "&moduleId=" + moduleId
                + "&flowUserType=" + FlowUserType.APPLIER.getCode());
        activity.finish();
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        activityCallback.progressHide();
        // The server's message is shown unchanged, and the form stays open so the user can retry.
        ToastManager.showToastShort(activity, message);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Only RUNNING and QUIT change the progress dialog; other states are ignored.
        switch (state) {
            case RUNNING:
                activityCallback.progressShow(activity.getString(R.string.waiting));
                break;
            case QUIT:
                activityCallback.progressHide();
                break;
        }
    }
    // 重写请求

    @Override
    public void postGeneralFormValues(PostGeneralFormValuesCommand cmd) {
        // With no flow case id, either null or 0, the form value id is dropped. Only a submission
        // tied to an existing flow case keeps it.
        if (cmd.getFlowCaseId() == null || cmd.getFlowCaseId() == 0) {
            cmd.setFormValueId(null);
        }

        // The form command travels unchanged, with the approval command alongside it.
        PostEnterpriseApprovalFormValuesCommand command = new PostEnterpriseApprovalFormValuesCommand();

        // 获取实体和来源appId 等信息
        PostGeneralFormValCommand postApprovalCommand = new PostGeneralFormValCommand();
        postApprovalCommand.setSourceType(GeneralFormSourceType.GENERAL_APPROVE.getCode());
        postApprovalCommand.setOwnerType(EntityType.ORGANIZATIONS.getCode());
        // sourceId comes from the parsed moduleTypeParameter and is null if the JSON had none.
        postApprovalCommand.setSourceId(formParameter.getSourceId());
        // The command's organization id is used as both owner id and org id.
        postApprovalCommand.setOwnerId(cmd.getOrganizationId());
        postApprovalCommand.setOrgId(cmd.getOrganizationId());

        command.setPostFormValueCommand(cmd);
        command.setPostApprovalCommand(postApprovalCommand);

        OAPostGeneralFormValuesRequest request = new OAPostGeneralFormValuesRequest(activity, command);
        // Results come back to this instance's REST callbacks. This override never calls
        // postCallback.postGeneralFormValues, unlike the base version.
        request.setRestCallback(this);
        activityCallback.call(request.call());
    }

    @Override
    public void updateBtnSubmit(int state) {
        submitButton.updateState(state);
    }
}
