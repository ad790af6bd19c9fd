/*
 * Holds a list of DoorAccessQRKeyDTO keys with an intro text and a timeout value. All three have
 * getters only, and toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListDoorAccessQRKeyResponse {
    private List<DoorAccessQRKeyDTO> keys;
    private String qrIntro;
    private Long qrTimeout;

    public List<DoorAccessQRKeyDTO> getKeys() {
        return keys;
    }

    public String getQrIntro() {
        return qrIntro;
    }

    public Long getQrTimeout() {
        return qrTimeout;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
