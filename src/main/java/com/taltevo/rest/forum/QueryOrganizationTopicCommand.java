/*
 * Request holder with getters for an organization id and a page anchor, and no setters; toString
 * delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.forum;

import com.taltevo.util.StringHelper;

public class QueryOrganizationTopicCommand {
    private Long organizationId;
    private Long pageAnchor;

    public Long getOrganizationId() {
        return organizationId;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
