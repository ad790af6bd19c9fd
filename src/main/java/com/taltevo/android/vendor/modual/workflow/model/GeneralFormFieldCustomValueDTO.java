package com.taltevo.android.vendor.modual.workflow.model;

/**
 * The value of a custom form field: the field's own value and the JSON of its business object
 * (a contract), packed together.
 */
public class GeneralFormFieldCustomValueDTO {
    private String fieldValue;
    private String customObject;

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public String getCustomObject() {
        return customObject;
    }

    public void setCustomObject(String customObject) {
        this.customObject = customObject;
    }
}
