/*
 * One poll option with an id, subject, cover URL, item text, vote count and the voter's status for
 * it. Id, subject and cover URL can be set, while voteCount, voteItem and pollVoterStatus have
 * getters only.
 */
package com.taltevo.rest.poll;

import com.taltevo.util.StringHelper;

public class PollItemDTO {
    private String coverUrl;
    private Long itemId;
    private Byte pollVoterStatus;
    private String subject;
    /**
     * No method of this class assigns voteCount, so it keeps whatever value the object was built
     * with.
     */
    private Integer voteCount;
    private String voteItem;

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public Long getItemId() {
        return itemId;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public Byte getPollVoterStatus() {
        return pollVoterStatus;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Integer getVoteCount() {
        return voteCount;
    }

    public String getVoteItem() {
        return voteItem;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
