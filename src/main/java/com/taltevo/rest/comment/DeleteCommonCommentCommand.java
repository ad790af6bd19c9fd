/*
 * Request naming a comment to delete by id, together with an owner token. Only the id has a
 * getter, and toString passes the whole object to StringHelper.toJsonString.
 */
package com.taltevo.rest.comment;

import com.taltevo.util.StringHelper;

public class DeleteCommonCommentCommand {
    private Long id;
    private String ownerToken;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setOwnerToken(String ownerToken) {
        this.ownerToken = ownerToken;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
