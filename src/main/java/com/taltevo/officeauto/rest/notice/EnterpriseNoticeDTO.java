/*
 * Base notice view with an id and a title. MyEnterpriseNoticeDTO extends it and can reach these
 * private fields only through the getters.
 */
package com.taltevo.officeauto.rest.notice;

import com.taltevo.util.StringHelper;

public class EnterpriseNoticeDTO {
    private Long id;
    private String title;

    public Long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
