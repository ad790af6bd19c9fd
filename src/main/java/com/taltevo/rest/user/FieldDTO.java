/*
 * Read-only description of one field: its internal name, display name, description, required and
 * dynamic flags, and its type and content type as plain strings. Those strings are not converted
 * here; FieldType.fromCode and FieldContentType.fromCode return null for any text they do not
 * know.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;

public class FieldDTO {
    private Byte dynamicFlag;
    private String fieldContentType;
    private String fieldDesc;
    private String fieldDisplayName;
    private String fieldName;
    private String fieldType;
    private Byte requiredFlag;

    public Byte getDynamicFlag() {
        return dynamicFlag;
    }

    public String getFieldContentType() {
        return fieldContentType;
    }

    public String getFieldDesc() {
        return fieldDesc;
    }

    public String getFieldDisplayName() {
        return fieldDisplayName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public Byte getRequiredFlag() {
        return requiredFlag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
