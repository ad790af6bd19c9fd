/*
 * Write-only request reporting a finished smart-card payment with a key, a router URL and a user
 * id; the class has no getters.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class SmartCardPayFinishCommand {
    private String key;
    private String routerUrl;
    private Long userId;

    public void setKey(String key) {
        this.key = key;
    }

    public void setRouterUrl(String routerUrl) {
        this.routerUrl = routerUrl;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
