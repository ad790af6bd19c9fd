/*
 * Plain data holder with a getter and setter per field and no checks; its wrapper-typed fields
 * stay null when a value was never set, so readers must test them before unboxing.
 */
package com.taltevo.android.scan.upload;

import com.taltevo.rest.contentserver.UploadFileInfo;

import java.util.List;

/**
 * What a business hands the upload screens as JSON: the title, the files so far and the limits.
 * uploadType is an UploadSupportType code.
 */
public class BusinessUploadInfo {

    private String title;
    private List<UploadFileInfo> infos;
    private String fileExtension;
    /**
     * Limit on how many files; null when unset, so unboxing it directly would throw.
     */
    private Integer limitCount;
    private Integer limitPerSize;
    /**
     * Kept as a Byte rather than a boolean, so the flag can also be absent (null).
     */
    private Byte readOnly;
    private Integer uploadType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns this same list object, so changes made through it show here too.
     */
    public List<UploadFileInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<UploadFileInfo> infos) {
        this.infos = infos;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public Integer getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(Integer limitCount) {
        this.limitCount = limitCount;
    }

    public Integer getLimitPerSize() {
        return limitPerSize;
    }

    public void setLimitPerSize(Integer limitPerSize) {
        this.limitPerSize = limitPerSize;
    }

    public Byte getReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Byte readOnly) {
        this.readOnly = readOnly;
    }

    public Integer getUploadType() {
        return uploadType;
    }

    public void setUploadType(Integer uploadType) {
        this.uploadType = uploadType;
    }
}
