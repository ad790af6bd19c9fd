/*
 * Getter-only holder of a contact name string; toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.remind;

import com.taltevo.util.StringHelper;

public class CreatorUserInfoDTO {
    private String contactName;

    public String getContactName() {
        return contactName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
