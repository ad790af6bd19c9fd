package com.taltevo.android.contacts.type;

/**
 * Which contacts screen NewContactsFragment shows.
 */
public enum ContactsType {
    ENTERPRISE,
    MESSAGE,
    CONTACTS_SINGLE_CHOOSE,
    TRANSFER_SUPER_ADMIN,
    SUPER_ADMIN_ADD
}
