package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class SendCodeWithPictureValidateCommand {
    private String identifier;
    private Integer namespaceId;
    private String pictureCode;

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setPictureCode(String pictureCode) {
        this.pictureCode = pictureCode;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
