/*
 * Holds the filters and paging values for an alarm list query: a start and end time, a keyword, a
 * level, a status, user and visitor flags, a page anchor and a page size. Every field is boxed and
 * has a getter and a setter, so any filter left unset stays null. toString delegates to
 * StringHelper.toJsonString.
 */
package com.taltevo.aclink.rest.aclink.anjufang;

import com.taltevo.util.StringHelper;

public class ListAlarmCommand {
    /**
     * startTime and endTime are Long values, while AclinkRecognitionAlarmDTO keeps createTime as a
     * Date, so a bound taken from an alarm must be turned into a number before it is set.
     */
    private Long endTime;
    private String keyword;
    /**
     * A Byte, the type AlarmLevel.getCode() returns; for example, MIDDLE.getCode() sets level to
     * 1.
     */
    private Byte level;
    /**
     * Same Long type as ListAlarmResponse.getNextPageAnchor().
     */
    private Long pageAnchor;
    private Integer pageSize;
    private Long startTime;
    /**
     * A Byte, the type AnjufangAlarmStatus.getCode() returns; for example, DEALING.getCode() sets
     * status to 1.
     */
    private Byte status;
    private Byte userFlag;
    private Byte visitorFlag;

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public Byte getLevel() {
        return level;
    }

    public void setLevel(Byte level) {
        this.level = level;
    }

    public Long getPageAnchor() {
        return pageAnchor;
    }

    public void setPageAnchor(Long pageAnchor) {
        this.pageAnchor = pageAnchor;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Byte getStatus() {
        return status;
    }

    public void setStatus(Byte status) {
        this.status = status;
    }

    public Byte getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(Byte userFlag) {
        this.userFlag = userFlag;
    }

    public Byte getVisitorFlag() {
        return visitorFlag;
    }

    public void setVisitorFlag(Byte visitorFlag) {
        this.visitorFlag = visitorFlag;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
