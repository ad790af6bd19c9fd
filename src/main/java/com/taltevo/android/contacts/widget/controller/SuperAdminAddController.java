package com.taltevo.android.contacts.widget.controller;

import com.taltevo.android.contacts.widget.module.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keys the selection by phone instead of user id. A contact qualifies when its phone is non-null,
 * and any number can be chosen.
 */
public class SuperAdminAddController extends BaseChooseController {

    @Override
    public boolean check(Contact contact) {
        if (hasUserId(contact)) {
            choosenList.put(contact.getPhone(), contact);
        }
        return true;
    }

    @Override
    public Map<String, Contact> getChoosenList() {
        return choosenList;
    }

    /**
     * Matches attachList by phone. The contact must not be null.
     */
    @Override
    public boolean isAttached(Contact contact) {
        return attachList != null && attachList.contains(contact.getPhone());
    }

    @Override
    public boolean isChecked(Contact contact) {
        if (!hasUserId(contact)) {
            return false;
        }

        return choosenList.containsKey(contact.getPhone());
    }

    /**
     * @return the selfCheckable
     */
    @Override
    public boolean isSelfCheckable() {
        return selfCheckable;
    }

    /**
     * A null list is ignored. For a phone that is already chosen, the existing entry is kept and
     * the new one dropped.
     */
    @Override
    public void addChooseList(List<Contact> contacts) {
        if (contacts == null) {
            return;
        }

        for (Contact contact : contacts) {
            if (hasUserId(contact) && !choosenList.containsKey(contact.getPhone())) {
                choosenList.put(contact.getPhone(), contact);
            }
        }
    }

    /**
     * This check replaces the base's private one in the methods overridden here.
     */
    private boolean hasUserId(Contact contact) {
        return contact != null && contact.getPhone() != null;
    }

    /**
     * @param attachList the attachList to set
     */
    @Override
    public void setAttachList(ArrayList<String> attachList) {
        this.attachList = attachList;
    }

    /**
     * @param selfCheckable the selfCheckable to set
     */
    @Override
    public void setSelfCheckable(boolean selfCheckable) {
        this.selfCheckable = selfCheckable;
    }

    @Override
    public void unCheck(Contact contact) {
        if (hasUserId(contact)) {
            choosenList.remove(contact.getPhone());
        }
    }
}
