package com.taltevo.rest.rentalv2.admin;

import com.taltevo.util.StringHelper;
import java.util.List;

public class AttachmentConfigDTO {
    private Byte attachmentType;
    private String content;
    private List<Object> goodItems;
    private Byte mustOptions;
    private List<Object> recommendUsers;

    public Byte getAttachmentType() {
        return attachmentType;
    }

    public String getContent() {
        return content;
    }

    public List<Object> getGoodItems() {
        return goodItems;
    }

    public Byte getMustOptions() {
        return mustOptions;
    }

    public List<Object> getRecommendUsers() {
        return recommendUsers;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
