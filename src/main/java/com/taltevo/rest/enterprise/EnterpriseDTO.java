/*
 * Holds an enterprise id and name, both of which can be set, plus a Byte contactStatus that has
 * only a getter, so callers building one cannot set it through this class.
 */
package com.taltevo.rest.enterprise;

import com.taltevo.util.StringHelper;

public class EnterpriseDTO {
    private Byte contactStatus;
    private Long id;
    private String name;

    public Byte getContactStatus() {
        return contactStatus;
    }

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

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
