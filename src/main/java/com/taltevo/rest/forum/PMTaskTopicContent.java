/*
 * Holds a service content and service location string pair, both getter-only and null unless
 * populated reflectively.
 */
package com.taltevo.rest.forum;

import com.taltevo.util.StringHelper;

public class PMTaskTopicContent {
    private String serviceContent;
    private String serviceLocation;

    public String getServiceContent() {
        return serviceContent;
    }

    public String getServiceLocation() {
        return serviceLocation;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
