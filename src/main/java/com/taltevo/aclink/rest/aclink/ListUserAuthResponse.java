/*
 * Holds a page of DoorAuthLiteDTO entries in two lists, auths and topAuths, plus the next page
 * anchor. All three have getters and no setters.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListUserAuthResponse {
    private List<DoorAuthLiteDTO> auths;
    private Long nextPageAnchor;
    private List<DoorAuthLiteDTO> topAuths;

    public List<DoorAuthLiteDTO> getAuths() {
        return auths;
    }

    public Long getNextPageAnchor() {
        return nextPageAnchor;
    }

    public List<DoorAuthLiteDTO> getTopAuths() {
        return topAuths;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
