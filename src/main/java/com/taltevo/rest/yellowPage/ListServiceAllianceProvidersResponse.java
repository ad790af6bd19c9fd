/*
 * Wraps the provider list returned for a providers query; toString shows it as JSON and omits the
 * list when it is null.
 */
package com.taltevo.rest.yellowPage;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListServiceAllianceProvidersResponse {
    private List<ServiceAllianceProviderDTO> providers;

    public List<ServiceAllianceProviderDTO> getProviders() {
        return providers;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
