/*
 * Holds one page of reminder search hits as RemindSearchDTO items together with an anchor value;
 * both fields are getter-only and may be null.
 */
package com.taltevo.rest.remind.response;

import com.taltevo.rest.remind.RemindSearchDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class SearchSelfRemindsResponse {
    private Long anchor;
    private List<RemindSearchDTO> remindSearchDTOS;

    public Long getAnchor() {
        return anchor;
    }

    public List<RemindSearchDTO> getRemindSearchDTOS() {
        return remindSearchDTOS;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
