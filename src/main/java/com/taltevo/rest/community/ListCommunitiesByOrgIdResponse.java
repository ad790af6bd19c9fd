/*
 * Holds a list of CommunityDTO from the address package, not CommunityInfoDTO from this package.
 * getList returns the list itself.
 */
package com.taltevo.rest.community;

import com.taltevo.rest.address.CommunityDTO;
import com.taltevo.util.StringHelper;
import java.util.List;

public class ListCommunitiesByOrgIdResponse {
    private List<CommunityDTO> list;

    public List<CommunityDTO> getList() {
        return list;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
