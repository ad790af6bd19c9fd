/*
 * Lists the service type names under one originAppId. Both fields have getters and no setters in
 * this class.
 */
package com.taltevo.rest.generaltask;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GeneralTaskServiceTypeDTO {
    private Long originAppId;
    private List<String> serviceTypeNames;

    public Long getOriginAppId() {
        return originAppId;
    }

    public List<String> getServiceTypeNames() {
        return serviceTypeNames;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
