/*
 * Setter-only request pairing a poll id with a list of option ids whose results are wanted;
 * toString hands the object to StringHelper.toJsonString.
 */
package com.taltevo.rest.poll;

import com.taltevo.util.StringHelper;
import java.util.List;

public class PollShowResultCommand {
    private List<Long> itemIds;
    private Long pollId;

    public void setItemIds(List<Long> itemIds) {
        this.itemIds = itemIds;
    }

    public void setPollId(Long pollId) {
        this.pollId = pollId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
