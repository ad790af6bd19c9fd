/*
 * Read-only page of EnterpriseDTO results, together with the anchor for the next page; toString
 * passes the object to StringHelper.toJsonString.
 */
package com.taltevo.rest.userauth.controller;

import com.taltevo.rest.enterprise.EnterpriseDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class SearchEnterpriseResponse {
    private List<EnterpriseDTO> enterprises;
    /**
     * Has the same Long type as UserAuthSearchEnterpriseCommand.pageAnchor; it is null if never
     * filled.
     */
    private Long nextPageAnchor;

    public List<EnterpriseDTO> getEnterprises() {
        return enterprises;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
