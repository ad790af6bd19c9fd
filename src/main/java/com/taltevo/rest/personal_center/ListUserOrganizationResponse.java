/*
 * Read-only list of OrganizationDTO nodes, each of which may itself hold nested children,
 * serialized whole by toString.
 */
package com.taltevo.rest.personal_center;

import com.taltevo.rest.organization.OrganizationDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class ListUserOrganizationResponse {
    private List<OrganizationDTO> dtos;

    public List<OrganizationDTO> getDtos() {
        return dtos;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
