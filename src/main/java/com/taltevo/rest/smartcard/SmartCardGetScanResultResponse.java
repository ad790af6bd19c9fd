/*
 * Read-only result of a scan query: a message, a router URL and a byte status, rendered as JSON by
 * toString.
 */
package com.taltevo.rest.smartcard;

import com.taltevo.util.StringHelper;

public class SmartCardGetScanResultResponse {
    private String message;
    private String routerUrl;
    /**
     * A raw byte that is not typed by an enum; SmartCardScanResultStatus lists 0 ERROR, 1 EXPIRED,
     * 2 WAITING and 3 FINISH.
     */
    private Byte status;

    public String getMessage() {
        return message;
    }

    public String getRouterUrl() {
        return routerUrl;
    }

    public Byte getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
