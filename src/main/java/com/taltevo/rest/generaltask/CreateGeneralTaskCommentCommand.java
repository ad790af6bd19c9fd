/*
 * Request body for adding a comment to a task: the task id, the comment text and an image list.
 * Unlike GeneralTaskOperationRecordDTO, it carries no file list.
 */
package com.taltevo.rest.generaltask;

import com.taltevo.util.StringHelper;
import java.util.List;

public class CreateGeneralTaskCommentCommand {
    private String content;
    private List<GeneralTaskImageValue> images;
    private Long taskId;

    public void setContent(String content) {
        this.content = content;
    }

    public void setImages(List<GeneralTaskImageValue> images) {
        this.images = images;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
