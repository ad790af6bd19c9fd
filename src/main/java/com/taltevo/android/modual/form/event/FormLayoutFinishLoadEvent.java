package com.taltevo.android.modual.form.event;

/**
 * Posted when a top-level form has built all its components.
 */
public class FormLayoutFinishLoadEvent {
}
