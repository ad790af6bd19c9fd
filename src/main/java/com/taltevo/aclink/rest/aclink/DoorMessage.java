/*
 * Read-only view of a message tied to one door: an AclinkMessage body, the door's id and an extra
 * string, with no setter here to assign them; toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class DoorMessage {
    private AclinkMessage body;
    private Long doorId;
    private String extra;

    public AclinkMessage getBody() {
        return body;
    }

    public Long getDoorId() {
        return doorId;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
