package com.taltevo.android.sdk.widget.expression.emoji;

/**
 * One cell of the expression keyboard: an emoji, or the delete key (code point -1).
 */
public class Emojicon {

    public static final int CODE_POINT_DELETE = -1;

    private final int codePoint;

    public Emojicon(int codePoint) {
        this.codePoint = codePoint;
    }

    public int getCodePoint() {
        return codePoint;
    }

    /**
     * The emoji's text ("" for the delete key).
     */
    public String getEmoji() {
        return codePoint > 0 ? new String(Character.toChars(codePoint)) : "";
    }
}
