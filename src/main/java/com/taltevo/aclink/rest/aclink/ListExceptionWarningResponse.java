/*
 * Carries exception warnings as a list of per-date group DTOs, a list of single exception DTOs and
 * a Long nextPageAnchor. toString renders the object as JSON through StringHelper.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.discover.ItemType;
import com.taltevo.util.StringHelper;

import java.util.List;

public class ListExceptionWarningResponse {
    /**
     * dates and dtos have package access while nextPageAnchor is private, so code in this package
     * can reach the two lists without the accessors.
     */
    @ItemType(AclinkExceptionGroupByDateDTO.class)
    List<AclinkExceptionGroupByDateDTO> dates;

    @ItemType(AclinkExceptionDTO.class)
    List<AclinkExceptionDTO> dtos;

    private Long nextPageAnchor;

    public List<AclinkExceptionGroupByDateDTO> getDates() {
        return dates;
    }

    public List<AclinkExceptionDTO> getDtos() {
        return dtos;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public void setDates(List<AclinkExceptionGroupByDateDTO> dates) {
        this.dates = dates;
    }

    public void setDtos(List<AclinkExceptionDTO> dtos) {
        this.dtos = dtos;
    }

    public void setNextPageAnchor(Long nextPageAnchor) {
        this.nextPageAnchor = nextPageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
