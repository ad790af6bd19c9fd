/*
 * Requests bulletin cards for one layout under an AppContext, with an instanceConfig String. It
 * has the same fields as ListOPPushCardsCommand and, like it, exposes them only through toString.
 */
package com.taltevo.rest.launchpadbase;

import com.taltevo.util.StringHelper;

public class ListBulletinsCardsCommand {
    private AppContext context;
    private String instanceConfig;
    private Long layoutId;

    public void setContext(AppContext context) {
        this.context = context;
    }

    public void setInstanceConfig(String instanceConfig) {
        this.instanceConfig = instanceConfig;
    }

    public void setLayoutId(Long layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
