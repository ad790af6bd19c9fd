package com.taltevo.rest.poll;

import com.taltevo.util.StringHelper;

public class PollShowResultCommand {
    private Long pollId;

    public void setPollId(Long pollId) {
        this.pollId = pollId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
