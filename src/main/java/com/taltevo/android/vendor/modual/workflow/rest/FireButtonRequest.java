/*
 * Builds the request that fires a flow button: the FlowFireButtonCommand goes to /flow/fireButton
 * and the reply is parsed as FireButtonRestResponse. After the base background handling, a
 * TaskTodoContentView.UpdateEvent is posted on the default EventBus.
 */
package com.taltevo.android.vendor.modual.workflow.rest;

import android.content.Context;

import com.taltevo.android.modual.standardlaunchpad.view.cardextension.view.TaskTodoContentView;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.flow.FireButtonRestResponse;
import com.taltevo.rest.flow.FlowFireButtonCommand;
import com.taltevo.rest.flow.FlowStepType;

import org.greenrobot.eventbus.EventBus;

public class FireButtonRequest extends RestRequestBase{

    /**
     * This class only stores the value for callers to set and read back; it neither sends it nor
     * uses it when handling the result.
     */
    private FlowStepType flowStepType;

    public FlowStepType getFlowStepType() {
        return flowStepType;
    }

    public void setFlowStepType(FlowStepType flowStepType) {
        this.flowStepType = flowStepType;
    }

    public FireButtonRequest(Context context, FlowFireButtonCommand request) {
        super(context, request);

        setApi("/flow/fireButton");
        setResponseClazz(FireButtonRestResponse.class);
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();
        EventBus.getDefault().post(new TaskTodoContentView.UpdateEvent());
    }

}
