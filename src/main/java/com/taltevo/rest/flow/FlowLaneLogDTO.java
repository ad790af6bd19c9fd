/*
 * One lane of a flow case's history: its name and level, the byte flags isCurrentLane,
 * isRejectLane and isAbsortLane, the node it currently holds and its event logs.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;
import java.util.List;

public class FlowLaneLogDTO {
    private FlowNodeLogDTO currentNode;
    private Byte isAbsortLane;
    private Byte isCurrentLane;
    private Byte isRejectLane;
    private Integer laneLevel;
    private String laneName;
    /**
     * The getter returns the stored list, which is separate from the list currentNode holds for
     * its own logs.
     */
    private List<FlowEventLogDTO> logs;

    public FlowNodeLogDTO getCurrentNode() {
        return currentNode;
    }

    public Byte getIsAbsortLane() {
        return isAbsortLane;
    }

    public Byte getIsCurrentLane() {
        return isCurrentLane;
    }

    public Byte getIsRejectLane() {
        return isRejectLane;
    }

    public Integer getLaneLevel() {
        return laneLevel;
    }

    public String getLaneName() {
        return laneName;
    }

    public List<FlowEventLogDTO> getLogs() {
        return logs;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
