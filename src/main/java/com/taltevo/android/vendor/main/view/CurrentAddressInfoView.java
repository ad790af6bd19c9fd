/*
 * Wraps a single-line TextView that shows AddressSwitchDialog.getAddressTitle, ending with an
 * ellipsis when the title is too long. update rereads the title, and setStyle changes only the
 * text colour.
 */
package com.taltevo.android.vendor.main.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;

/**
 * The current address shown in a launchpad toolbar; a click asks the owner to switch it. Style 0
 * shows dark text, style 1 light text (over a transparent toolbar).
 */
public class CurrentAddressInfoView {
    private final Context context;
    private final TextView textView;
    private int style;

    public CurrentAddressInfoView(Context context, OnClick onClick) {
        this.context = context;
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(17);
        textView.setOnClickListener(v -> {
            // A null onClick makes a click do nothing.
            if (onClick != null) {
                onClick.onClick();
            }
        });
        // The title is shown right away, and style 0 (dark text) is the starting style.
        update();
        setStyle(0);
    }

    public View getView() {
        return textView;
    }

    public void update() {
        textView.setText(AddressSwitchDialog.getAddressTitle(context));
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
        // Only style 1 gives white text; any other value, 0 or 2 alike, gives black.
        textView.setTextColor(ContextCompat.getColor(context, style == 1 ? R.color.sdk_color_white : R.color.sdk_color_black));
    }

    public interface OnClick {
        void onClick();
    }
}
