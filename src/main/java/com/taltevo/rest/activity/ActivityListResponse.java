/*
 * Read-only reply that pairs one ActivityDTO with a roster of ActivityMemberDTO entries, a creator
 * flag and a next anchor.
 */
package com.taltevo.rest.activity;

import com.taltevo.util.StringHelper;
import java.util.List;

public class ActivityListResponse {
    private ActivityDTO activity;
    /**
     * An Integer here while the creatorFlag of ActivityDTO is a Byte, so copying between them
     * needs conversion.
     */
    private Integer creatorFlag;
    private Long nextAnchor;
    private List<ActivityMemberDTO> roster;

    public ActivityDTO getActivity() {
        return activity;
    }

    public Integer getCreatorFlag() {
        return creatorFlag;
    }

    public Long getNextAnchor() {
        return nextAnchor;
    }

    public List<ActivityMemberDTO> getRoster() {
        return roster;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
