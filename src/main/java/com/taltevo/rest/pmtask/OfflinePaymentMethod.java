package com.taltevo.rest.pmtask;

import com.taltevo.util.StringHelper;

public class OfflinePaymentMethod {
    private Long id;

    public Long getId() {
        return id;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
