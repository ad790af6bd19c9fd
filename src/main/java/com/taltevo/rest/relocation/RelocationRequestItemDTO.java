/*
 * One item in a relocation request: its name, an integer quantity and an AttachmentDescriptor, all
 * getter-only; toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.relocation;

import com.taltevo.util.StringHelper;

public class RelocationRequestItemDTO {
    private AttachmentDescriptor attachment;
    private String itemName;
    private Integer itemQuantity;

    public AttachmentDescriptor getAttachment() {
        return attachment;
    }

    public String getItemName() {
        return itemName;
    }

    public Integer getItemQuantity() {
        return itemQuantity;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
