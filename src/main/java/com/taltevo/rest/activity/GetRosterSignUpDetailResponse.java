/*
 * Bundles the activity info, the user info, a status byte and a list of form fields into one
 * payload. Each part is exposed only through a getter.
 */
package com.taltevo.rest.activity;

import com.taltevo.officeauto.rest.general_approval.GeneralFormFieldDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class GetRosterSignUpDetailResponse {
    private GetRosterSignUpDetailActivityInfoDTO activityDto;
    /**
     * dto holds GeneralFormFieldDTO entries from the office-automation general approval package,
     * and it is null when never filled.
     */
    private List<GeneralFormFieldDTO> dto;
    private Byte status;
    private GetRosterSignUpDetailUserInfoDTO userInfo;

    public GetRosterSignUpDetailActivityInfoDTO getActivityDto() {
        return activityDto;
    }

    public List<GeneralFormFieldDTO> getDto() {
        return dto;
    }

    public Byte getStatus() {
        return status;
    }

    public GetRosterSignUpDetailUserInfoDTO getUserInfo() {
        return userInfo;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
