/*
 * Maps five forum service kinds to lowercase string codes and back.
 */
package com.taltevo.rest.forum;

public enum ForumServiceType {
    ACTIVITY("activity"),
    TOPIC("topic"),
    POLL("poll"),
    PM_TASK_REPAIR("pm_task_repair"),
    PM_TASK_ADVICE("pm_task_advice");

    private String code;

    ForumServiceType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Case-sensitive match via String.equals: "poll" gives POLL, "Poll" and null give null, since
     * e.code is never null.
     */
    public static ForumServiceType fromCode(String code) {
        for (ForumServiceType e : ForumServiceType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
