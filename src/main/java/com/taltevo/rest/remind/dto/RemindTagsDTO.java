/*
 * Holds one reminder tag: id, name and colour. Only id has a setter, so it is the one field
 * callers can change through this class. The colour field is spelled colour, not color.
 */
package com.taltevo.rest.remind.dto;

import com.taltevo.util.StringHelper;

public class RemindTagsDTO {
    private String colour;
    private Long id;
    private String name;

    public String getColour() {
        return colour;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
