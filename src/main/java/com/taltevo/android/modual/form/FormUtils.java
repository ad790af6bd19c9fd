package com.taltevo.android.modual.form;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.taltevo.android.R;

/**
 * Small view helpers shared by the form components.
 */
public class FormUtils {

    private FormUtils() {
    }

    /**
     * Shows the field title, followed by a red "*" when the field must be filled.
     */
    public static void formatTitle(TextView titleView, String title, boolean require) {
        if (titleView == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(title == null ? "" : title);
        if (require) {
            int start = builder.length();
            builder.append("*");
            builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(titleView.getContext(), R.color.sdk_color_red)),
                    start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        titleView.setText(builder);
    }

    /**
     * The thin line under a component.
     */
    public static View getDividerView(Context context) {
        return View.inflate(context, R.layout.divider, null);
    }

    /**
     * The text view that shows a field's description under it.
     */
    public static TextView getTvFieldDesc(Context context) {
        TextView textView = new TextView(context);
        textView.setId(R.id.tv_field_desc);
        textView.setTextColor(ContextCompat.getColor(context, R.color.sdk_color_gray_light));
        return textView;
    }
}
