/*
 * Holds one showCompanyFlag byte with a getter and setter; null is allowed, since the field is a
 * boxed Byte.
 */
package com.taltevo.rest.personal_center;

import com.taltevo.util.StringHelper;

public class UpdateShowCompanyCommand {
    private Byte showCompanyFlag;

    public Byte getShowCompanyFlag() {
        return showCompanyFlag;
    }

    public void setShowCompanyFlag(Byte showCompanyFlag) {
        this.showCompanyFlag = showCompanyFlag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
