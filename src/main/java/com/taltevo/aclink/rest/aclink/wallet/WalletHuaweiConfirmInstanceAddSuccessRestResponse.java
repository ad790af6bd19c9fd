package com.taltevo.aclink.rest.aclink.wallet;

import com.taltevo.rest.RestResponseBase;

public class WalletHuaweiConfirmInstanceAddSuccessRestResponse extends RestResponseBase {
    private String response;

    public String getResponse() {
        return response;
    }
}
