package com.taltevo.android.modual.form.event;

import com.taltevo.android.modual.form.FormLayoutController;

/**
 * Posted when a sub-form row is added to a form; copy tells a copied row from a new one.
 */
public class AddSubFormLayoutEvent {
    private FormLayoutController formLayoutController;
    private boolean copy;

    public AddSubFormLayoutEvent(FormLayoutController formLayoutController, boolean copy) {
        this.formLayoutController = formLayoutController;
        this.copy = copy;
    }

    public FormLayoutController getFormLayoutController() {
        return formLayoutController;
    }

    public boolean isCopy() {
        return copy;
    }
}
