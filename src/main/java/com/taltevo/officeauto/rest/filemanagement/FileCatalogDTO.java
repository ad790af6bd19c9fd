/*
 * File catalog entry with an id, a name, an icon url, a creation time and a download permission
 * byte, each readable and settable. toString delegates to StringHelper.
 */
package com.taltevo.officeauto.rest.filemanagement;

import com.taltevo.util.StringHelper;
import java.sql.Timestamp;

public class FileCatalogDTO {
    /**
     * java.sql.Timestamp is mutable, and the getter returns the stored instance, so changes made
     * through it alter this object.
     */
    private Timestamp createTime;
    /**
     * A Byte here, while FileContentDTO holds downloadPermission as a String, so copying between
     * the two needs an explicit conversion.
     */
    private Byte downloadPermission;
    private String iconUrl;
    private Long id;
    private String name;

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public Byte getDownloadPermission() {
        return downloadPermission;
    }

    public void setDownloadPermission(Byte downloadPermission) {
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

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
