package com.taltevo.android.modual.form.event;

/**
 * Posted when a form field's input changes.
 */
public class FormInputUpdateEvent {
}
