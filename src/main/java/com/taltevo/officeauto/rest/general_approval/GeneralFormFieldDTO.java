/*
 * Describes one form field as a name, a Byte type code and a string value, with a getter and
 * setter for each.
 */
package com.taltevo.officeauto.rest.general_approval;

import com.taltevo.util.StringHelper;

public class GeneralFormFieldDTO {
    private String fieldName;
    /**
     * Boxed Byte; GeneralFormFieldType.fromCode takes this type and returns null for null or for
     * codes outside 0 to 9.
     */
    private Byte fieldType;
    /**
     * Stays a plain string whatever the type code says.
     */
    private String fieldValue;

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public Byte getFieldType() {
        return fieldType;
    }

    public void setFieldType(Byte fieldType) {
        this.fieldType = fieldType;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
