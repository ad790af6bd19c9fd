/*
 * Shows one key/value row, and a value that passes the phone-number check is recoloured and made
 * tappable to place a call.
 */
package com.taltevo.android.vendor.modual.workflow.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DeviceUtils;
import com.taltevo.android.utils.ValidatorUtil;

public class KeyValueView extends BaseItemView {
    private TextView keyView;
    private TextView valueView;

    public KeyValueView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // The layout is inflated once and its TextViews are cached. bindData writes to keyView and
        // valueView, so getView must run first.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.post_item_key_value, null);
            keyView = (TextView) view.findViewById(R.id.tv_keyname);
            valueView = (TextView) view.findViewById(R.id.tv_value);
        }
        return view;
    }

    @Override
    public void bindData(final KeyValue keyValue) {
        if (keyValue == null) {
            return;
        }

        String key = keyValue.getKey();
        final String text = keyValue.getValue();
        keyView.setText(key);
        // A null or empty value shows the none string instead.
        valueView.setText(TextUtils.isEmpty(text) ? context.getString(R.string.none) : text);

        // A null value is checked as an empty string, so it never becomes a call link. The trimmed
        // text is both what is checked and what is dialled, so surrounding spaces don't stop a
        // number from matching.
        if (ValidatorUtil.isPhoneNumber(text == null ? "" : text.trim())) {
            valueView.setTextColor(context.getResources().getColor(R.color.sdk_color_099));
            valueView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    // 拨打电话功能
                    DeviceUtils.call(context, text.trim());
                }
            });
        }
    }
}
