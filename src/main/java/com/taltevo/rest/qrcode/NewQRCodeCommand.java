/*
 * Setter-only request carrying an action type byte, an action data string, a description and a
 * logo URI. actionType and actionData share their names and types with fields of QRCodeDTO, and
 * toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.qrcode;

import com.taltevo.util.StringHelper;

public class NewQRCodeCommand {
    private String actionData;
    private Byte actionType;
    private String description;
    private String logoUri;

    public void setActionData(String actionData) {
        this.actionData = actionData;
    }

    public void setActionType(Byte actionType) {
        this.actionType = actionType;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLogoUri(String logoUri) {
        this.logoUri = logoUri;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
