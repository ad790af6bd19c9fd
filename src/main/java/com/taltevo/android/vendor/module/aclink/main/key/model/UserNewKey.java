package com.taltevo.android.vendor.module.aclink.main.key.model;

import com.taltevo.aclink.rest.aclink.DoorAuthLiteDTO;

import java.util.List;

/**
 * The door authorisations of one user, cached so that the key list can match nearby devices while
 * offline. The user id lets a reader skip a cache written for another account.
 */
public class UserNewKey {

    private long userId;

    private List<DoorAuthLiteDTO> auths;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public List<DoorAuthLiteDTO> getAuths() {
        return auths;
    }

    public void setAuths(List<DoorAuthLiteDTO> auths) {
        this.auths = auths;
    }
}
