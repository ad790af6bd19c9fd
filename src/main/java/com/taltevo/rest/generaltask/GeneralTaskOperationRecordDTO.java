/*
 * Read-side record of one operation on a task: who acted, by userName and avatar; when, as a
 * Timestamp; what was written; and any attached files and images. operationType is a raw Byte that
 * GeneralTaskOperationRecordType.fromCode maps back, and 0, for COMMENT, is the only code that
 * enum defines.
 */
package com.taltevo.rest.generaltask;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;
import java.util.List;

public class GeneralTaskOperationRecordDTO {
    private String avatar;
    private String content;
    private Timestamp createTime;
    private List<GeneralTaskFileValue> files;
    private List<GeneralTaskImageValue> images;
    private Byte operationType;
    private String userName;

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public List<GeneralTaskFileValue> getFiles() {
        return files;
    }

    public List<GeneralTaskImageValue> getImages() {
        return images;
    }

    public Byte getOperationType() {
        return operationType;
    }

    public String getUserName() {
        return userName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
