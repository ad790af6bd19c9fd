/*
 * Description of a form, exposed only through getters: its name, id, value id, layout and draft
 * setting, its GeneralFormFieldDTO list, and the module, organization, owner and project it
 * belongs to. toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.generalformv2;

import com.taltevo.util.StringHelper;
import java.util.List;

public class GeneralFormDTO {
    private Byte editLayoutType;
    /**
     * getFormFields returns this list by reference, so any change made to the returned list shows
     * up in this object.
     */
    private List<GeneralFormFieldDTO> formFields;
    private String formName;
    private Long formValueId;
    private Long id;
    private Long moduleId;
    private String moduleType;
    private Long organizationId;
    private Long ownerId;
    private String ownerType;
    private Long projectId;
    private String projectType;
    /**
     * A byte code that GeneralFormSupportDraftType.fromCode maps for 0, 1 and 2, and turns into
     * null for any other value.
     */
    private Byte supportDraftType;

    public Byte getEditLayoutType() {
        return editLayoutType;
    }

    public List<GeneralFormFieldDTO> getFormFields() {
        return formFields;
    }

    public String getFormName() {
        return formName;
    }

    public Long getFormValueId() {
        return formValueId;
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

    public Long getOwnerId() {
        return ownerId;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public Long getProjectId() {
        return projectId;
    }

    public String getProjectType() {
        return projectType;
    }

    public Byte getSupportDraftType() {
        return supportDraftType;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
