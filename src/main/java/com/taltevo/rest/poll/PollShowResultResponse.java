/*
 * Getter-only result of a show-result call: the poll, its option list, the poll count and process
 * status, and a stop time held as a Long rather than in PollDTO's string form.
 */
package com.taltevo.rest.poll;

import com.taltevo.util.StringHelper;
import java.util.List;

public class PollShowResultResponse {
    private List<PollItemDTO> items;
    private PollDTO poll;
    private Integer pollCount;
    private Byte processStatus;
    private Long stopTime;

    public List<PollItemDTO> getItems() {
        return items;
    }

    public PollDTO getPoll() {
        return poll;
    }

    public Integer getPollCount() {
        return pollCount;
    }

    public Byte getProcessStatus() {
        return processStatus;
    }

    public Long getStopTime() {
        return stopTime;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
