/*
 * A text view that sends each non-empty setText through EmojiconHandler.addEmojis on a
 * SpannableStringBuilder copy of the text. The call uses the emoji size, the view's text size, a
 * start offset, a length and a system-default flag. These settings are loaded from Emoji
 * attributes before the current text is set again. setEmojiconSize also sets the text again, so it
 * is processed with the new size.
 */
package com.taltevo.android.sdk.widget.expression.emoji.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.taltevo.android.sdk.widget.R;
import com.taltevo.android.sdk.widget.expression.emoji.EmojiconHandler;

public class EmojiTextView extends AppCompatTextView {
    private int emojiSize;
    private int defaultTextSize;
    private int textStart = 0;
    private int textLength = -1;
    private boolean useSystemDefault = false;

    public EmojiTextView(Context context) {
        super(context);
        loadAttributes(null);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    private void loadAttributes(AttributeSet attrs) {
        defaultTextSize =  (int) getTextSize();
        if(attrs == null) {
            emojiSize = (int) getTextSize();
        } else {

            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.Emoji);
            emojiSize = (int) a.getDimension(R.styleable.Emoji_emojiSize, getTextSize());
            textStart = a.getInteger(R.styleable.Emoji_emojiTextStart, 0);
            textLength = a.getInteger(R.styleable.Emoji_emojiTextLength, -1);
            useSystemDefault = a.getBoolean(R.styleable.Emoji_emojiUseSystemDefault, false);
            a.recycle();
        }
        // Text given during the superclass constructor went through setText while these fields
        // still held Java defaults (0 and false, and textLength 0 rather than -1). It is set again
        // here so the loaded values apply.
        setText(getText());
    }

    public void setEmojiconSize(int pixels) {
        emojiSize = pixels;
        // TextView.setText(CharSequence) forwards to setText(CharSequence, BufferType), so this
        // call still reaches the override below.
        super.setText(getText());
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Null or empty text skips the handler and goes to the superclass unchanged.
        if (!TextUtils.isEmpty(text)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            EmojiconHandler.addEmojis(getContext(), builder, emojiSize, defaultTextSize, textStart, textLength, useSystemDefault);
            text = builder;
        }
        super.setText(text, type);
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }
}
