/*
 * Carries a single router string, readable only through its getter. toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.rest.launchpadbase.indexconfigjson;

import com.taltevo.util.StringHelper;

public class Application {
    private String router;

    public String getRouter() {
        return router;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
