/*
 * Describes one uploaded file of an event by name, type, size, URI and URL, along with an id, a
 * customer id, a mail and a name. The five file fields can be read and written. id, customerId,
 * mail and name have getters only and stay null on a new instance. ExtraAllianceEventDTO and
 * ApplyExtraAllianceEventCommand both hold lists of this type.
 */
package com.taltevo.rest.yellowPage;

import com.taltevo.util.StringHelper;

public class ExtraEventAttachmentDTO {
    private Long customerId;
    private String fileName;
    /**
     * A Long, unlike the Integer fileSize of AttachmentDTO.
     */
    private Long fileSize;
    private String fileType;
    private String fileUri;
    private String fileUrl;
    private Long id;
    private String mail;
    private String name;

    public Long getCustomerId() {
        return customerId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Long getFileSize() {
        return fileSize;
    }

    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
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

    public Long getId() {
        return id;
    }

    public String getMail() {
        return mail;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
