/*
 * Getter-only view of one poll's state: its id, poll count and process status, byte flags for
 * anonymity and multiple choice, the voter's status, a stop time kept as text, and pause and
 * wechat fields held as strings.
 */
package com.taltevo.rest.poll;

import com.taltevo.util.StringHelper;

public class PollDTO {
    private Byte anonymousFlag;
    private Byte multiChoiceFlag;
    private String pauseDescription;
    private Integer pollCount;
    private Long pollId;
    private Byte pollVoterStatus;
    private Byte processStatus;
    /**
     * stopTime is a String here, while PollShowResultResponse carries its own stopTime as a Long.
     */
    private String stopTime;
    private String wechatPoll;

    public Byte getAnonymousFlag() {
        return anonymousFlag;
    }

    public Byte getMultiChoiceFlag() {
        return multiChoiceFlag;
    }

    public String getPauseDescription() {
        return pauseDescription;
    }

    public Integer getPollCount() {
        return pollCount;
    }

    public Long getPollId() {
        return pollId;
    }

    public Byte getPollVoterStatus() {
        return pollVoterStatus;
    }

    public Byte getProcessStatus() {
        return processStatus;
    }

    public String getStopTime() {
        return stopTime;
    }

    public String getWechatPoll() {
        return wechatPoll;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
