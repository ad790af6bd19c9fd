/*
 * Write-only request that posts evaluation stars for a flow case at a node, on behalf of a user
 * id. Each FlowEvaluateItemStar carries an item id, a stat byte and text, and setStars stores the
 * given list without copying it.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;
import java.util.List;

public class FlowPostEvaluateCommand {
    private Long flowCaseId;
    private Long flowNodeId;
    private List<FlowEvaluateItemStar> stars;
    private Long userId;

    public void setFlowCaseId(Long flowCaseId) {
        this.flowCaseId = flowCaseId;
    }

    public void setFlowNodeId(Long flowNodeId) {
        this.flowNodeId = flowNodeId;
    }

    public void setStars(List<FlowEvaluateItemStar> stars) {
        this.stars = stars;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
