/*
 * Request body for creating a poll: the option list, anonymity and multi-choice flags, start and
 * stop times as strings, a tag, a process status, a pause description and a wechat byte. Every
 * field can be set, but only itemList can also be read back.
 */
package com.taltevo.rest.poll;

import com.taltevo.util.StringHelper;
import java.util.ArrayList;

public class PollPostCommand {
    /**
     * Both flags are Integer here, although PollDTO holds the same flags as Byte.
     */
    private Integer anonymousFlag;
    private ArrayList<PollItemDTO> itemList;
    private Integer multiChoiceFlag;
    private String pauseDescription;
    private Byte processStatus;
    private String startTime;
    private String stopTime;
    private String tag;
    private Byte wechatPoll;

    public void setAnonymousFlag(Integer anonymousFlag) {
        this.anonymousFlag = anonymousFlag;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's edits change this command.
     */
    public ArrayList<PollItemDTO> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<PollItemDTO> itemList) {
        this.itemList = itemList;
    }

    public void setMultiChoiceFlag(Integer multiChoiceFlag) {
        this.multiChoiceFlag = multiChoiceFlag;
    }

    public void setPauseDescription(String pauseDescription) {
        this.pauseDescription = pauseDescription;
    }

    public void setProcessStatus(Byte processStatus) {
        this.processStatus = processStatus;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setWechatPoll(Byte wechatPoll) {
        this.wechatPoll = wechatPoll;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
