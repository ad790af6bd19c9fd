/*
 * Groups a list of AclinkExceptionDTO under one date string, and both fields can be set.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class AclinkExceptionGroupByDateDTO {
    private String date;
    private List<AclinkExceptionDTO> dtos;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<AclinkExceptionDTO> getDtos() {
        return dtos;
    }

    /**
     * Stores the reference it is given, not a copy, so later changes to the caller's list show up
     * here.
     */
    public void setDtos(List<AclinkExceptionDTO> dtos) {
        this.dtos = dtos;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
