package com.taltevo.rest.remind.response;

import com.taltevo.rest.remind.dto.RemindTrusteesDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class RemindFilterSettingResponse {
    private List<Object> dtos;
    private String targetUserInfo;
    private List<RemindTrusteesDTO> trusteesList;

    public List<Object> getDtos() {
        return dtos;
    }

    public String getTargetUserInfo() {
        return targetUserInfo;
    }

    public List<RemindTrusteesDTO> getTrusteesList() {
        return trusteesList;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
