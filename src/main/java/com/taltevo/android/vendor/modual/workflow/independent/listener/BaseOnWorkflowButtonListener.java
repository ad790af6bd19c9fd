package com.taltevo.android.vendor.modual.workflow.independent.listener;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.rest.flow.FlowButtonDTO;

/**
 * A module's own handling of a flow case button. object is the case (FlowCaseBriefDTO or
 * FlowCaseDetailDTOV2). The result tells the detail screen what to do next: 0 and 2 go on with
 * the step, 1 and 3 only refresh (1 after asking), 4 shows the unsupported dialog.
 */
public interface BaseOnWorkflowButtonListener {

    int onWorkflowButtonClick(BaseFragmentActivity activity, FlowButtonDTO button, Object object);
}
