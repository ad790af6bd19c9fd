/*
 * One card with a router string, an access control Byte and an untyped properties list, all with
 * getters only.
 */
package com.taltevo.rest.launchpadbase;

import com.taltevo.util.StringHelper;
import java.util.List;

public class OPPushCard {
    /**
     * Elements are plain Object, so readers must check each element's type before casting it.
     */
    private List<Object> properties;
    private String router;
    private Byte accessControlType;

    public List<Object> getProperties() {
        return properties;
    }

    public String getRouter() {
        return router;
    }

    public Byte getAccessControlType() {
        return accessControlType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
