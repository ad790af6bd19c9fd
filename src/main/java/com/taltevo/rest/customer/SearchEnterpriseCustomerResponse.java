/*
 * Holds one page of search results as EnterpriseCustomerDTO entries, plus nextPageAnchor, a Long
 * of the same type as the command's pageAnchor.
 */
package com.taltevo.rest.customer;

import com.taltevo.util.StringHelper;
import java.util.List;

public class SearchEnterpriseCustomerResponse {
    private List<EnterpriseCustomerDTO> dtos;
    private Long nextPageAnchor;

    public List<EnterpriseCustomerDTO> getDtos() {
        return dtos;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
