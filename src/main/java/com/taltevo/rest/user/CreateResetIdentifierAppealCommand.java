/*
 * Write-only appeal to move an account from an old identifier to a new one, each given as an
 * identifier string plus an Integer region code, together with a name, an email and remarks. The
 * old and new pairs are independent fields, so nothing here checks that they differ or that each
 * identifier comes with a region code.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class CreateResetIdentifierAppealCommand {
    private String email;
    private String name;
    private String newIdentifier;
    private Integer newRegionCode;
    private String oldIdentifier;
    private Integer oldRegionCode;
    private String remarks;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewIdentifier(String newIdentifier) {
        this.newIdentifier = newIdentifier;
    }

    public void setNewRegionCode(Integer newRegionCode) {
        this.newRegionCode = newRegionCode;
    }

    public void setOldIdentifier(String oldIdentifier) {
        this.oldIdentifier = oldIdentifier;
    }

    public void setOldRegionCode(Integer oldRegionCode) {
        this.oldRegionCode = oldRegionCode;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
