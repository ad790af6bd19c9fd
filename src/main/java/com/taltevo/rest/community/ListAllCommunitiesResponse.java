/*
 * Wraps a list of CommunityInfoDTO in the dtos field. getDtos returns that list itself, not a
 * copy.
 */
package com.taltevo.rest.community;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListAllCommunitiesResponse {
    private List<CommunityInfoDTO> dtos;

    public List<CommunityInfoDTO> getDtos() {
        return dtos;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
