/*
 * Read-only template made of a button title and a list of FieldDTO entries; the getter returns the
 * stored list itself, which may be null.
 */
package com.taltevo.rest.user;

import com.taltevo.util.StringHelper;
import java.util.List;

public class RequestTemplateDTO {
    private String buttonTitle;
    private List<FieldDTO> dtos;

    public String getButtonTitle() {
        return buttonTitle;
    }

    public List<FieldDTO> getDtos() {
        return dtos;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
