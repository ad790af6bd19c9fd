/*
 * Immutable event that carries a single router URL string, set once at construction.
 */
package com.taltevo.android.vendor.module.aclink.main.face.event;

public final class GetAclinkSyncMessageEvent {

    private final String router;

    public GetAclinkSyncMessageEvent(String routerUrl) {
        this.router = routerUrl;
    }

    public final String getRouter() {
        return this.router;
    }
}
