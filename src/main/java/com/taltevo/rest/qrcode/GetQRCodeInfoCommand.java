package com.taltevo.rest.qrcode;

import com.taltevo.util.StringHelper;

public class GetQRCodeInfoCommand {
    private String qrid;

    public void setQrid(String qrid) {
        this.qrid = qrid;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
