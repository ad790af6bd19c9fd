package com.taltevo.rest.ui.user;

public enum SceneType {
    FAMILY("family");

    private String code;

    SceneType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public static SceneType fromCode(String code) {
        for (SceneType e : SceneType.values()) {
            if (e.code.equals(code)) {
                return e;
            }
        }
        return null;
    }
}
