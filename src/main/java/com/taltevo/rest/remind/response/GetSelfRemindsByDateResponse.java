/*
 * Answers a request for one date's own reminders with a list of RemindDTO items plus a
 * TargetUserInfoDTO holding a contact name and user ids, both read-only through getters.
 */
package com.taltevo.rest.remind.response;

import com.taltevo.rest.remind.RemindDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class GetSelfRemindsByDateResponse {
    private List<RemindDTO> dtos;
    private TargetUserInfoDTO targetUserInfo;

    public List<RemindDTO> getDtos() {
        return dtos;
    }

    public TargetUserInfoDTO getTargetUserInfo() {
        return targetUserInfo;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
