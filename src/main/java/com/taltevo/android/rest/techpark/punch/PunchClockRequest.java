/*
 * Sends a PunchClockCommand through RestRequestBase to /techpark/punch/punchClock, passing the
 * context and command to the base before it sets the path.
 */
package com.taltevo.android.rest.techpark.punch;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.officeauto.rest.techpark.punch.PunchClockCommand;

public class PunchClockRequest extends RestRequestBase {

    public PunchClockRequest(Context context, PunchClockCommand cmd) {
        super(context, cmd);
        setApi("/techpark/punch/punchClock");
    }
}
