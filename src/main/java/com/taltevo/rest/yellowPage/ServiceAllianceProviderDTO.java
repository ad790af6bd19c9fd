/*
 * Read-only provider record with its id, customer id, name and mail address; toString renders the
 * non-null fields as a JSON object via StringHelper.
 */
package com.taltevo.rest.yellowPage;

import com.taltevo.util.StringHelper;

public class ServiceAllianceProviderDTO {
    private Long customerId;
    private Long id;
    private String mail;
    private String name;

    public Long getCustomerId() {
        return customerId;
    }

    public Long getId() {
        return id;
    }

    public String getMail() {
        return mail;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
