/*
 * Asks for banners under an AppContext with an instanceConfig String. Both fields can only be set
 * and show up only through toString.
 */
package com.taltevo.rest.launchpadbase;

import com.taltevo.util.StringHelper;

public class ListBannersCommand {
    private AppContext context;
    private String instanceConfig;

    public void setContext(AppContext context) {
        this.context = context;
    }

    public void setInstanceConfig(String instanceConfig) {
        this.instanceConfig = instanceConfig;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
