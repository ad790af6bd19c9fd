package com.taltevo.rest.yellowPage;

import com.taltevo.util.StringHelper;

public class ExtraEventAttachmentDTO {
    private String fileName;
    private Integer fileSize;
    private Byte fileType;
    private String fileUri;
    private String fileUrl;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Integer getFileSize() {
        return fileSize;
    }

    public void setFileSize(Integer fileSize) {
        this.fileSize = fileSize;
    }

    public Byte getFileType() {
        return fileType;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
