package com.taltevo.android.vendor.module.aclink.main.key.model;

import com.taltevo.aclink.rest.aclink.KeyAuthInfoDTO;

import java.util.List;

/**
 * The rows of a key's authorisation details (door, allowed opening methods, temporary and remote
 * authorisation), handed to the details screen as JSON.
 */
public class ExtraKeyAuthInfoModel {

    private List<KeyAuthInfoDTO> object;

    public List<KeyAuthInfoDTO> getObject() {
        return object;
    }

    public void setObject(List<KeyAuthInfoDTO> object) {
        this.object = object;
    }
}
