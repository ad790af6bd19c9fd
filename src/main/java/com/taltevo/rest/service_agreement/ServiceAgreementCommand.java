package com.taltevo.rest.service_agreement;

import com.taltevo.util.StringHelper;

public class ServiceAgreementCommand {
    private Integer namespaceId;

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
