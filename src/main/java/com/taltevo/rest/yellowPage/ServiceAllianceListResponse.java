/*
 * One page of ServiceAllianceDTO entries with the anchor for the following page and a skip type
 * byte; all fields are read-only and shown as JSON.
 */
package com.taltevo.rest.yellowPage;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ServiceAllianceListResponse {
    private List<ServiceAllianceDTO> dtos;
    private Long nextPageAnchor;
    private Byte skipType;

    public List<ServiceAllianceDTO> getDtos() {
        return dtos;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public Byte getSkipType() {
        return skipType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
