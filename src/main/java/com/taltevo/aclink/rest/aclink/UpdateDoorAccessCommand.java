/*
 * Holds the values for a door update: address, description, door id, an encrypted AES key string,
 * id, name and server id. Address, description and name have getters; the rest are set-only.
 */
package com.taltevo.aclink.rest.aclink;

import com.taltevo.util.StringHelper;

public class UpdateDoorAccessCommand {
    private String address;
    private String description;
    private Long doorId;
    /**
     * Holds the key as already-encrypted text; this class performs no encryption or decoding.
     */
    private String encryptedAesKey;
    /**
     * id and doorId are separate Long fields, and setting one does not fill the other.
     */
    private Long id;
    private String name;
    private Long serverId;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDoorId(Long doorId) {
        this.doorId = doorId;
    }

    public void setEncryptedAesKey(String encryptedAesKey) {
        this.encryptedAesKey = encryptedAesKey;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setServerId(Long serverId) {
        this.serverId = serverId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
