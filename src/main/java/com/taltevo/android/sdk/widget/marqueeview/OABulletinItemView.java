package com.taltevo.android.sdk.widget.marqueeview;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * The bulletin rows of an OA document preview: one line each, a size larger than the home page's.
 */
public class OABulletinItemView extends BulletinItemView {

    public OABulletinItemView(Context context) {
        super(context);
    }

    @Override
    public TextView createTextView() {
        TextView textView = super.createTextView();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }
}
