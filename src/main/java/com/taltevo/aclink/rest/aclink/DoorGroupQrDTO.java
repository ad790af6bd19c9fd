/*
 * Bundles one QR code string with a list of WeigenGroupQrDTO groups as a mutable bean; the setter
 * stores the given list reference as is, so later changes to that list show through the getter.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.aclink.rest.aclink.weigen.WeigenGroupQrDTO;
import com.taltevo.util.StringHelper;

import java.util.List;

public class DoorGroupQrDTO {
    private String qrCode;
    private List<WeigenGroupQrDTO> groups;

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public List<WeigenGroupQrDTO> getGroups() {
        return groups;
    }

    public void setGroups(List<WeigenGroupQrDTO> groups) {
        this.groups = groups;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
