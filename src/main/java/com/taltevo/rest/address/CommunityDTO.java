/*
 * Read-only community record with a Long id and a name, exposed through getters and no setters.
 */
package com.taltevo.rest.address;

import com.taltevo.util.StringHelper;

public class CommunityDTO {
    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
