package com.taltevo.android.contacts.widget.controller;

import com.taltevo.android.contacts.widget.module.Contact;

/**
 * At most one contact is chosen: choosing another replaces it.
 */
public class SingleChooseController extends BaseChooseController {

    @Override
    public boolean check(Contact contact) {
        if (contact == null || contact.getUserId() == null) {
            return true;
        }
        choosenList.clear();
        return super.check(contact);
    }
}
