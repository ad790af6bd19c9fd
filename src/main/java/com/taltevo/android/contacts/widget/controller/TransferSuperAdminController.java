package com.taltevo.android.contacts.widget.controller;

import com.taltevo.android.contacts.widget.module.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Single-choice selection keyed by phone. A contact qualifies when its phone is non-null.
 */
public class TransferSuperAdminController extends BaseChooseController {

    @Override
    public boolean check(Contact contact) {
        // Clearing first keeps at most one contact chosen. Checking a contact without a phone
        // leaves the selection empty.
        choosenList.clear();
        if (hasUserId(contact)) {
            choosenList.put(contact.getPhone(), contact);
        }
        return true;
    }

    @Override
    public Map<String, Contact> getChoosenList() {
        return choosenList;
    }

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
     * the new one dropped; several entries can be added.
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
     * Only the methods in this class use this check.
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
