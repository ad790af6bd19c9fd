/*
 * Compact contact record with a name, a contact token and a mute flag, returned as the payload of
 * both the get-contact-by-user-id and the get-relevant-contact responses.
 */
package com.taltevo.rest.ui.user;

import com.taltevo.util.StringHelper;

public class SceneContactV2DTO {
    private String contactName;
    private String contactToken;
    private Byte muteFlag;

    public String getContactName() {
        return contactName;
    }

    public String getContactToken() {
        return contactToken;
    }

    public Byte getMuteFlag() {
        return muteFlag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
