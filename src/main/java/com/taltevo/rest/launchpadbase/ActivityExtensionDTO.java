/*
 * Describes one activity with prices, times, images, a limit count and a Byte status. Every field
 * has a getter only. ListBizActivitiesResponse carries a list of these.
 */
package com.taltevo.rest.launchpadbase;

import com.taltevo.util.StringHelper;
import java.math.BigDecimal;

public class ActivityExtensionDTO {
    private Byte activityStatus;
    private String commoName;
    /**
     * Prices are BigDecimal, so compare them with compareTo. equals also weighs scale, so 1.0 and
     * 1.00 are not equal under equals.
     */
    private BigDecimal comparePrice;
    /**
     * Start and end times are plain Strings, not dates, so any ordering or comparison needs
     * parsing first.
     */
    private String endTime;
    private String iconContent;
    private String iconUrl;
    private String imgUrl;
    /**
     * limitCount is a nullable Integer, so unboxing it unset throws NullPointerException.
     */
    private Integer limitCount;
    private BigDecimal price;
    private String startTime;
    private String subject;

    public Byte getActivityStatus() {
        return activityStatus;
    }

    public String getCommoName() {
        return commoName;
    }

    public BigDecimal getComparePrice() {
        return comparePrice;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getIconContent() {
        return iconContent;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public Integer getLimitCount() {
        return limitCount;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getSubject() {
        return subject;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
