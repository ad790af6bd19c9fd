/*
 * Unlike its siblings, this RestResponseBase subclass has a bare GroupDTO list as its payload,
 * with no page anchor.
 */
package com.taltevo.rest.group;

import com.taltevo.rest.RestResponseBase;
import java.util.List;

public class ListPublicGroupsRestResponse extends RestResponseBase {
    private List<GroupDTO> response;

    public List<GroupDTO> getResponse() {
        return response;
    }
}
