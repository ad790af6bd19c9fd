/*
 * Configures one attachment: a type byte, content text, a must-options byte, and lists of
 * RentalGoodItem and RentalRecommendUser entries. All five fields are getter-only.
 */
package com.taltevo.rest.rentalv2.admin;

import com.taltevo.rest.rentalv2.RentalGoodItem;
import com.taltevo.rest.rentalv2.RentalRecommendUser;
import com.taltevo.util.StringHelper;
import java.util.List;

public class AttachmentConfigDTO {
    /**
     * A raw byte; AttachmentType.fromCode turns it into a constant and returns null for any code
     * outside 0 to 5.
     */
    private Byte attachmentType;
    private String content;
    private List<RentalGoodItem> goodItems;
    private Byte mustOptions;
    private List<RentalRecommendUser> recommendUsers;

    public Byte getAttachmentType() {
        return attachmentType;
    }

    public String getContent() {
        return content;
    }

    public List<RentalGoodItem> getGoodItems() {
        return goodItems;
    }

    public Byte getMustOptions() {
        return mustOptions;
    }

    public List<RentalRecommendUser> getRecommendUsers() {
        return recommendUsers;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
