/*
 * Request with an organization id and a keyword string, both readable and settable. Unlike the
 * other types here, it has no toString override, so it prints with Object's default form.
 */
package com.taltevo.officeauto.rest.archives;

public class ListArchivesContactsCommand {
    private Long organizationId;
    private String keywords;

    public Long getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
