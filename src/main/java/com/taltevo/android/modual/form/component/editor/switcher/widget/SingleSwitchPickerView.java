/*
 * Provides a one-column string picker that is shown and hidden by toggling its root view's
 * visibility. setData replaces the list and moves the selection back to the first row. Confirm
 * reports the string at the picker's current position to the listener and then hides. Hiding also
 * cancels any requests tagged with this object.
 */
package com.taltevo.android.modual.form.component.editor.switcher.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.picker.Picker;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class SingleSwitchPickerView {

    private View rootView;
    private TextView cancelView;
    private TextView confirmView;
    private Picker picker;

    private Context context;
    /**
     * Stores the caller's list as given; confirm indexes into it with the picker position.
     */
    private List<String> items;

    private OnSingleSwitchPickListener listener;

    public SingleSwitchPickerView(Context context) {
        this.context = context;
        initViews();
        setListeners();
    }

    public View getView() {
        return rootView;
    }

    public void hide() {
        if (isShow()) {
            // This class adds no requests itself, so only requests that other code tags with this
            // object are cancelled.
            RestRequestManager.cancelAll(SingleSwitchPickerView.this);
            rootView.setVisibility(View.GONE);
        }
    }

    public boolean isShow() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    public void setCancelButtonVisibility(boolean visible) {
        if (visible) {
            cancelView.setVisibility(View.VISIBLE);
        } else {
            cancelView.setVisibility(View.GONE);
        }
    }

    public void setData(List<String> data) {
        this.items = data;
        // The data is replaced before the position is reset, so position 0 refers to the new list.
        picker.setData(items);
        picker.setPosition(0);
    }

    public void setOnSingleSwitchPickListener(OnSingleSwitchPickListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (!isShow()) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    private void setListeners() {
        cancelView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                hide();
            }
        });
        confirmView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                int index = picker.getPosition();
                // The callback is skipped for a null or empty list, an out-of-range position or a
                // missing listener; for example, with 3 items, position 3 reports nothing. The
                // view hides in every case.
                if (CollectionUtils.isNotEmpty(items) && index >= 0 && index < items.size() && listener != null) {
                    listener.onSinglePicked(items.get(index));
                }
                hide();
            }
        });
    }

    private void initViews() {
        // The layout is inflated with no parent; the caller attaches it through getView.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_form_single_switch_picker, null);
        cancelView = rootView.findViewById(R.id.tv_cancel);
        confirmView = rootView.findViewById(R.id.tv_confirm);
        picker = rootView.findViewById(R.id.picker);
    }

    public interface OnSingleSwitchPickListener {
        void onSinglePicked(String selectedItem);
    }

}
