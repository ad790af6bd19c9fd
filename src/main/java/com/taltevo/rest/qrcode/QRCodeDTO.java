/*
 * Getter-only description of one QR code: its qrid, a status byte, an action type and action data,
 * a URL and a route URI. Nothing in the class sets these fields, and toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.qrcode;

import com.taltevo.util.StringHelper;

public class QRCodeDTO {
    private String actionData;
    private Byte actionType;
    private String qrid;
    private String routeUri;
    private Byte status;
    private String url;

    public String getActionData() {
        return actionData;
    }

    public Byte getActionType() {
        return actionType;
    }

    public String getQrid() {
        return qrid;
    }

    public String getRouteUri() {
        return routeUri;
    }

    public Byte getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
