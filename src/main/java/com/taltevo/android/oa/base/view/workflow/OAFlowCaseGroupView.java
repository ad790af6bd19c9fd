/*
 * Shows a group heading in a workflow form. getView inflates and caches the layout and its views.
 * bindData needs those views, so it must run after getView; it writes the key as the heading and
 * shows the value row only when the value is non-empty.
 */
package com.taltevo.android.oa.base.view.workflow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.vendor.modual.workflow.view.BaseItemView;

/**
 * 分组标签
 */
public class OAFlowCaseGroupView extends BaseItemView {

    private LinearLayout valuesLayout; //值为空时隐藏
    private TextView keyView;
    private TextView valueView; //名称

    public OAFlowCaseGroupView(Context context) {
        super(context);
    }

    @Override
    public void bindData(KeyValue keyValue) {
        if (null == keyValue) return;
        String key = keyValue.getKey();
        String value = keyValue.getValue();

        // A null or empty key is written as "", so text left over from a previous bind is cleared.
        keyView.setText(TextUtils.isEmpty(key) ? "" : key);
        if (!TextUtils.isEmpty(value)) {
            valuesLayout.setVisibility(View.VISIBLE);
            // The "%1$s" format returns the value unchanged as a string.
            valueView.setText(String.format("%1$s", value));
        } else {
            // Hiding the row and also blanking the text means a reused view shows nothing stale if
            // it is made visible again.
            valuesLayout.setVisibility(View.GONE);
            valueView.setText("");
        }

    }

    @Override
    public View getView() {
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.view_oa_flow_case_group, null);
            keyView = (TextView) view.findViewById(R.id.tv_key);
            valuesLayout = (LinearLayout) view.findViewById(R.id.ll_values);
            valueView = (TextView) view.findViewById(R.id.tv_value);
        }
        return view;
    }

}
