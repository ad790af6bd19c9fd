/*
 * Screen where a reviewer approves or rejects an enterprise application with a remark and, for
 * approvals, a work employee count. actionActivityForResult packs the arguments into a Bundle;
 * onViewCreated reads them back, builds the views and attaches watchers that enable submit only
 * when the required fields are filled. Submit sends the agree or refuse request chosen by
 * nodeType, and the RestCallback methods show progress and toasts and, on success, finish the host
 * activity with RESULT_OK.
 */
package com.taltevo.android.vendor.modual.workflow.custom;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.modual.workbench.WorkbenchHelper;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.workflow.rest.AgreeNcpEnterpriseRequest;
import com.taltevo.android.vendor.modual.workflow.rest.RefuseNcpEnterpriseRequest;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.dingzhi.ncp.AgreeNcpEnterpriseCommand;
import com.taltevo.rest.dingzhi.ncp.RefuseNcpEnterpriseCommand;
import com.taltevo.rest.flow.FlowStepType;
import com.google.android.material.button.MaterialButton;

/**
 * Ncp审核通过、驳回
 */
public class NcpApproveFragment extends BaseFragment implements RestCallback {

    private String nodeType;
    /**
     * Default organization, replaced only when the launch bundle carries an organizationId.
     */
    private Long organizationId = WorkbenchHelper.getOrgId();
    /**
     * Stays null unless the launcher passed a flowcaseId.
     */
    private Long flowCaseId;
    /**
     * Pre-fill for the employee count field; zero or less leaves the field empty.
     */
    private int workEmployeeNum;
    private View employeeNumContainer;
    private EditText employeeNumInput;
    private TextView limitText;
    private EditText remarkInput;
    private MaterialButton submitButton;

    private TextWatcher employeeNumWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            loadDisplayName();
        }
    };

    private TextWatcher remarkWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            loadDisplayName();
            // Shows the remark length against a fixed 500, for example "12" and "500" after twelve
            // characters are typed.
            limitText.setText(getString(R.string.formater_text_limit, String.valueOf(s.toString().length()), "500"));
        }
    };

    /**
     * Only toggles the submit button: when the employee count row is visible both fields must be
     * non-empty, otherwise the remark alone is required.
     */
    private void loadDisplayName() {
        String employeeNum = employeeNumInput.getText().toString();
        String remark = remarkInput.getText().toString();
        if (employeeNumContainer.getVisibility() == View.VISIBLE) {
            submitButton.setEnabled(!(Utils.isNullString(employeeNum) || Utils.isNullString(remark)));
        } else {
            submitButton.setEnabled(!Utils.isNullString(remark));
        }
    }

    /**
     * Keys written here must match those read in readArguments; null ids are left out of the
     * bundle so the containsKey checks there keep the defaults. The step type's ordinal is passed
     * as the request code for the result.
     */
    public static void actionActivityForResult(Activity activity, FlowStepType stepType, String nodeType, Long organizationId, Long flowcaseId, int workEmployeeNum){
        Bundle bundle = new Bundle();
        bundle.putString("nodeType", nodeType);
        if (organizationId != null) {
            bundle.putLong("organizationId", organizationId);
        }
        if (flowcaseId != null) {
            bundle.putLong("flowcaseId", flowcaseId);
        }
        bundle.putInt("workEmployeeNum", workEmployeeNum);
        FragmentLaunch.launchForResult(activity, NcpApproveFragment.class.getName(), bundle, stepType.ordinal());
    }

    /**
     * Approve path: sends organization, case id, remark and the parsed employee count; id 1 tags
     * this request for the shared callbacks.
     */
    private void requestAgree() {
        AgreeNcpEnterpriseCommand command = new AgreeNcpEnterpriseCommand();
        command.setOrganizationId(organizationId);
        command.setFlowCaseId(flowCaseId);
        command.setRemark(remarkInput.getText().toString());
        if (employeeNumInput.getText() != null) {
            command.setWorkEmployeeNum(Integer.parseInt(employeeNumInput.getText().toString()));
        }
        AgreeNcpEnterpriseRequest request = new AgreeNcpEnterpriseRequest(getContext(), command);
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void requestRefuse() {
        RefuseNcpEnterpriseCommand command = new RefuseNcpEnterpriseCommand();
        command.setOrganizationId(organizationId);
        command.setFlowCaseId(flowCaseId);
        command.setRemark(remarkInput.getText().toString());
        RefuseNcpEnterpriseRequest request = new RefuseNcpEnterpriseRequest(getContext(), command);
        // Id 2 marks the refuse request; the callbacks below handle both ids the same way.
        request.setId(2);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void initViews() {
        setTitle(R.string.workflow_ncp_approve_title);
        employeeNumContainer = findViewByRes(R.id.employeenum_container);
        // The employee count row is shown only for the approve node type, compared
        // case-insensitively; this visibility also decides which fields loadDisplayName requires.
        employeeNumContainer.setVisibility(nodeType != null && nodeType.equalsIgnoreCase("AGGREE_NCP_ENTERPRISE") ? View.VISIBLE : View.GONE);
        employeeNumInput = findViewByRes(R.id.et_employeenum);
        // Filled before initListeners attaches the watchers, so this setText does not re-evaluate
        // the submit button.
        if (workEmployeeNum > 0) {
            employeeNumInput.setText(String.valueOf(workEmployeeNum));
        }
        limitText = findViewByRes(R.id.tv_input_limit);
        remarkInput = findViewByRes(R.id.et_edit_text);
        submitButton = findViewByRes(R.id.btn_submit);
    }

    private void initListeners() {
        employeeNumInput.addTextChangedListener(employeeNumWatcher);
        remarkInput.addTextChangedListener(remarkWatcher);
        // btn_submit is the same view stored in submitButton.
        findViewByRes(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            nodeType = bundle.getString("nodeType");
            if (bundle.containsKey("organizationId")) {
                organizationId = bundle.getLong("organizationId");
            }
            if (bundle.containsKey("flowcaseId")) {
                flowCaseId = bundle.getLong("flowcaseId");
            }
            workEmployeeNum = bundle.getInt("workEmployeeNum");
        }
    }

    private void submit() {
        // Any nodeType other than the agree and refuse values makes the tap do nothing.
        if (nodeType != null) {
            if(nodeType.equalsIgnoreCase("AGGREE_NCP_ENTERPRISE")){
                requestAgree();
            } else if(nodeType.equalsIgnoreCase("REFUSE_NCP_ENTERPRISE")){
                requestRefuse();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ncp_approve, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initViews reads nodeType and workEmployeeNum set by readArguments, and
        // initListeners needs the views that initViews looks up.
        readArguments();
        initViews();
        initListeners();
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING shows the progress indicator; QUIT and DONE hide it, and QUIT also toasts that
        // the submission was abandoned.
        switch (state){
            case QUIT:
                hideProgress();
                ToastManager.toast(ModuleApplication.getContext(), R.string.my_task_submit_quit);
                break;
            case RUNNING:
                showDefaultProgress();
                break;
            case DONE:
                hideProgress();
                break;
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Falls back to a generic error string when the server gives no description; returning
        // true marks the error as handled.
        ToastManager.toast(ModuleApplication.getContext(), Utils.isNullString(errorDescription) ? getString(R.string.my_task_submit_error) : errorDescription);
        return true;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        ToastManager.toast(ModuleApplication.getContext(), R.string.my_task_submit_success);
        // The activity may be gone or already finishing when the response arrives, so the result
        // is set and the screen closed only while it is still alive.
        if (getActivity() != null && ! getActivity().isFinishing()) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
        return true;
    }

}
