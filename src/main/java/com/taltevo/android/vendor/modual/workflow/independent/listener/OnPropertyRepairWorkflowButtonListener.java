/*
 * Handles property repair workflow buttons: for no-step buttons it branches on the nodeType in the
 * button's JSON param, and otherwise, on a PM task case, on the current node's type. NEEDFEE and
 * MOTIFYFEE open the cost confirmation route, OFFLINEPAY opens the offline pay screen, and an
 * approve step at the ACCEPTING node opens the acceptance screen. CONFIRMFEE sends a pay-bills
 * request with id 100, whose response stores the order id in orderNo and redirects to the returned
 * pay URL. The click returns 3 when it started one of these actions and 0 otherwise.
 */
package com.taltevo.android.vendor.modual.workflow.independent.listener;

import android.app.Activity;
import android.content.Context;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.router.Router;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.park.model.NodeParam;
import com.taltevo.android.vendor.modual.propertyrepair.AcceptanceActivity;
import com.taltevo.android.vendor.modual.propertyrepair.OfflinePayFragment;
import com.taltevo.android.vendor.modual.propertyrepair.rest.PayBillsV2Request;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.flow.FlowButtonDTO;
import com.taltevo.rest.flow.FlowCaseBriefDTO;
import com.taltevo.rest.flow.FlowCaseDetailDTOV2;
import com.taltevo.rest.flow.FlowConstants;
import com.taltevo.rest.flow.FlowStepType;
import com.taltevo.rest.pmtask.CreatePmTaskOrderCommand;
import com.taltevo.rest.pmtask.PayBillsV2Response;
import com.taltevo.rest.pmtask.PayBillsV2RestResponse;
import com.taltevo.rest.pmtask.PmTaskDTO;

/**
 *  物业报修待确认费用后的按钮调用此方法
 * */
public class OnPropertyRepairWorkflowButtonListener implements BaseOnWorkflowButtonListener, RestCallback {

    /**
     * Null until a pay-bills response with a body arrives; each such response overwrites it.
     */
    private Long orderNo = null;
    private Activity activity;

