package com.taltevo.android.contacts.bean;

import java.io.Serializable;

/**
 * What the contact edit screen is started with: the organization the contact belongs to, the
 * request code the result returns under, and the flag both add-contact menus set.
 */
public class ContactEditParameter implements Serializable {

    private long organizationId;
    private int requestCode;
    private boolean flag;

    public long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(long organizationId) {
        this.organizationId = organizationId;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
