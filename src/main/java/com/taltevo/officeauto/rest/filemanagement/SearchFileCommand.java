/*
 * Carries search input: a list of catalog ids, keyword text, and an owner id and type. Each field
 * is set on its own, and inside the class the object is read only when toString passes it to
 * StringHelper.
 */
package com.taltevo.officeauto.rest.filemanagement;

import com.taltevo.util.StringHelper;
import java.util.List;

public class SearchFileCommand {
    /**
     * Accepts both null and empty lists, because no check is made.
     */
    private List<Long> catalogIds;
    private String keywords;
    private Long ownerId;
    private String ownerType;

    public void setCatalogIds(List<Long> catalogIds) {
        this.catalogIds = catalogIds;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
