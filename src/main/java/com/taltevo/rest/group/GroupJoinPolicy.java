/*
 * Enumerates two join policies, each paired with a fixed Integer code that getCode returns.
 */
package com.taltevo.rest.group;

public enum GroupJoinPolicy {
    NEED_APPROVE(0),
    FREE(1);

    private Integer code;

    GroupJoinPolicy(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
