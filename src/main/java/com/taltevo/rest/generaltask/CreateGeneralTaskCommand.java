/*
 * Request body for creating a general task. It holds a title, content and deadline, the module and
 * namespace scope, the organization, a parent id, a processing user and carbon copy users, plus
 * image and file lists. The fields declared before toString are written only through setters,
 * while images and files also have getters.
 */
package com.taltevo.rest.generaltask;

import com.taltevo.util.StringHelper;
import java.util.List;

public class CreateGeneralTaskCommand {
    /**
     * Stores the caller's list reference; each entry is a GeneralTaskUserDTO, the same type as
     * processUser.
     */
    private List<GeneralTaskUserDTO> carbonCopyUsers;
    private String content;
    /**
     * A Long here, whereas GeneralTaskDTO reports time fields such as createTime as
     * java.sql.Timestamp.
     */
    private Long deadline;
    private Long moduleId;
    private String moduleType;
    private Integer namespaceId;
    private Long organizationId;
    private Long parentId;
    private GeneralTaskUserDTO processUser;
    private String title;

    public void setCarbonCopyUsers(List<GeneralTaskUserDTO> carbonCopyUsers) {
        this.carbonCopyUsers = carbonCopyUsers;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeadline(Long deadline) {
        this.deadline = deadline;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setNamespaceId(Integer namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setProcessUser(GeneralTaskUserDTO processUser) {
        this.processUser = processUser;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }

    /**
     * These lists use the generaltask value types, GeneralTaskImageValue and GeneralTaskFileValue,
     * not the form item types of the generalformv2 package.
     */
    private List<GeneralTaskImageValue> images;
    private List<GeneralTaskFileValue> files;

    public List<GeneralTaskImageValue> getImages() {
        return images;
    }

    public void setImages(List<GeneralTaskImageValue> images) {
        this.images = images;
    }

    public List<GeneralTaskFileValue> getFiles() {
        return files;
    }

    public void setFiles(List<GeneralTaskFileValue> files) {
        this.files = files;
    }
}
