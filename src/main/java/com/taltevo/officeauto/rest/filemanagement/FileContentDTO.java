/*
 * File content entry: ids, a name, the suffix, type, uri and url of the content, an icon url, a
 * creation time, a download permission and a size. Every field has a getter and a setter, and
 * toString delegates to StringHelper. The class holds data and performs no checks of its own.
 */
package com.taltevo.officeauto.rest.filemanagement;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;

public class FileContentDTO {
    /**
     * catalogId and parentId are independent boxed Longs. Nothing here keeps them consistent, and
     * either may be null.
     */
    private Long catalogId;
    private String contentSuffix;
    private String contentType;
    /**
     * contentUri and contentUrl are stored separately, so setting one does not update the other.
     */
    private String contentUri;
    private String contentUrl;
    /**
     * As in FileCatalogDTO, the getter returns the stored mutable Timestamp instance itself.
     */
    private Timestamp createTime;
    /**
     * A String here but a Byte in FileCatalogDTO, so values cannot be copied across without
     * conversion.
     */
    private String downloadPermission;
    private String iconUrl;
    private Long id;
    private String name;
    private Long parentId;
    /**
     * An Integer size reaches at most Integer.MAX_VALUE, 2147483647, whereas ImageBody uses a Long
     * fileSize.
     */
    private Integer size;

    public Long getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(Long catalogId) {
        this.catalogId = catalogId;
    }

    public String getContentSuffix() {
        return contentSuffix;
    }

    public void setContentSuffix(String contentSuffix) {
        this.contentSuffix = contentSuffix;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentUri() {
        return contentUri;
    }

    public void setContentUri(String contentUri) {
        this.contentUri = contentUri;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public String getDownloadPermission() {
        return downloadPermission;
    }

    public void setDownloadPermission(String downloadPermission) {
        this.downloadPermission = downloadPermission;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
