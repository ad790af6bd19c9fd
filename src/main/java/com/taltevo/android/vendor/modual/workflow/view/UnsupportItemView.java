/*
 * Shows a fixed unsupported-item message for item types that have no dedicated view.
 */
package com.taltevo.android.vendor.modual.workflow.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;

public class UnsupportItemView extends BaseItemView {

    private TextView valueView;

    public UnsupportItemView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        if (view == null) {
            // getView must run before bindData, which writes to valueView.
            view = LayoutInflater.from(context).inflate(R.layout.post_item_unsupport_item, null);
            valueView = (TextView) view.findViewById(R.id.tv_value);
        }
        return view;
    }

    @Override
    public void bindData(KeyValue keyValue) {
        if (keyValue == null) {
            return;
        }

        // The key and value are ignored, so any non-null keyValue gets the same message.
        valueView.setText(R.string.my_task_post_item_unsupport);
    }
}
