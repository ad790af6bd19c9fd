/*
 * Setter-only command with one Long id, shaped like GetFamilyCommand.
 */
package com.taltevo.rest.family;

import com.taltevo.util.StringHelper;

public class JoinFamilyCommand {
    private Long id;

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
