package com.taltevo.rest.yellowPage.formV2;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ServiceAllianceContractFieldsDTO {
    private List<ServiceAllianceContractFieldValueDTO> serviceAllianceContractFields;

    public List<ServiceAllianceContractFieldValueDTO> getServiceAllianceContractFields() {
        return serviceAllianceContractFields;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
