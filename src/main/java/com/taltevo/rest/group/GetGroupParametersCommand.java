/*
 * Request for group parameters keyed by id, with a club type, a namespace id and a restCallback
 * string. Only id has a getter, so it is the only value a caller can read back.
 */
package com.taltevo.rest.group;

import com.taltevo.util.StringHelper;

public class GetGroupParametersCommand {
    /**
     * clubType can take ClubType.getCode(), 0 or 1, but no check is made here.
     */
    private Byte clubType;
    private Long id;
    private Integer namespaceId;
    private String restCallback;

    public void setClubType(Byte clubType) {
        this.clubType = clubType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setRestCallback(String restCallback) {
        this.restCallback = restCallback;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
