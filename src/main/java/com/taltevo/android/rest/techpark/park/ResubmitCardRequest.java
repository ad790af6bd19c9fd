/*
 * Sends a parking-card command to the resubmit endpoint. Once the base class has handled the
 * response, it posts a refresh event for the stored apply flow case so listeners can reload it.
 */
package com.taltevo.android.rest.techpark.park;

import android.content.Context;

import com.taltevo.android.oa.approval.event.RefreshFlowCaseEvent;
import com.taltevo.android.vendor.modual.park.util.ParkUtil;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.parking.rest.parking.RequestParkingCardCommand;

import org.greenrobot.eventbus.EventBus;

public class ResubmitCardRequest extends RestRequestBase {

    public ResubmitCardRequest(Context context, RequestParkingCardCommand cmd) {
        super(context, cmd);
        setApi("/parking/resubmitCardRequest");
    }

    @Override
    protected void onBackgroundResult() {
        super.onBackgroundResult();

        Long requestId = ParkUtil.getApplyFlowCaseId(getContext());
        // An id of zero or below is skipped, so no event is posted for it.
        if(requestId > 0) {
            EventBus.getDefault().post(new RefreshFlowCaseEvent(requestId));
        }
    }
}
