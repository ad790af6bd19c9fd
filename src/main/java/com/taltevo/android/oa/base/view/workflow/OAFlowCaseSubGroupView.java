/*
 * Shows a sub-group heading. getView inflates and caches a single text view, and bindData, called
 * after it, writes the key there; a null or empty key clears the text to "". The KeyValue's value
 * is not used.
 */
package com.taltevo.android.oa.base.view.workflow;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.vendor.modual.workflow.view.BaseItemView;

/**
 * 子分组标签
 */
public class OAFlowCaseSubGroupView extends BaseItemView {
    private TextView valueView; //值

    public OAFlowCaseSubGroupView(Context context) {
        super(context);
    }

    @Override
    public void bindData(KeyValue keyValue) {
        if (null == keyValue) return;
        String key = keyValue.getKey();
        valueView.setText(TextUtils.isEmpty(key) ? "" : key);//名字
    }

    @Override
    public View getView() {
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.view_oa_flow_case_sub_group, null);
            valueView = (TextView) view.findViewById(R.id.tv_value);
        }
        return view;
    }

}
