/*
 * Holds a read-only list of AclinkServerDTO entries named listServer. toString passes this object
 * to StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListLocalServerByOrgResponse {
    private List<AclinkServerDTO> listServer;

    public List<AclinkServerDTO> getListServer() {
        return listServer;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
