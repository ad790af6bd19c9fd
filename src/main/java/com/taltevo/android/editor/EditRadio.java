package com.taltevo.android.editor;

/**
 * One option of an {@link EditRadioGroup}: its id (the RadioButton's id and the service type),
 * its label, and whether it starts checked.
 */
public class EditRadio {
    public int id;
    public String display;
    public boolean selected;
}
