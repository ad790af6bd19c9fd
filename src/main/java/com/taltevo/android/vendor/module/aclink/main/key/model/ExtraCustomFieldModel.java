package com.taltevo.android.vendor.module.aclink.main.key.model;

import com.taltevo.aclink.rest.aclink.AclinkFormTitlesDTO;

import java.util.List;

/**
 * The custom form fields of a door's temporary authorisation, handed to the authorisation screen
 * as JSON.
 */
public class ExtraCustomFieldModel {

    private List<AclinkFormTitlesDTO> data;

    public List<AclinkFormTitlesDTO> getData() {
        return data;
    }

    public void setData(List<AclinkFormTitlesDTO> data) {
        this.data = data;
    }
}
