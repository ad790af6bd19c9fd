/*
 * Holds a door id and a server id, both set-only, and AclinkUrlSettingRequest takes it as its
 * command. toString uses StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class AclinkUrlSettingCommand {
    private Long doorId;
    private Long serverId;

    public void setDoorId(Long doorId) {
        this.doorId = doorId;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
