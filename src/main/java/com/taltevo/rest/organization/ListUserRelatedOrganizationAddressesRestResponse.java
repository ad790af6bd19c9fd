/*
 * Response wrapper whose payload is a list of OrgAddressDTO entries; getResponse hands back the
 * list itself, so changes to it are shared.
 */
package com.taltevo.rest.organization;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ListUserRelatedOrganizationAddressesRestResponse extends RestResponseBase {
    private List<OrgAddressDTO> response;

    public List<OrgAddressDTO> getResponse() {
        return response;
    }
}
