package com.taltevo.android.oa.contacts.bean;

/**
 * Name and description shown above a department's members.
 */
public class OADepartmentTitle {
    private String name;
    private String des;

    public OADepartmentTitle(String name, String des) {
        this.name = name;
        this.des = des;
    }

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }
}
