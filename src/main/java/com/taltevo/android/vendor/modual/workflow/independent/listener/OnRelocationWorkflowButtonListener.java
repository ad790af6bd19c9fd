/*
 * Starts QR code scanning for relocation workflow buttons of approve or absort step type when the
 * case's current node has the APPROVED node type. The button is stored as JSON and the QR code URL
 * from the case's custom object is kept, since both go to the capture screen either right away or
 * later from the camera permission callback. The click returns 3 when scanning starts or
 * permission is requested, and 0 otherwise.
 */
package com.taltevo.android.vendor.modual.workflow.independent.listener;

import android.app.Activity;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.support.qrcode.CaptureActivity;
import com.taltevo.android.support.qrcode.common.QRCodeConst;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.park.model.NodeParam;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.flow.FlowButtonDTO;
import com.taltevo.rest.flow.FlowCaseBriefDTO;
import com.taltevo.rest.flow.FlowCaseDetailDTOV2;
import com.taltevo.rest.flow.FlowStepType;
import com.taltevo.rest.qrcode.QRCodeSource;
import com.taltevo.rest.relocation.RelocationFlowNodeParam;
import com.taltevo.rest.relocation.RelocationRequestDTO;

public class OnRelocationWorkflowButtonListener implements BaseOnWorkflowButtonListener
        , PermissionUtils.PermissionListener{
    /**
     * Request code the capture screen is started with, on both launch paths.
     */
    public final static int REQUEST_CODE_CAPTURE = 10000;

    private String flowButtonJson;
    /**
     * Overwritten only when the case's custom object carries a non-empty URL, so a URL from an
     * earlier click can remain.
     */
    private String qrCodeUrl;
    private Activity activity;

    @Override
    public int onWorkflowButtonClick(BaseFragmentActivity activity, FlowButtonDTO buttonDTO, Object object) {
        if(buttonDTO == null)
            return 0;
        if(object == null)
            return 0;

        String customObject;
        String currNodeParams;
        Long moduleId;
        if (object instanceof FlowCaseBriefDTO) {
            FlowCaseBriefDTO flowCaseBriefDTO = (FlowCaseBriefDTO) object;
            moduleId = flowCaseBriefDTO.getModuleId();
            customObject = flowCaseBriefDTO.getCustomObject();
            currNodeParams = flowCaseBriefDTO.getCurrNodeParams();
        } else {
            FlowCaseDetailDTOV2 flowCaseDetailDTO = (FlowCaseDetailDTOV2) object;
            moduleId = flowCaseDetailDTO.getModuleId();
            customObject = flowCaseDetailDTO.getCustomObject();
            currNodeParams = flowCaseDetailDTO.getCurrNodeParams();
        }

        // moduleId only has to be present; its value is not checked.
        if(moduleId == null)
            return 0;

        if(Utils.isNullString(currNodeParams))
            return 0;

        if(Utils.isNullString(customObject))
            return 0;

        this.activity = activity;
        // The step type must be present and equal, ignoring case, to the approve or absort code.
        if(Utils.isNullString(buttonDTO.getFlowStepType())
                || (!buttonDTO.getFlowStepType().equalsIgnoreCase(FlowStepType.APPROVE_STEP.getCode())
                && !buttonDTO.getFlowStepType().equalsIgnoreCase(FlowStepType.ABSORT_STEP.getCode())))
            return 0;

        NodeParam nodeParam = GsonHelper.fromJson(currNodeParams, NodeParam.class);
        if(nodeParam == null
                || Utils.isNullString(nodeParam.getNodeType()))
            return 0;

        RelocationRequestDTO relocationRequestDTO = GsonHelper.fromJson(customObject, RelocationRequestDTO.class);
        if(!Utils.isNullString(relocationRequestDTO.getQrCodeUrl()))
            this.qrCodeUrl = relocationRequestDTO.getQrCodeUrl();

        if(nodeParam.getNodeType().equalsIgnoreCase(RelocationFlowNodeParam.APPROVED.getCode())) {
            // Stored before startQrCapture so onPermissionGranted can pass the same button later.
            flowButtonJson = GsonHelper.toJson(buttonDTO);
            startQrCapture();
            return 3;
        }

        return 0;
    }

    /**
     * Returns true only when the capture screen starts right away; the click handler ignores the
     * result.
     */
    private boolean startQrCapture() {
        if (!PermissionUtils.hasPermissionForCamera(activity)) {
            PermissionUtils.requestPermissions(activity, PermissionUtils.PERMISSION_CAMERA, 4);
        } else {
            // The static source is set to FLOW before each launch, here and in
            // onPermissionGranted.
            QRCodeConst.mQrCodeSource = QRCodeSource.FLOW;
            CaptureActivity.actionActivity(activity, false, REQUEST_CODE_CAPTURE, flowButtonJson, qrCodeUrl);
            return true;
        }
        return false;
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        QRCodeConst.mQrCodeSource = QRCodeSource.FLOW;
        CaptureActivity.actionActivity(activity, false, REQUEST_CODE_CAPTURE, flowButtonJson, qrCodeUrl);
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // Shows the permission dialog with the app name and the request code it received.
        PermissionUtils.showPermissionDialog(R.string.flavor_app_name, activity,
                requestCode);
    }
}
