/*
 * Maps the DATE and TIME styles to lowercase codes.
 */
package com.taltevo.rest.widget;

public enum TimeWidgetStyle {
    DATE("date"),
    TIME("time");

    private String code;

    TimeWidgetStyle(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * The match is case-sensitive: "date" gives DATE, while "DATE" or null gives null.
     */
    public static TimeWidgetStyle fromCode(String code) {
        for (TimeWidgetStyle e : TimeWidgetStyle.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
