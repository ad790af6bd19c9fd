/*
 * Wraps an inflated layout holding a cancel button, a confirm button and a WheelView, without
 * itself being a View. getView must be called first: it inflates the layout once, looks up the
 * views, attaches a WheelAdapter and binds the button clicks. Every setter that touches a view,
 * plus show, hide and isShow, relies on the fields filled there. Confirm passes the wheel's
 * current index to its listener and cancel calls its own listener; each then hides the root view.
 */
package com.taltevo.android.sdk.widget.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.R;
import com.taltevo.android.sdk.widget.picker.wheel.WheelAdapter;
import com.taltevo.android.sdk.widget.picker.wheel.WheelView;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class PickerView {

    public interface OnPositiveClickListener {
        void onClick(int position);
    }

    public interface OnNegativeClickListener {
        void onClick();
    }

    private Context context;
    private View rootView;

    private WheelAdapter wheelAdapter;
    private List<String> dataList;

    private TextView negativeButton;
    private TextView positiveButton;
    private WheelView wheelView;

    private OnPositiveClickListener onPositiveClickListener;
    private OnNegativeClickListener onNegativeClickListener;

    public PickerView(Context context) {
        this.context = context;
    }

    private void initialize() {
        findViews();
        bindClickListeners();
        onInitialized();
    }

    /**
     * Returns null when the list is null or empty or the index is at or past its end.
     */
    public String getItem(int index) {
        if (CollectionUtils.isNotEmpty(dataList) && index < dataList.size()) {
            return dataList.get(index);
        }
        return null;
    }

    /**
     * Later calls return the same root view. It is inflated with no parent, so the caller must add
     * it to a container.
     */
    public View getView() {
        if (rootView != null) {
            return rootView;
        }

        rootView = LayoutInflater.from(context).inflate(R.layout.piker_view, null);

        initialize();
        return rootView;
    }

    /**
     * Hiding uses GONE, so the view stops taking space in its container.
     */
    public void hide() {
        if (isShow()) {
            rootView.setVisibility(View.GONE);
        }
    }

    public boolean isShow() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    public void setCancelButtonVisibility(boolean isVisibility) {
        if (isVisibility) {
            negativeButton.setVisibility(View.VISIBLE);
        } else {
            negativeButton.setVisibility(View.GONE);
        }
    }

    /**
     * The adapter receives the same list that getItem reads from, so both see the same items.
     */
    public void setDataList(List<String> dataList) {
        this.dataList = dataList;
        wheelAdapter.setTitleList(this.dataList);
    }

    public void setNegativeText(String text) {
        negativeButton.setText(text != null ? text : "");
    }

    public void setNegativeTextColor(int color) {
        negativeButton.setTextColor(color);
    }

    public void setNegativeTextSize(float size) {
        negativeButton.setTextSize(size);
    }

    public void setOnNegativeClickListener(OnNegativeClickListener listener) {
        this.onNegativeClickListener = listener;
    }

    public void setOnPositiveClickListener(OnPositiveClickListener listener) {
        this.onPositiveClickListener = listener;
    }

    public void setPositiveText(String text) {
        positiveButton.setText(text != null ? text : "");
    }

    public void setPositiveTextColor(int color) {
        positiveButton.setTextColor(color);
    }

    public void setPositiveTextSize(float textSize) {
        positiveButton.setTextSize(textSize);
    }

    public void show() {
        if (!isShow()) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    private void bindClickListeners() {
        // Each listener is called before hide, so it runs while the view is still visible.
        negativeButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (onNegativeClickListener != null) {
                    onNegativeClickListener.onClick();
                }
                hide();
            }
        });

        positiveButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (onPositiveClickListener != null) {
                    // The reported index comes from the wheel, not from dataList; getItem can turn
                    // it into its string.
                    onPositiveClickListener.onClick(wheelView.getCurrentItem());
                }
                hide();
            }
        });
    }

    private void findViews() {
        negativeButton = (TextView) rootView.findViewById(R.id.tv_cancel);
        positiveButton = (TextView) rootView.findViewById(R.id.tv_confirm);
        wheelView = (WheelView) rootView.findViewById(R.id.picker);
        wheelAdapter = new WheelAdapter();
        wheelView.setAdapter(wheelAdapter);
    }

    /**
     * Empty step that runs last in initialize, after the views are found and the clicks are bound.
     */
    private void onInitialized() {
    }

}
