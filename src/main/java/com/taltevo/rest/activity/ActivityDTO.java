/*
 * Full view of one activity: schedule, place and coordinates, pricing, capacity limits,
 * participant counts, flags and the viewing user's status. Most values are read-only. confirmFlag,
 * enrollUserCount, favoriteFlag, processStatus, systemTime, the uncheckin and unpay counts,
 * userActivityStatus and userPayFlag also have setters, so these nine can change after the object
 * is built. toString serializes the whole object through StringHelper.toJsonString.
 */
package com.taltevo.rest.activity;

import com.taltevo.util.StringHelper;
import java.math.BigDecimal;

public class ActivityDTO {
    private String achievement;
    private String achievementRichtextUrl;
    private String achievementType;
    /**
     * A boxed Boolean read through isActivityAttachmentFlag; using it directly in an if unboxes it
     * and throws NullPointerException when it is null.
     */
    private Boolean activityAttachmentFlag;
    /**
     * activityId and id are separate Long fields, each with its own getter; nothing here ties them
     * together.
     */
    private Long activityId;
    private Byte allDayFlag;
    private Long categoryId;
    /**
     * Compare with ActivityChargeFlag.CHARGE.getCode().equals(getChargeFlag()): that gives true
     * for 1 and false for 0 or null, without the throw that unboxing a null would cause.
     */
    private Byte chargeFlag;
    /**
     * BigDecimal keeps the exact decimal price, so 0.10 stays 0.10 instead of the nearest double;
     * compare prices with compareTo, because equals also checks scale and treats 1.0 and 1.00 as
     * different.
     */
    private BigDecimal chargePrice;
    private Byte checkinFlag;
    /**
     * The user counts are boxed Integers and any of them may be null; enrollUserCount,
     * unCheckinUserCount and unPayUserCount have setters, while checkinUserCount and payUserCount
     * do not.
     */
    private Integer checkinUserCount;
    private Byte confirmFlag;
    private Byte creatorFlag;
    private String description;
    private Integer enrollUserCount;
    private Byte favoriteFlag;
    private Long forumId;
    private String guest;
    private Long id;
    private Long itemId;
    /**
     * latitude and longitude are separate boxed Doubles, and either can be null independently of
     * location, which is a String.
     */
    private Double latitude;
    private String location;
    private Double longitude;
    /**
     * minQuantity and maxQuantity are independent Integers; no code here checks that the minimum
     * stays at or below the maximum.
     */
    private Integer maxQuantity;
    private Integer minQuantity;
    private Integer payUserCount;
    private String phone;
    private Long postId;
    private String posterUrl;
    private Byte processStatus;
    /**
     * signupEndTime, startTime and stopTime are Strings, so ordering them needs parsing;
     * systemTime and userOrderCountdown, by contrast, are Longs.
     */
    private String signupEndTime;
    private Byte signupFormFlag;
    private String startTime;
    private Byte status;
    private String stopTime;
    private String subject;
    private Long systemTime;
    private String tag;
    private Integer unCheckinUserCount;
    private Integer unPayUserCount;
    private Integer userActivityStatus;
    private Long userOrderCountdown;
    private Byte userPayFlag;
    /**
     * A String, unlike the Byte flags above, so getWechatSignup returns it with no code mapping.
     */
    private String wechatSignup;

    public String getAchievement() {
        return achievement;
    }

    public String getAchievementRichtextUrl() {
        return achievementRichtextUrl;
    }

    public String getAchievementType() {
        return achievementType;
    }

    public Boolean isActivityAttachmentFlag() {
        return activityAttachmentFlag;
    }

    public Long getActivityId() {
        return activityId;
    }

    public Byte getAllDayFlag() {
        return allDayFlag;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public Byte getChargeFlag() {
        return chargeFlag;
    }

    public BigDecimal getChargePrice() {
        return chargePrice;
    }

    public Byte getCheckinFlag() {
        return checkinFlag;
    }

    public Integer getCheckinUserCount() {
        return checkinUserCount;
    }

    public Byte getConfirmFlag() {
        return confirmFlag;
    }

    public void setConfirmFlag(Byte confirmFlag) {
        this.confirmFlag = confirmFlag;
    }

    public Byte getCreatorFlag() {
        return creatorFlag;
    }

    public String getDescription() {
        return description;
    }

    public Integer getEnrollUserCount() {
        return enrollUserCount;
    }

    public void setEnrollUserCount(Integer enrollUserCount) {
        this.enrollUserCount = enrollUserCount;
    }

    public Byte getFavoriteFlag() {
        return favoriteFlag;
    }

    public void setFavoriteFlag(Byte favoriteFlag) {
        this.favoriteFlag = favoriteFlag;
    }

    public Long getForumId() {
        return forumId;
    }

    public String getGuest() {
        return guest;
    }

    public Long getId() {
        return id;
    }

    public Long getItemId() {
        return itemId;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getLocation() {
        return location;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Integer getMaxQuantity() {
        return maxQuantity;
    }

    public Integer getMinQuantity() {
        return minQuantity;
    }

    public Integer getPayUserCount() {
        return payUserCount;
    }

    public String getPhone() {
        return phone;
    }

    public Long getPostId() {
        return postId;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public Byte getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(Byte processStatus) {
        this.processStatus = processStatus;
    }

    public String getSignupEndTime() {
        return signupEndTime;
    }

    public Byte getSignupFormFlag() {
        return signupFormFlag;
    }

    public String getStartTime() {
        return startTime;
    }

    public Byte getStatus() {
        return status;
    }

    public String getStopTime() {
        return stopTime;
    }

    public String getSubject() {
        return subject;
    }

    public Long getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(Long systemTime) {
        this.systemTime = systemTime;
    }

    public String getTag() {
        return tag;
    }

    public Integer getUnCheckinUserCount() {
        return unCheckinUserCount;
    }

    public void setUnCheckinUserCount(Integer unCheckinUserCount) {
        this.unCheckinUserCount = unCheckinUserCount;
    }

    public Integer getUnPayUserCount() {
        return unPayUserCount;
    }

    public void setUnPayUserCount(Integer unPayUserCount) {
        this.unPayUserCount = unPayUserCount;
    }

    public Integer getUserActivityStatus() {
        return userActivityStatus;
    }

    public void setUserActivityStatus(Integer userActivityStatus) {
        this.userActivityStatus = userActivityStatus;
    }

    public Long getUserOrderCountdown() {
        return userOrderCountdown;
    }

    public Byte getUserPayFlag() {
        return userPayFlag;
    }

    public void setUserPayFlag(Byte userPayFlag) {
        this.userPayFlag = userPayFlag;
    }

    public String getWechatSignup() {
        return wechatSignup;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
