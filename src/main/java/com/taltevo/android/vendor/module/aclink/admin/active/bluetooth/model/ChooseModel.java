package com.taltevo.android.vendor.module.aclink.admin.active.bluetooth.model;

/**
 * One entry of a choice list (address, group, building, floor, form item): its id, the name shown,
 * the object it was made from, and the id of the list it belongs to.
 */
public class ChooseModel implements java.io.Serializable {

    private long id;
    private String name;
    private Object data;
    private Long parentId;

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

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }
}
