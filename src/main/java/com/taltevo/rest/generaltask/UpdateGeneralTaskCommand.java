/*
 * Edit request for one general task, identified by id. It carries a new title, content, deadline,
 * a processing user, carbon-copy users as GeneralTaskUserDTO objects, and image and file
 * attachment lists. Images and files have both getters and setters, while the other six fields
 * have setters only.
 */
package com.taltevo.rest.generaltask;

import com.taltevo.util.StringHelper;
import java.util.List;

public class UpdateGeneralTaskCommand {
    private List<GeneralTaskUserDTO> carbonCopyUsers;
    private String content;
    /**
     * deadline is a Long here, whereas UpdateGeneralTaskStatusCommand holds its deadline as a
     * String. Values cannot be copied between the two commands without conversion.
     */
    private Long deadline;
    private Long id;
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

    public void setId(Long id) {
        this.id = id;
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
     * These two fields are declared after toString, which Java permits. They are ordinary members
     * of the object that toString passes to StringHelper.toJsonString.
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
