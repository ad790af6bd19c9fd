/*
 * Shows a label and multi-line text for a workflow field. getView inflates and caches the two text
 * views, and bindData fills them afterwards. An empty value falls back to the none string. A value
 * that passes the phone number check once trimmed is recoloured and made tappable to start a call.
 */
package com.taltevo.android.oa.base.view.workflow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DeviceUtils;
import com.taltevo.android.utils.ValidatorUtil;
import com.taltevo.android.vendor.modual.workflow.view.BaseItemView;

/**
 * 多行文本
 */
public class OAFlowCaseMultiTextView extends BaseItemView {
    private TextView keyView;//name
    private TextView valueView;//content

    public OAFlowCaseMultiTextView(Context context) {
        super(context);
    }

    @Override
    public void bindData(final KeyValue keyValue) {

        if (null == keyValue) return;
        String key = keyValue.getKey();
        final String value = keyValue.getValue();

        keyView.setText(key);
        // TextUtils.isEmpty treats null and "" alike, so both show the none string.
        valueView.setText(TextUtils.isEmpty(value) ? context.getString(R.string.none) : value);
        // Null is turned into "" before trimming so the check never dereferences null. The
        // listener trims again because value itself is kept untrimmed for display.
        if (ValidatorUtil.isPhoneNumber(null == value ? "" : value.trim())) {
            valueView.setTextColor(context.getResources().getColor(R.color.sdk_color_099));
            valueView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View view) {
                    DeviceUtils.call(context, value.trim());
                }
            });
        }
    }

    @Override
    public View getView() {
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.view_oa_flow_case_multi_text, null);
            keyView = (TextView) view.findViewById(R.id.tv_keyname);
            valueView = (TextView) view.findViewById(R.id.tv_value);
        }
        return view;
    }

}
