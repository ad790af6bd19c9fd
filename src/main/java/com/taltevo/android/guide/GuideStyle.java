package com.taltevo.android.guide;

/**
 * How the first-run guide looks, by the style code of its config.
 */
public enum GuideStyle {
    UNSUPPORT(0),
    ALL(1),
    NO_LOGO(2),
    ALL_SLIDE(3),
    NO_LOGO_TITLE(4),
    NO_LOGO_TITLE_CONTENT(5);

    private final int code;

    GuideStyle(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** Null for a code no style has. */
    public static GuideStyle fromCode(int code) {
        for (GuideStyle style : values()) {
            if (style.code == code) {
                return style;
            }
        }
        return null;
    }
}
