package com.taltevo.android.modual.form.event;

/**
 * Posted when the form edit dialog changes state.
 */
public enum FormEditDialogStatus {
    OPEN,
    CLOSE
}
