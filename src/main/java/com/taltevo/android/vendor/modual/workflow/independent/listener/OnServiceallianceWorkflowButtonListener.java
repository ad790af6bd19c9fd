/*
 * Handles no-step workflow buttons on service cases in two ways. When the button param is one of
 * two form-router strings, it finds the case's current node and opens the approval form screen.
 * The screen gets a bundle built from that node's form settings and the case's owner, refer and id
 * fields. When the param's JSON nodeType is NEW_EVENT, it checks the enableProvider flag in the
 * custom object and either opens the new-event screen or shows a toast. No state is kept between
 * clicks.
 */
package com.taltevo.android.vendor.modual.workflow.independent.listener;

import android.os.Bundle;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.oa.approval.activity.ApprovalActivity;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.servicealliance.fragment.ServiceAllianceNewEventFragment;
import com.taltevo.officeauto.rest.general_approval.GeneralFormFieldsConfigDTO;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.flow.FlowButtonDTO;
import com.taltevo.rest.flow.FlowCaseBriefDTO;
import com.taltevo.rest.flow.FlowCaseDetailDTOV2;
import com.taltevo.rest.flow.FlowLaneLogDTO;
import com.taltevo.rest.flow.FlowNodeLogDTO;
import com.taltevo.rest.flow.FlowStepType;

public class OnServiceallianceWorkflowButtonListener implements BaseOnWorkflowButtonListener {

