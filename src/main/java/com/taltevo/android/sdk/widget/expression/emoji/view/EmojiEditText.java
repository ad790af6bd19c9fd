/*
 * An edit text that, after each text change and each emoji size change, passes its own editable
 * text to EmojiconHandler.addEmojis with an emoji size, the view's text size and a system-default
 * flag. When inflated, these values come from the Emoji styleable attributes; otherwise both sizes
 * equal the current text size.
 */
package com.taltevo.android.sdk.widget.expression.emoji.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.taltevo.android.sdk.widget.R;
import com.taltevo.android.sdk.widget.expression.emoji.EmojiconHandler;

public class EmojiEditText extends AppCompatEditText {
    private int emojiSize;
    private int defaultTextSize;
    private boolean useSystemDefault = false;


    public EmojiEditText(Context context) {
        super(context);
        emojiSize = (int) getTextSize();
        defaultTextSize = (int) getTextSize();
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    /**
     * Reads emojiSize, falling back to the text size, and the system-default flag. It then sets
     * the current text again so onTextChanged runs updateEmojis with the loaded values.
     */
    private void loadAttributes(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emoji);
        emojiSize = (int) a.getDimension(R.styleable.Emoji_emojiSize, getTextSize());
        useSystemDefault = a.getBoolean(R.styleable.Emoji_emojiUseSystemDefault, false);
        a.recycle();
        defaultTextSize = (int) getTextSize();
        setText(getText());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        updateEmojis();
    }

    public void setEmojiconSize(int pixels) {
        emojiSize = pixels;
        updateEmojis();
    }

    private void updateEmojis() {
        EmojiconHandler.addEmojis(getContext(), getText(), emojiSize, defaultTextSize, useSystemDefault);
    }

    /**
     * Only stores the flag; it takes effect at the next text change or setEmojiconSize call.
     */
    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }
}
