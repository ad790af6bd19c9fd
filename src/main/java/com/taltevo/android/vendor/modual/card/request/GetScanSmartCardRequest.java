/*
 * Wraps a smart-card scan-result command as a REST request. The constructor gives the command to
 * the base class, keeps it for getCommand, and fixes the endpoint path and the response class that
 * replies are parsed into.
 */
package com.taltevo.android.vendor.modual.card.request;

import android.content.Context;

import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.smartcard.GetScanResultRestResponse;
import com.taltevo.rest.smartcard.SmartCardGetScanResultCommand;

public class GetScanSmartCardRequest extends RestRequestBase {

    private SmartCardGetScanResultCommand command;

    public GetScanSmartCardRequest(Context context, SmartCardGetScanResultCommand smartCardGetScanResultCommand) {
        super(context, smartCardGetScanResultCommand);
        command = smartCardGetScanResultCommand;
        setApi("/smartcard/getScanResult");
        setResponseClazz(GetScanResultRestResponse.class);
    }

    @Override
    public SmartCardGetScanResultCommand getCommand() {
        return command;
    }
}
