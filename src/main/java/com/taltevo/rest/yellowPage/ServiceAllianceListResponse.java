package com.taltevo.rest.yellowPage;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ServiceAllianceListResponse {
    private List<Object> dtos;
    private Long nextPageAnchor;
    private Byte skipType;

    public List<Object> getDtos() {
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
