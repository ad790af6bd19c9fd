/*
 * Read-only reference to a flow node by id, level and name; nodeLevel is an Integer, like
 * FlowFireButtonCommand's nextNodeLevel.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;

public class FlowNodeDTO {
    private Long id;
    private Integer nodeLevel;
    private String nodeName;

    public Long getId() {
        return id;
    }

    public Integer getNodeLevel() {
        return nodeLevel;
    }

    public String getNodeName() {
        return nodeName;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
