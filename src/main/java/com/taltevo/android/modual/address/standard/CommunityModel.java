/*
 * A serializable community with a nullable id, names and type; CommunityHelper builds it from a
 * CommunityInfoDTO and stores it as JSON.
 */
package com.taltevo.android.modual.address.standard;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A community (project) the user can choose as current.
 */
public class CommunityModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A Long, so it can be null; CommunityHelper compares ids with equals.
     */
    private Long id;
    private String name;
    private String aliasName;
    private Byte type;

    public Long getId() {
        return id;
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

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public Byte getType() {
        return type;
    }

    public void setType(Byte type) {
        this.type = type;
    }

    /**
     * The alias wins over the name whenever it is non-empty.
     */
    public String getDisplayName() {
        // TextUtils treats null and "" alike: an alias "" with the name "Park" gives "Park", while
        // the alias "East" gives "East".
        return TextUtils.isEmpty(aliasName) ? name : aliasName;
    }
}
