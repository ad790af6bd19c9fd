/*
 * Shows text cut to a character limit with an ellipsis, and each click switches between the cut
 * text and the full text. setText keeps the full text and a trimmed copy, and updateText passes
 * one of them to the superclass. The limit comes from the trimLength attribute, 150 by default, or
 * from setTrimLength.
 */
package com.taltevo.android.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;

/**
 * 内容大于{@link ExpandableTextView#trimLength}时支持展开全文
 */
public class ExpandableTextView extends androidx.appcompat.widget.AppCompatTextView {
    private CharSequence originalText, displayText;
    private BufferType bufferType;
    /**
     * Starts true, and while true getDisplayableText returns the trimmed copy.
     */
    private boolean expanded = true;
    private int trimLength;
    private final String ellipsis;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        this.trimLength = a.getInt(R.styleable.ExpandableTextView_trimLength, 150);
        a.recycle();
        ellipsis = context.getResources().getString(R.string.ellipsis);
        // The superclass constructor can call setText before ellipsis is assigned, and trimText
        // then leaves the text whole. This call rebuilds the trimmed copy now that the ellipsis is
        // loaded.
        setTrimLength(trimLength);
        setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                expanded = !expanded;
                updateText();
                requestFocusFromTouch();
            }
        });
    }

    private CharSequence getDisplayableText(){
        return expanded ? displayText : originalText;
    }

    public CharSequence getOriginalText() {
        return originalText;
    }

    public int getTrimLength() {
        return trimLength;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The full text is kept so a later trim-length change can rebuild the trimmed copy from
        // it.
        originalText = text;
        displayText = trimText(text);
        bufferType = type;
        updateText();
    }

    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
        displayText = trimText(originalText);
        updateText();
    }

    private void updateText() {
        super.setText(getDisplayableText(), bufferType);
    }

    private CharSequence trimText(CharSequence text) {
        // Null text, or text no longer than trimLength, comes back unchanged.
        if (ellipsis != null && originalText != null && originalText.length() > trimLength) {
            // Keeps trimLength characters, then appends the ellipsis. With trimLength 150 and
            // 200 characters of text, 150 characters plus the ellipsis are shown.
            return new SpannableStringBuilder(originalText, 0, trimLength).append(ellipsis);
        }

        return originalText;
    }
}
