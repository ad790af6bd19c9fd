/*
 * Status-change request for a general task. Alongside the new status it repeats the task's
 * editable contents and context ids such as module, namespace, organization, parent and user.
 * Apart from toString it is write-only, with a setter for each of its seventeen fields and no
 * getters. The attachment and user lists are untyped and several values are plain strings, so this
 * class imposes no structure on them.
 */
package com.taltevo.rest.generaltask;

import com.taltevo.util.StringHelper;
import java.util.List;

public class UpdateGeneralTaskStatusCommand {
    /**
     * carbonCopyUsers, files and images are List<Object>, so any element type compiles, unlike the
     * typed lists in UpdateGeneralTaskCommand.
     */
    private List<Object> carbonCopyUsers;
    private String content;
    /**
     * deadline is a String here, while UpdateGeneralTaskCommand uses a Long. The text format is
     * not checked by this class.
     */
    private String deadline;
    private List<Object> files;
    /**
     * id and taskId are separate Long fields, and the class never derives either from the other.
     */
    private Long id;
    private List<Object> images;
    private Byte implicatedChildren;
    private Long moduleId;
    private Byte moduleType;
    private Long namespaceId;
    private Long organizationId;
    private Long parentId;
    /**
     * processUser is a single String, not a GeneralTaskUserDTO as in UpdateGeneralTaskCommand.
     */
    private String processUser;
    private Byte status;
    private Long taskId;
    private String title;
    private Long userId;

    public void setCarbonCopyUsers(List<Object> carbonCopyUsers) {
        this.carbonCopyUsers = carbonCopyUsers;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public void setFiles(List<Object> files) {
        this.files = files;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImages(List<Object> images) {
        this.images = images;
    }

    public void setImplicatedChildren(Byte implicatedChildren) {
        this.implicatedChildren = implicatedChildren;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    public void setModuleType(Byte moduleType) {
        this.moduleType = moduleType;
    }

    public void setNamespaceId(Long namespaceId) {
        this.namespaceId = namespaceId;
    }

    public void setOrganizationId(Long organizationId) {
        this.organizationId = organizationId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setProcessUser(String processUser) {
        this.processUser = processUser;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
