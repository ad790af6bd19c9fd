package com.taltevo.android.oa.contacts.bean;

/**
 * Posted once the contacts screen learns that the user administers the organization's contacts.
 */
public class OAContactAdminEvent {
    private Byte isAdmin;

    public OAContactAdminEvent(Byte isAdmin) {
        this.isAdmin = isAdmin;
    }

    public Byte getIsAdmin() {
        return isAdmin;
    }
}
