/*
 * Setter-only ballot: the poll id plus the ids of the chosen options, held as an ArrayList;
 * toString delegates to StringHelper.toJsonString.
 */
package com.taltevo.rest.poll;

import com.taltevo.util.StringHelper;
import java.util.ArrayList;

public class PollVoteCommand {
    private ArrayList<Long> itemIds;
    private Long pollId;

    public void setItemIds(ArrayList<Long> itemIds) {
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
