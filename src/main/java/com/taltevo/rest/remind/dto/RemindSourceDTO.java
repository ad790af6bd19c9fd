/*
 * Describes a reminder source by type, name and colour, all held as strings with getters only;
 * toString hands the object to StringHelper.toJsonString.
 */
package com.taltevo.rest.remind.dto;

import com.taltevo.util.StringHelper;

public class RemindSourceDTO {
    private String color;
    private String sourceName;
    private String sourceType;

    public String getColor() {
        return color;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourceType() {
        return sourceType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
