/*
 * Holds a person's name, phone, image URL and photo id, the shape nested in both alarm and
 * recognition record DTOs. Every field has a getter and a setter, and toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink.anjufang;

import com.taltevo.util.StringHelper;

public class AclinkPersonDTO {
    private String imgUrl;
    private String name;
    private String phone;
    /**
     * Boxed Long, so an unset photo id stays null rather than 0.
     */
    private Long photoId;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Long getPhotoId() {
        return photoId;
    }

    public void setPhotoId(Long photoId) {
        this.photoId = photoId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
