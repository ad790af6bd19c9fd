/*
 * Gives a read-only view of a form field configuration: ids for the form origin, module and
 * organization, a form version and a router string. Each has a getter, and this class has no
 * setters.
 */
package com.taltevo.officeauto.rest.general_approval;

import com.taltevo.util.StringHelper;

public class GeneralFormFieldsConfigDTO {
    private Long formOriginId;
    private String formRouter;
    /**
     * A boxed Long, so an unset version stays null instead of becoming 0.
     */
    private Long formVersion;
    private Long id;
    private Long moduleId;
    private String moduleType;
    private Long organizationId;

    public Long getFormOriginId() {
        return formOriginId;
    }

    public String getFormRouter() {
        return formRouter;
    }

    public Long getFormVersion() {
        return formVersion;
    }

    public Long getId() {
        return id;
    }

    public Long getModuleId() {
        return moduleId;
    }

    public String getModuleType() {
        return moduleType;
    }

    public Long getOrganizationId() {
        return organizationId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
