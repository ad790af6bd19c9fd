/*
 * Handles no-step workflow buttons whose param names a blacklist or whitelist node. It first
 * checks that the case has a module id, buttons, entities and a non-blank step type. It then
 * serializes the whole case object to JSON and opens the matching add-list screen with it. Any
 * object that is neither case type ends with 0.
 */
package com.taltevo.android.vendor.modual.workflow.independent.listener;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.vendor.modual.park.model.NodeParam;
import com.taltevo.android.vendor.modual.workflow.yunanju.AddBlacklistActivity;
import com.taltevo.android.vendor.modual.workflow.yunanju.AddWhitelistActivity;
import com.taltevo.android.vendor.modual.workflow.yunanju.YunAnJu;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.flow.FlowButtonDTO;
import com.taltevo.rest.flow.FlowCaseBriefDTO;
import com.taltevo.rest.flow.FlowCaseDetailDTOV2;
import com.taltevo.rest.flow.FlowCaseEntity;
import com.taltevo.rest.flow.FlowStepType;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.List;

public final class OnYunAnJuWorkflowButtonListener implements BaseOnWorkflowButtonListener {

    public static final Companion Companion = new Companion();

    /**
     * Returns 3 when one of the two add-list screens is opened and 0 on every other path.
     */
    @Override
    public int onWorkflowButtonClick(BaseFragmentActivity activity, FlowButtonDTO button, Object object) {
        if (activity == null) return 0;
        if (button == null) return 0;
        if (object == null) return 0;

        // Starts as an empty list. It is replaced by the case's entities, which may be null and
        // are checked below.
        List<FlowCaseEntity> entities = CollectionsKt.emptyList();
        Long moduleId = null;
        List<FlowButtonDTO> buttonDTOs = null;

        if ((object instanceof FlowCaseBriefDTO)) {
            FlowCaseBriefDTO flowCaseBriefDTO = (FlowCaseBriefDTO) object;
            moduleId = flowCaseBriefDTO.getModuleId();
            buttonDTOs = flowCaseBriefDTO.getButtons();
            entities = flowCaseBriefDTO.getEntities();
            object.toString();
        } else if (object instanceof FlowCaseDetailDTOV2) {
            FlowCaseDetailDTOV2 flowCaseDetailDTOV2 = (FlowCaseDetailDTOV2) object;
            moduleId = flowCaseDetailDTOV2.getModuleId();
            buttonDTOs = flowCaseDetailDTOV2.getButtons();
            entities = flowCaseDetailDTOV2.getEntities();
            object.toString();
        }

        // Also ends objects of neither case type, for which nothing was read.
        if (moduleId == null) {
            return 0;
        }

        if (buttonDTOs == null || buttonDTOs.isEmpty()) {
            return 0;
        }

        if (entities == null || entities.isEmpty()) {
            return 0;
        }

        String stepType = button.getFlowStepType();
        if (stepType == null || StringsKt.isBlank(stepType)) {
            return 0;
        }

        FlowCaseEntity flowCaseEntity = null;

        // 取 key 为 "data" 的第一个实体
        for (FlowCaseEntity item : entities) {
            String key = item.getKey();
            if (key == null) {
                key = "";
            }
            if ("data".equals(key)) {
                flowCaseEntity = item;
                break;
            }
        }

        YunAnJu yunAnJu = GsonHelper.fromJson(flowCaseEntity != null ? flowCaseEntity.getValue() : null, YunAnJu.class);


        // The step type is compared with the NO_STEP code ignoring case.
        boolean isEqual = StringsKt.equals(button.getFlowStepType(), FlowStepType.NO_STEP.getCode(), true);

        if (isEqual) {
            // The param is parsed with Gson into a NodeParam. A null result ends with 0, and both
            // node type names are matched ignoring case.
            NodeParam nodeParam = GsonHelper.fromJson(button.getParam(), NodeParam.class);
            if (nodeParam == null) return 0;
            if (StringsKt.equals("ANJUBLACKLIST", nodeParam.getNodeType(), true)) {
                // The full case object, brief or detail, is serialized and handed to the screen as
                // text.
                final String detail = GsonHelper.toJson(object);
                AddBlacklistActivity.Companion.actionActivityForResult(activity, detail);
                return 3;
            }
            if (StringsKt.equals("ANJUWHITELIST", nodeParam.getNodeType(), true)) {
                final String detail = GsonHelper.toJson(object);
                AddWhitelistActivity.Companion.actionActivityForResult(activity, detail);
                return 3;
            }
        }
        return 0;
    }

    public static final class Companion {
        private Companion() {
        }
    }

}
