/*
 * Holds an auth id and a page anchor as request parameters. Both have setters only, and toString
 * passes this object to StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class ListDoorAccessPasswordsCommand {
    private Long authId;
    private Long pageAnchor;

    public void setAuthId(Long authId) {
        this.authId = authId;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
