/*
 * A serializable bean holding one group's id, name and owner-type code, plus a selection flag.
 * Being Serializable lets it be put into an Intent or Bundle as a whole.
 */
package com.taltevo.android.vendor.module.aclink.main.common.model;

/**
 * A group (community or company) that doors are sorted into, shown as a selectable row.
 */
public class AccessCategory implements java.io.Serializable {

    private long id;

    private String name;

    private byte ownerType;

    /**
     * select is view state only; nothing here clears it on other categories, so keeping a single
     * row selected is left to the caller.
     */
    private boolean select;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(byte ownerType) {
        this.ownerType = ownerType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
