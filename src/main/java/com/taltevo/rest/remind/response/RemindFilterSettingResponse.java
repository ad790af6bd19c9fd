package com.taltevo.rest.remind.response;

import com.taltevo.rest.remind.dto.RemindTrusteesDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class RemindFilterSettingResponse {
    private List<RemindTrusteesDTO> trusteesList;

    public List<RemindTrusteesDTO> getTrusteesList() {
        return trusteesList;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
