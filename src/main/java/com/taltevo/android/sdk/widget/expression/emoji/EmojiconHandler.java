package com.taltevo.android.sdk.widget.expression.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

/**
 * Draws the emojis of a text with the app's own pictures: drawable "emoji_" plus the code point
 * in hex (emoji_1f604 for U+1F604).
 */
public class EmojiconHandler {

    /**
     * @return the picture of the code point, or 0 when the app has none
     */
    public static int getEmojiResource(Context context, int codePoint) {
        if (codePoint <= 0) {
            return 0;
        }
        return context.getResources().getIdentifier("emoji_" + Integer.toHexString(codePoint), "drawable", context.getPackageName());
    }

    public static void addEmojis(Context context, Spannable text, int emojiSize, int textSize, boolean useSystemDefault) {
        addEmojis(context, text, emojiSize, textSize, 0, -1, useSystemDefault);
    }

    /**
     * Puts an image span over each emoji with a picture in [index, index + length) (to the end
     * when length is negative); useSystemDefault leaves the text to the system font.
     */
    public static void addEmojis(Context context, Spannable text, int emojiSize, int textSize, int index, int length, boolean useSystemDefault) {
        if (useSystemDefault || text == null) {
            return;
        }
        int end = length < 0 || index + length > text.length() ? text.length() : index + length;
        for (EmojiSpan span : text.getSpans(index, end, EmojiSpan.class)) {
            text.removeSpan(span);
        }
        int i = Math.max(0, index);
        while (i < end) {
            int codePoint = Character.codePointAt(text, i);
            int skip = Character.charCount(codePoint);
            int resId = getEmojiResource(context, codePoint);
            if (resId != 0) {
                Drawable drawable = ContextCompat.getDrawable(context, resId);
                if (drawable != null) {
                    drawable.setBounds(0, 0, emojiSize, emojiSize);
                    text.setSpan(new EmojiSpan(drawable), i, i + skip, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            i += skip;
        }
    }

    private static class EmojiSpan extends ImageSpan {
        EmojiSpan(Drawable drawable) {
            super(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
        }
    }
}
