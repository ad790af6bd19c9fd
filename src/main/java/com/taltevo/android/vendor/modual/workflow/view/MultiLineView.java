/*
 * Shows a key and its content in the multi-line item layout, and content that passes the
 * phone-number check is recoloured and dialled on tap.
 */
package com.taltevo.android.vendor.modual.workflow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DeviceUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.ValidatorUtil;

public class MultiLineView extends BaseItemView {

    private TextView contentView;
    private TextView keyView;

    public MultiLineView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // Inflates once and caches the two TextViews that bindData writes to, so getView must be
        // called first.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.post_item_multi_line, null);
            contentView = (TextView) view.findViewById(R.id.content);
            keyView = (TextView) view.findViewById(R.id.key);
        }
        return view;
    }

    @Override
    public void bindData(BaseItemView.KeyValue keyValue) {
        // A null keyValue leaves the views unchanged.
        if (keyValue != null) {
            String key = keyValue.getKey();
            final String text = keyValue.getValue();
            keyView.setText(key);
            // Values that Utils.isNullString reports as null are replaced by the none string.
            contentView.setText(Utils.isNullString(text) ? context.getString(R.string.none) : text);
            // Null content is checked as an empty string. The trimmed text is both checked and
            // dialled, so surrounding spaces don't block the call.
            if (ValidatorUtil.isPhoneNumber(text == null ? "" : text.trim())) {
                contentView.setTextColor(context.getResources().getColor(R.color.sdk_color_099));
                contentView.setOnClickListener(new MildClickListener() {
                    @Override
                    public void onMildClick(View v) {
                        // 拨打电话功能
                        DeviceUtils.call(context, text.trim());
                    }
                });
            }
        }
    }
}
