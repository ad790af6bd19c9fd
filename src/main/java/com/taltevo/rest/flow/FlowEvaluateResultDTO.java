/*
 * Read-only result for one evaluate item, holding its id, name, content, a star byte and an input
 * flag byte, with toString handing the object to StringHelper.toJsonString.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;

public class FlowEvaluateResultDTO {
    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }

    private Long evaluateItemId;
    private String name;
    private String content;
    private Byte star;
    private Byte inputFlag;

    public Long getEvaluateItemId() {
        return evaluateItemId;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public Byte getStar() {
        return star;
    }

    public Byte getInputFlag() {
        return inputFlag;
    }
}
