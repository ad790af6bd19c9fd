/*
 * Wrapper that nests ServiceAllianceContractFieldValueDTO under the key
 * serviceAllianceContractFields, so the JSON is one object containing the contract details object.
 */
package com.taltevo.rest.yellowPage.formV2;

import com.taltevo.util.StringHelper;

public class ServiceAllianceContractFieldsDTO {
    private ServiceAllianceContractFieldValueDTO serviceAllianceContractFields;

    public ServiceAllianceContractFieldValueDTO getServiceAllianceContractFields() {
        return serviceAllianceContractFields;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
