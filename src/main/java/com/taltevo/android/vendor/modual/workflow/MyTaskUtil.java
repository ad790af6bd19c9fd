/*
 * Maps a flow case status code to a colour and checks whether a user id is among a node's
 * processors.
 */
package com.taltevo.android.vendor.modual.workflow;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.rest.flow.FlowCaseStatus;
import com.taltevo.rest.flow.FlowCaseUserDTO;

import java.util.List;

/**
 * Helpers of the flow case screens: the colour that stands for a case status, and whether a user
 * is among the current node's processors.
 */
public class MyTaskUtil {

    public static int getFlowCaseStatusColor(byte status) {
        int colorRes;
        if (status == FlowCaseStatus.FINISHED.getCode()) {
            colorRes = R.color.workflow_status_finished;
        } else if (status == FlowCaseStatus.ABSORTED.getCode() || status == FlowCaseStatus.INVALID.getCode()) {
            colorRes = R.color.workflow_status_aborted;
        } else if (status == FlowCaseStatus.SUSPEND.getCode()) {
            colorRes = R.color.workflow_status_suspend;
        } else {
            colorRes = R.color.workflow_status_processing;
        }
        // Resolved against the application context, so no activity is needed.
        return ContextCompat.getColor(ModuleApplication.getContext(), colorRes);
    }

    public static boolean isUserCurrentNodeProcessor(List<FlowCaseUserDTO> processors, long uid) {
        // A null list, null entries and entries without a user id all count as no match.
        if (processors == null) {
            return false;
        }
        for (FlowCaseUserDTO processor : processors) {
            if (processor != null && processor.getUserId() != null && processor.getUserId() == uid) {
                return true;
            }
        }
        return false;
    }
}
