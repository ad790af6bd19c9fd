/*
 * Abstract base for contact list rows. Each subclass inflates its own layout into view and may
 * also fill divider and sectionText. Callers then bind a Contact and adjust the section header and
 * divider through the shared setters. bindView(Contact) only stores the contact, so subclasses
 * call super first; that way getContact and click handlers see the row's current contact. The
 * choose controller and tag are only stored here, for subclasses and callers to read.
 */
package com.taltevo.android.contacts.widget.view;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.contacts.widget.controller.BaseChooseController;
import com.taltevo.android.contacts.widget.module.Contact;

public abstract class BaseView {
    /**
     * An arbitrary value owned by the caller; this class only stores and returns it.
     */
    protected Object tag = null;
    protected BaseChooseController chooseController;
    protected Contact contact;
    protected Context context;
    protected View view;

    protected View divider;
    protected TextView sectionText;

    public BaseView(Context context) {
        this.context = context;
    }

    /**
     * Does nothing here; a subclass that reads rows straight from a Cursor has to override it.
     */
    public void bindView(Cursor cursor) {

    }

    public void bindView(Contact contact) {
        this.contact = contact;
    }

    public BaseChooseController getChooseController() {
        return chooseController;
    }

    public Contact getContact() {
        return contact;
    }

    public Object getTag() {
        return tag;
    }

    public View getView() {
        return view;
    }

    public void setChooseController(BaseChooseController baseChooseController) {
        this.chooseController = baseChooseController;
    }

    /**
     * Takes a View visibility constant such as View.GONE and passes it straight through. Rows
     * whose layout assigned no divider ignore the call.
     */
    public void setDividerVisibility(int visible) {
        if (divider == null) {
            return;
        }

        divider.setVisibility(visible);
    }

    /**
     * A null section hides the header with GONE, so it takes no space. Any non-null string, even
     * an empty one, shows it.
     */
    public void setSection(String section) {
        if (sectionText == null) {
            return;
        }

        if (section == null) {
            sectionText.setVisibility(View.GONE);
        } else {
            sectionText.setText(section);
            sectionText.setVisibility(View.VISIBLE);
        }
    }

    public void setTag(Object object) {
        this.tag = object;
    }

}