    @Override
    public int onWorkflowButtonClick(BaseFragmentActivity activity, FlowButtonDTO buttonDTO, Object object ) {
        // Stored before the null checks, so even an ignored click replaces the activity later used
        // for the pay redirect.
        this.activity = activity;
        if(buttonDTO == null)
            return 0;
        
        if(object == null)
            return 0;

        String param = buttonDTO.getParam();
        String nodeType = null;
        // A malformed param is only logged, leaving nodeType null and sending the click to the
        // else branch below.
        if(!Utils.isNullString(param)) {
            try {
                JSONObject jsonObject = new JSONObject(param);
                nodeType = jsonObject.getString("nodeType");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String customObject;
        String currNodeParams;
        Long taskId;
        Long ownerId;
        String ownerType;
        Integer namespaceId;
        Long moduleId;
        String moduleType;
        Long flowCaseId;
        // Any object that is not a FlowCaseBriefDTO is cast to FlowCaseDetailDTOV2.
        if (object instanceof FlowCaseBriefDTO) {
            FlowCaseBriefDTO flowCaseBriefDTO = (FlowCaseBriefDTO) object;
            customObject = flowCaseBriefDTO.getCustomObject();
            taskId = flowCaseBriefDTO.getReferId();
            namespaceId = flowCaseBriefDTO.getNamespaceId();
            ownerId = flowCaseBriefDTO.getOwnerId();
            ownerType = flowCaseBriefDTO.getOwnerType();
            moduleType = flowCaseBriefDTO.getModuleType();
            flowCaseId = flowCaseBriefDTO.getId();
        } else {
            FlowCaseDetailDTOV2 flowCaseDetailDTO = (FlowCaseDetailDTOV2) object;
            customObject = flowCaseDetailDTO.getCustomObject();
            taskId = flowCaseDetailDTO.getReferId();
            namespaceId = flowCaseDetailDTO.getNamespaceId();
            ownerId = flowCaseDetailDTO.getOwnerId();
            ownerType = flowCaseDetailDTO.getOwnerType();
            moduleType = flowCaseDetailDTO.getModuleType();
            flowCaseId = flowCaseDetailDTO.getId();
        }

        String flowStepType = buttonDTO.getFlowStepType();
        // A no-step button whose nodeType matches none of the four values skips the else branch
        // and returns 0.
        if(FlowStepType.fromCode(flowStepType) == FlowStepType.NO_STEP && !Utils.isNullString(nodeType)) {
            //等待费用确定
            if ( nodeType.equalsIgnoreCase("NEEDFEE") ){
                //跳转到确定费用的页面
                String costUrl = "zl://property-repair/costconfirm?taskId=" + taskId + "&ownerId=" + ownerId + "&ownerType=" + ownerType +
                        "&namespaceId=" + namespaceId + "&submitType=0&title=" + buttonDTO.getButtonName() + "&moduleType=" + moduleType;
                // This URL differs from the MOTIFYFEE one only in submitType, 0 here and 1 there;
                // a null field is written into it as the text null.
                Router.open(activity, costUrl);
                return 3;

            } else if ( nodeType.equalsIgnoreCase("CONFIRMFEE") ) {
                //请求支付账单
                this.requestPayBills(this.activity, taskId);
                // Returns 3 as soon as the request is queued; the payment page opens only later
                // from onRestComplete.
                return 3;

            } else if ( nodeType.equalsIgnoreCase("MOTIFYFEE") ) {
                //跳转到编辑费用金额的页面
                String costUrl = "zl://property-repair/costconfirm?taskId=" + taskId + "&ownerId=" + ownerId + "&ownerType=" + ownerType +
                        "&namespaceId=" + namespaceId + "&submitType=1&title=" + buttonDTO.getButtonName()+ "&moduleType=" + moduleType;
                Router.open(activity, costUrl);
                return 3;

            } else if ( nodeType.equals("OFFLINEPAY") ) {
                // Reached only on an exact, case-sensitive OFFLINEPAY match, unlike the three
                // values above.
                OfflinePayFragment.actionActivity(this.activity, taskId, ownerId, ownerType, namespaceId, flowCaseId);
                return 3;
            }
        } else {
            // Reached for buttons with a step type, and for no-step buttons without a nodeType.
            if(Utils.isNullString(customObject))
                return 0;

            if (object instanceof FlowCaseBriefDTO) {
                FlowCaseBriefDTO flowCaseBriefDTO = (FlowCaseBriefDTO) object;
                moduleId = flowCaseBriefDTO.getModuleId();
                currNodeParams = flowCaseBriefDTO.getCurrNodeParams();
            } else {
                FlowCaseDetailDTOV2 flowCaseDetailDTO = (FlowCaseDetailDTOV2) object;
                moduleId = flowCaseDetailDTO.getModuleId();
                currNodeParams = flowCaseDetailDTO.getCurrNodeParams();
            }

            if(moduleId == null)
                return 0;

            if(Utils.isNullString(customObject))
                return 0;

            if(Utils.isNullString(currNodeParams))
                return 0;

            // The task id, owner id and owner type passed to the acceptance screen come from this
            // parsed custom object, not from the case DTO.
            PmTaskDTO pmTaskDTO = GsonHelper.fromJson(customObject, PmTaskDTO.class);
            NodeParam nodeParam = GsonHelper.fromJson(currNodeParams, NodeParam.class);
            if(nodeParam == null || nodeParam.getNodeType() == null)
                return 0;

            // Only cases of the PM task module with a non-empty step type go further.
            if(moduleId.longValue() == FlowConstants.PM_TASK_MODULE.longValue() && !Utils.isNullString(buttonDTO.getFlowStepType())) {
                FlowStepType stepType = FlowStepType.fromCode(buttonDTO.getFlowStepType());
                // A step code that fromCode does not recognise yields null, which returns 0 here
                // before the switch.
                if(stepType == null)
                    return 0;
                // APPROVE_STEP at the ACCEPTING node is the only combination that acts; every
                // other case falls through to return 0.
                switch (stepType) {
                    case APPROVE_STEP:
                        // 接单同意
                        if(nodeParam.getNodeType().equalsIgnoreCase("ACCEPTING") ) {
                            AcceptanceActivity.actionActivityForResult(activity, pmTaskDTO.getId(), pmTaskDTO.getOwnerId(),
                                    pmTaskDTO.getOwnerType(), 1);
                            return 3;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        
        return 0;
    }

    public Long getOrderNo () {return orderNo;}

    private void requestPayBills(Context context, Long taskId) {

        CreatePmTaskOrderCommand cmd = new CreatePmTaskOrderCommand();
        cmd.setTaskId(taskId);
        // The app's realm from the base configuration is sent as the client app name.
        cmd.setClientAppName(TaltevoApp.getBaseConfig().getRealm());
        RestRequestBase request = new PayBillsV2Request(context, cmd);
        request.setRestCallback(this);
        // Id 100 is what onRestComplete checks before reading the pay response.
        request.setId(100);
        RestRequestManager.addRequest(request.call(), this);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {

        if (request.getId() == 100) {
            // The cast relies on a request with id 100 always returning a PayBillsV2RestResponse.
            PayBillsV2RestResponse payBillsV2RestResponse = ((PayBillsV2RestResponse)response);

            PayBillsV2Response payBillsV2Response = payBillsV2RestResponse.getResponse();
            // A response without a body leaves orderNo unchanged and opens no payment page.
            if (null != payBillsV2Response) {
                orderNo = payBillsV2Response.getOrderId();
                UrlHandler.redirect(activity, payBillsV2Response.getPayUrl());
            }
        }

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase restRequestBase, int i, String s) {
        // Errors get no handling here and false is returned, unlike onRestComplete.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase restRequestBase, RestRequestBase.RestState restState) {

    }
}
