/*
 * Holds notices as a list of MyEnterpriseNoticeDTO, so each entry carries body, flags and
 * timestamp as well as id and title; getter only.
 */
package com.taltevo.officeauto.rest.officeauto.notice;

import com.taltevo.officeauto.rest.notice.MyEnterpriseNoticeDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class EnterpriseNoticeListEnterpriseNoticeByUserIdResponse {
    private List<MyEnterpriseNoticeDTO> dtos;

    public List<MyEnterpriseNoticeDTO> getDtos() {
        return dtos;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
