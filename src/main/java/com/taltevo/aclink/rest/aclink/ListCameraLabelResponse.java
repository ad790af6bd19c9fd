/*
 * Exposes a getter-only list of AclinkCameraLabelDTO entries named dtos; toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListCameraLabelResponse {
    private List<AclinkCameraLabelDTO> dtos;

    public List<AclinkCameraLabelDTO> getDtos() {
        return dtos;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
