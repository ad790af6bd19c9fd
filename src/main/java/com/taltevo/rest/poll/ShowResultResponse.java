/*
 * Getter-only pair of a poll and its option list, a narrower form of PollShowResultResponse with
 * no count, status or stop time.
 */
package com.taltevo.rest.poll;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ShowResultResponse {
    private List<PollItemDTO> items;
    private PollDTO poll;

    public List<PollItemDTO> getItems() {
        return items;
    }

    public PollDTO getPoll() {
        return poll;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
