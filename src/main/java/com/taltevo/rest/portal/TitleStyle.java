package com.taltevo.rest.portal;

public enum TitleStyle {
    CENTER_ONE, CENTER_TWO, CENTER_THREE;

    /**
     * The style a group's titleStyle code names, or null for none.
     */
    public static TitleStyle fromCode(String code) {
        for (TitleStyle e : TitleStyle.values()) {
            if (e.name().equals(code)) {
                return e;
            }
        }
        return null;
    }
}
