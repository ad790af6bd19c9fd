package com.taltevo.android.oa.contacts.bean;

/**
 * One step of the breadcrumb above the contacts lists: a department (type 1) or a label (type 2).
 */
public class OAContactsLevelPath {
    private Long id;
    private int type;
    private String name;

    public OAContactsLevelPath(Long id, int type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
