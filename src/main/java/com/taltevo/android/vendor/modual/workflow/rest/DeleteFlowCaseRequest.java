/*
 * Builds the request that deletes a flow case: the DeleteFlowCaseCommand is posted to
 * /flow/deleteFlowCase with a plain RestResponseBase reply. Once the background result has been
 * handled, a TaskTodoContentView.UpdateEvent goes out on the default EventBus.
 */
package com.taltevo.android.vendor.modual.workflow.rest;

import android.content.Context;

import com.taltevo.android.modual.standardlaunchpad.view.cardextension.view.TaskTodoContentView;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.flow.DeleteFlowCaseCommand;

import org.greenrobot.eventbus.EventBus;

public class DeleteFlowCaseRequest extends RestRequestBase {
    public DeleteFlowCaseRequest(Context context, DeleteFlowCaseCommand request) {
        super(context, request);

        setApi("/flow/deleteFlowCase");
        setResponseClazz(RestResponseBase.class);
    }

    @Override
    protected void onBackgroundResult() {
        // The base handling runs first, so the event is posted only after it returns.
        super.onBackgroundResult();
        EventBus.getDefault().post(new TaskTodoContentView.UpdateEvent());
    }

}
