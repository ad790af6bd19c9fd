/*
 * Plain data holder for one schedule event, carrying its ids, display text, status, attached JSON
 * text and an optional key.
 */
package com.taltevo.android.sdk.widget.schedule.model;

public class ScheduleEvent {
    /**事件id*/
    public long id;
    /**连续事件id*/
    public long continuityId;
    /**事件显示文本*/
    public String display;
    /**事件当前状态*/
    public Status status = Status.IDLE;
    /**事件自带的关联数据*/
    public String jsonTag;
    /**
     * Set only by the five-argument constructor, otherwise null. toString leaves it out, as it
     * does continuityId.
     */
    public String key;

    /**
     * Neither constructor sets continuityId, so it stays 0 unless assigned directly. status is
     * overwritten here, so a null argument replaces the IDLE default.
     */
    public ScheduleEvent(long id, Status status, String display, String jsonTag) {
        this.id = id;
        this.status = status;
        this.display = display;
        this.jsonTag = jsonTag;
    }

    public ScheduleEvent(long id, Status status, String display, String jsonTag, String key) {
        this.id = id;
        this.status = status;
        this.display = display;
        this.jsonTag = jsonTag;
        this.key = key;
    }

    @Override
    public String toString() {
        return "ScheduleEvent{" +
                "id=" + id +
                ", display='" + display + '\'' +
                ", status=" + status +
                ", jsonTag='" + jsonTag + '\'' +
                '}';
    }

    public enum Status {
        IDLE, DISABLE, ACTIVE, CONFLICT
    }
}
