/*
 * A single key/value line of a flow case, tagged with an entity type byte that
 * FlowCaseEntityType.fromCode can decode; for example, 3 gives IMAGE.
 */
package com.taltevo.rest.flow;

import com.taltevo.util.StringHelper;

public class FlowCaseEntity {
    private Byte entityType;
    private String key;
    private String value;

    public Byte getEntityType() {
        return entityType;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return StringHelper.toJsonString(this);
    }
}
