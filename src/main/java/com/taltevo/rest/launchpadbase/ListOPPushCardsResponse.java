/*
 * Holds an OPPushCard list plus app id, module id, router and a Byte client handler type. It has
 * the same shape as ListBulletinsCardsResponse, with getters only.
 */
package com.taltevo.rest.launchpadbase;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ListOPPushCardsResponse {
    private Long appId;
    private List<OPPushCard> cards;
    private Byte clientHandlerType;
    private Long moduleId;
    private String router;

    public Long getAppId() {
        return appId;
    }

    public List<OPPushCard> getCards() {
        return cards;
    }

    public Byte getClientHandlerType() {
        return clientHandlerType;
    }

    public Long getModuleId() {
        return moduleId;
    }

    public String getRouter() {
        return router;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
