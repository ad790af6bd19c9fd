/*
 * Popup holding a scrolling stack of filter views, reset and submit buttons, and a network-error
 * panel with a retry button. onCreate looks up the views and binds the button listeners, so
 * addFilterView, error and general need it to have run. setFilterOperateVisible may be called
 * earlier because onCreate reapplies the stored flag. getValues merges every added filter's values
 * into one ContentValues. Reset calls reset on each filter, then the optional listener, then
 * dismisses unless turned off.
 */
package com.taltevo.android.oa.base.view.pop;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.android.R;
import com.taltevo.android.oa.workreport.view.filter.Filter;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.ArrayList;
import java.util.List;

public class FilterPopupView extends PartShadowPopupView {
    private ScrollView scrollView;
    private LinearLayout filterContainer;
    private RelativeLayout networkBlockedLayout;
    private Button retryButton;

    private RelativeLayout operateLayout;
    private TextView resetView;
    private TextView submitView;

    private OnConfirmButtonClickListener confirmListener;
    private OnResetButtonClickListener resetListener;
    private OnRetryButtonClickListener retryListener;
    /**
     * Whether the reset button closes the popup; true by default.
     */
    private boolean resetDismiss = true;
    /**
     * Holds only filters whose views were attached here; their order is the merge and reset order.
     */
    private List<Filter> filters = new ArrayList<>();
    //是否显示重置提交按钮
    private boolean filterOperateVisible = true;

    public FilterPopupView(@NonNull Context context) {
        super(context);
    }

    public void addFilterView(Filter filter) {
        View view = filter.getFilterView();
        // A view that already has a parent is neither recorded nor added, so adding the same
        // filter twice only counts once.
        if (view.getParent() == null) {
            filters.add(filter);
            filterContainer.addView(view);
        }
    }

    public void error() {
        scrollView.setVisibility(GONE);
        networkBlockedLayout.setVisibility(View.VISIBLE);
    }

    public void general() {
        networkBlockedLayout.setVisibility(View.GONE);
        scrollView.setVisibility(VISIBLE);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_filter_popup;
    }

    /**
     * Filters are merged in order, and putAll replaces keys already present, so a later filter
     * wins a shared key. A filter returning null adds nothing.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        for (Filter filter : filters) {
            ContentValues cv = filter.getValues();
            if (cv != null) {
                values.putAll(cv);
            }
        }
        return values;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // findViews must come before bindClickListeners and applyOperateVisible, which use the
        // fields it sets.
        findViews();
        bindClickListeners();
        applyOperateVisible();
    }

    public void setFilterOperateVisible(boolean filterOperateVisible) {
        this.filterOperateVisible = filterOperateVisible;
        // Before onCreate operateLayout is null, so only the flag is stored; applyOperateVisible
        // applies it later.
        if (operateLayout != null) {
            operateLayout.setVisibility(this.filterOperateVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnConfirmButtonClickListener(OnConfirmButtonClickListener listener) {
        this.confirmListener = listener;
    }

    public void setOnResetButtonClickListener(OnResetButtonClickListener listener) {
        this.resetListener = listener;
    }

    public void setOnRetryButtonClickListener(OnRetryButtonClickListener listener) {
        this.retryListener = listener;
    }

    public void setResetDismiss(boolean resetDismiss) {
        this.resetDismiss = resetDismiss;
    }

    private void applyOperateVisible() {
        setFilterOperateVisible(this.filterOperateVisible);
    }

    private void bindClickListeners() {
        // 重置按钮
        resetView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Filters are reset before the listener runs, so the listener can read the cleared
                // state through getValues.
                resetFilters();

                // 重置按钮事件（重置filters）
                if (resetListener != null) {
                    resetListener.onResetButtonClick();
                }

                if (resetDismiss) {
                    dismiss();
                }
            }
        });

        // 提交按钮
        submitView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // The confirm listener runs while the popup is still shown; dismiss follows
                // whether or not a listener is set.
                if (confirmListener != null) {
                    confirmListener.onConfirmButtonClick();
                }

                dismiss();
            }
        });

        // Retry neither dismisses the popup nor leaves the error panel; the listener must do that,
        // for example through general().
        retryButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetryButtonClick(v);
                }
            }
        });
    }

    private void findViews() {
        LinearLayout linearFilter = (LinearLayout) findViewById(R.id.linear_filter);
        scrollView = (ScrollView) findViewById(R.id.sv_filter_container);
        filterContainer = (LinearLayout) findViewById(R.id.linear_filter_container);
        networkBlockedLayout = (RelativeLayout) findViewById(R.id.relative_filter_network_blocked);
        retryButton = (Button) findViewById(R.id.btn_filter_popupwindow_retry);
        operateLayout = (RelativeLayout) findViewById(R.id.relative_filter_operate);
        submitView = (TextView) findViewById(R.id.tv_filter_submit);
        resetView = (TextView) findViewById(R.id.tv_filter_reset);
    }

    private void resetFilters() {
        for (Filter filter : filters) {
            filter.reset();
        }
    }

    public interface OnConfirmButtonClickListener {
        void onConfirmButtonClick();
    }

    public interface OnResetButtonClickListener {
        void onResetButtonClick();
    }

    public interface OnRetryButtonClickListener {
        void onRetryButtonClick(View v);
    }
}
