/*
 * Pairs a group name with its QR code string. Both fields have a getter and a setter.
 */
package com.taltevo.aclink.rest.aclink.weigen;

import com.taltevo.util.StringHelper;

public class WeigenGroupQrDTO {
    private String groupName;
    private String qrCode;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    /**
     * Renders both fields as JSON through StringHelper instead of the default class-and-hash form.
     */
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
