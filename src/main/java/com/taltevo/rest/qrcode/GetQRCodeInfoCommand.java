/*
 * Setter-only lookup request naming a QR code by its qrid string, with a source byte; toString
 * delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.qrcode;

import com.taltevo.util.StringHelper;

public class GetQRCodeInfoCommand {
    private String qrid;
    private Byte source;

    public void setQrid(String qrid) {
        this.qrid = qrid;
    }

    public void setSource(Byte source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
