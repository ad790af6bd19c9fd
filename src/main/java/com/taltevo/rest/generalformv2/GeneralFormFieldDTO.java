/*
 * Describes one form field: its name, type, custom type, value, extra data, identity id, and its
 * read-only, required and option-relation flags. Name, type and value have setters; the rest have
 * only getters. toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;

public class GeneralFormFieldDTO {
    /**
     * GeneralFormV2FieldCustomType.fromCode maps "price_rules" and "charge_settled" to constants,
     * and any other string to null.
     */
    private String fieldCustomType;
    private String fieldExtra;
    private String fieldName;
    /**
     * GeneralFormFieldType.fromCode maps "custom" or "divider" to a constant, and any other text
     * to null.
     */
    private String fieldType;
    private String fieldValue;
    private Long identityId;
    private Byte optionRelationFlag;
    private Byte readonly;
    private Byte requiredFlag;

    public String getFieldCustomType() {
        return fieldCustomType;
    }

    public String getFieldExtra() {
        return fieldExtra;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public String getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public Long getIdentityId() {
        return identityId;
    }

    public Byte getOptionRelationFlag() {
        return optionRelationFlag;
    }

    public Byte getReadonly() {
        return readonly;
    }

    public Byte getRequiredFlag() {
        return requiredFlag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
