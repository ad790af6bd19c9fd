/*
 * Request carrying an identifier string and an integer regionCode; both are set-only and read back
 * only in toString through StringHelper.toJsonString.
 */
package com.taltevo.rest.pictureValidate;

import com.taltevo.util.StringHelper;

public class GetNewPictureValidateCodeCommand {
    private String identifier;
    private Integer regionCode;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setRegionCode(Integer regionCode) {
        this.regionCode = regionCode;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