    /**
     * Returns 0 when the button or case is missing, when the step type is not NO_STEP, or when the
     * param matches neither a nodeType nor a router string. Returns 1 after opening the new-event
     * screen, and -1 on every other path, including after the form screen opens and when NEW_EVENT
     * is refused.
     */
    @Override
    public int onWorkflowButtonClick(BaseFragmentActivity activity, FlowButtonDTO button, Object object) {

        if (button == null) {
            return 0;
        }

        if (object == null) {
            return 0;
        }

        if (FlowStepType.fromCode(button.getFlowStepType()) != FlowStepType.NO_STEP) {
            return 0;
        }

        // 1.流程按钮类型，为无流程！！！
        // 按钮节点类型NEW_EVENT，新增按钮。
        String param = button.getParam();
        String nodeType = null;
        // The param is tried as JSON first. If parsing throws, nodeType stays null and the raw
        // text remains in param for the router checks. An empty param is replaced with "" so the
        // equals calls below never run on null.
        if (!Utils.isNullString(param)) {

            try {
                JSONObject jsonObject = new JSONObject(param);
                nodeType = jsonObject.getString("nodeType");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            param = "";
        }

        // Without a nodeType, only the two router strings may go on.
        if (Utils.isNullString(nodeType)) {
            if (!param.equals("flow_node_form_router")) {
                if (!param.equals("form_router_with_next_step")) {
                    return 0;
                }
            }
        }

        Long validityPeriodDays = 0L;
        Long flowCaseId = null;//工作流ID
        Long id = null;// 服务联盟--对象ID。
        Long ownerId = null;//申请id
        String customObject = null;
        String displayName = null;
        String ownerType = "";

        // id and flowCaseId both take the case's id. Any object other than the brief type is cast
        // to the detail type.
        if (object instanceof FlowCaseBriefDTO) {
            id = ((FlowCaseBriefDTO) object).getId();
            customObject = ((FlowCaseBriefDTO) object).getCustomObject();
            ownerId = ((FlowCaseBriefDTO) object).getOwnerId();
            displayName = ((FlowCaseBriefDTO) object).getTitle();
            flowCaseId = ((FlowCaseBriefDTO) object).getId();
        } else {
            id = ((FlowCaseDetailDTOV2) object).getId();
            customObject = ((FlowCaseDetailDTOV2) object).getCustomObject();
            ownerId = ((FlowCaseDetailDTOV2) object).getOwnerId();
            displayName = ((FlowCaseDetailDTOV2) object).getTitle();
            flowCaseId = ((FlowCaseDetailDTOV2) object).getId();
        }

        //进入需要填表单的节点
        if (param.equals("flow_node_form_router") || param.equals("form_router_with_next_step")) {
            // For detail cases, the first lane in list order that has a current node supplies the
            // form. If none has one, the click falls through to the NEW_EVENT check, which cannot
            // match without a nodeType, and -1 is returned.
            if (object instanceof FlowCaseDetailDTOV2) {
                //工作流详情结果的form
                Long sourceId = ((FlowCaseDetailDTOV2) object).getReferId();
                String sourceType = ((FlowCaseDetailDTOV2) object).getReferType();
                ownerType = ((FlowCaseDetailDTOV2) object).getOwnerType();

                if (((FlowCaseDetailDTOV2) object).getLanes() != null && ((FlowCaseDetailDTOV2) object).getLanes().size() > 0) {
                    FlowLaneLogDTO lane;
                    FlowNodeLogDTO flowNodeLogDTO;
                    for (int i = 0; i < ((FlowCaseDetailDTOV2) object).getLanes().size(); i++) {
                        lane = ((FlowCaseDetailDTOV2) object).getLanes().get(i);
                        if (lane != null) {
                            flowNodeLogDTO = lane.getCurrentNode();
                            if (flowNodeLogDTO != null) {
                                openFormApproval(activity, flowNodeLogDTO, ((FlowCaseDetailDTOV2) object).getOrganizationId(), ownerId, displayName, flowCaseId, sourceId, sourceType, ownerType);
                                return -1;
                            }
                        }
                    }
                }

            } else if (object instanceof FlowCaseBriefDTO) {
                //工作流列表结果中的form
                Long sourceId = ((FlowCaseBriefDTO) object).getReferId();
                String sourceType = ((FlowCaseBriefDTO) object).getReferType();
                ownerType = ((FlowCaseBriefDTO) object).getOwnerType();
                FlowLaneLogDTO lane;
                FlowNodeLogDTO flowNodeLogDTO;

                // Brief cases use only the current lane. The form is opened even when its current
                // node is null; openFormApproval then does nothing, yet -1 is still returned.
                if (((FlowCaseBriefDTO) object).getCurrentLane() != null) {
                    lane = ((FlowCaseBriefDTO) object).getCurrentLane();
                    if (lane != null) {
                        flowNodeLogDTO = lane.getCurrentNode();
                        openFormApproval(activity, flowNodeLogDTO, ((FlowCaseBriefDTO) object).getOrganizationId(), ownerId, displayName, flowCaseId, sourceId, sourceType, ownerType);
                        return -1;
                    }
                }
            }
        }

        // enableProvider is read as an int and narrowed to a byte for TrueOrFalseFlag. A parse
        // error shows the same toast as a false flag, and an empty custom object skips straight to
        // return -1.
        if ("NEW_EVENT".equalsIgnoreCase(nodeType)) {
            if (!Utils.isNullString(customObject)) {
                try {
                    JSONObject resultJson = new JSONObject(customObject);
                    int enableProvider = resultJson.getInt("enableProvider");
                    if (TrueOrFalseFlag.fromCode((byte) enableProvider) == TrueOrFalseFlag.TRUE) {
                        ServiceAllianceNewEventFragment.actionActivityForResult(activity, id);
                        return 1;
                    } else {
                        ToastManager.show(activity, R.string.cannot_operation_without_config_params);
                    }

                } catch (JSONException e) {
                    ToastManager.show(activity, R.string.cannot_operation_without_config_params);
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }

    // 跳转表单审批页面的方法
    private void openFormApproval(BaseFragmentActivity activity, FlowNodeLogDTO flowNodeLogDTO, Long OrganizationId, Long ownerId, String displayName, Long flowCaseId, Long sourceId, String sourceType, String ownerType) {
        // A null node opens nothing.
        if (flowNodeLogDTO != null) {
            Byte formRelationType = flowNodeLogDTO.getFormRelationType();

            Long formVersion = 0L;
            Long formOriginId = 0L;
            Long moduleId = 0L;
            String moduleType = "";
            Long OrganizationIds = 0L;
            Long formFieldsConfigId = 0L;

            // Unboxing a null relation type, reading a missing form config, or passing any null
            // Long to Bundle.putLong throws NullPointerException. That exception is caught here,
            // and the please-configure-form toast is shown instead of opening the screen.
            try {
                // Relation type 2 takes the form settings from the node's form config and sends
                // its id as formFieldsConfigId. Other types send the node's form version and
                // origin, with module id 0, an empty module type and the caller's organization id.
                if (formRelationType == 2) {
                    GeneralFormFieldsConfigDTO dto = flowNodeLogDTO.getFormConfigDTO();
                    formVersion = dto.getFormVersion();
                    formOriginId = dto.getFormOriginId();
                    moduleId = dto.getModuleId();
                    moduleType = dto.getModuleType();
                    OrganizationIds = dto.getOrganizationId();
                    formFieldsConfigId = dto.getId();

                } else {
                    formVersion = flowNodeLogDTO.getFormVersion();
                    formOriginId = flowNodeLogDTO.getFormOriginId();
                    moduleId = 0L;
                    OrganizationIds = OrganizationId;
                    moduleType = "";
                }

                Bundle bundle = new Bundle();

                bundle.putLong("ownerId", ownerId);
                bundle.putLong("sourceId", sourceId);
                bundle.putString("sourceType", sourceType);
                bundle.putString("ownerType", ownerType);
                bundle.putString("displayName", displayName);
                bundle.putLong("flowCaseId", flowCaseId);
                bundle.putLong("moduleId", moduleId);
                bundle.putLong("OrganizationId", OrganizationIds);
                bundle.putString("moduleType", moduleType);

                if (formRelationType == 2) {
                    bundle.putLong("formFieldsConfigId", formFieldsConfigId);
                } else {
                    bundle.putLong("formVersion", formVersion);
                    bundle.putLong("formOriginId", formOriginId);
                }

                ApprovalActivity.actionActivityForResult(100, activity, bundle);
            } catch (NullPointerException e) {
                ToastManager.showToastShort(activity, R.string.please_config_form);
                e.printStackTrace();
            }

        }
    }
}
