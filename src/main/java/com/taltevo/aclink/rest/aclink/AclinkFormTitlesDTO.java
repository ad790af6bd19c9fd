/*
 * A read-only form title entry with an id, a name, a byte item type and a byte status. toString
 * renders it through StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;
import java.util.List;

public class AclinkFormTitlesDTO {
    /**
     * Holds entries of this same type, so titles can nest into a tree of any depth.
     */
    private List<AclinkFormTitlesDTO> dto;
    private Long id;
    private Byte itemType;
    private String name;
    private Byte status;

    public List<AclinkFormTitlesDTO> getDto() {
        return dto;
    }

    public Long getId() {
        return id;
    }

    public Byte getItemType() {
        return itemType;
    }

    public String getName() {
        return name;
    }

    public Byte getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
