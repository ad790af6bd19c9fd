package com.taltevo.message.rest.messaging;

import com.taltevo.util.StringHelper;

public class BadgeCounterResponse {
    private DtoDTO dto;

    public DtoDTO getDto() {
        return dto;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
