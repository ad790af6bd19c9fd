/*
 * Drives a full-screen filter popup. It holds a scrollable stack of Filter views, reset and
 * confirm buttons, a tap-to-close area and a network-error panel with a retry button. Callers
 * register Filter objects with addFilterView and then show the popup against an anchor view.
 * Before each show, the height is recomputed from the anchor's position on screen so the popup
 * fills the space below it. Reset calls reset() on every registered filter. Confirm notifies its
 * listener and then dismisses. getValues merges each filter's ContentValues into one set. error()
 * and general() switch between the filter list and the error panel.
 */
package com.taltevo.android.oa.workreport.view.filter;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.StaticUtils;

import java.util.ArrayList;
import java.util.List;

public class FilterPopupWindow {
    private PopupWindow popupWindow;
    private ViewGroup popupView;
    //筛选项容器
    private LinearLayout filterContainer;
    //筛选菜单
    private LinearLayout filterLayout;
    //筛选项容器窗口
    private ScrollView scrollView;
    //底部操作布局（重置和确定）
    private RelativeLayout operateLayout;
    //重置和确定
    private TextView resetView, submitView;
    /**
     * This is the network-error panel. error() shows it in place of scrollView, and general()
     * hides it again.
     */
    private RelativeLayout blockedLayout;
    //弹窗重试按钮
    private Button retryButton;
    //附加筛选项容器
    private List<Filter> filters = new ArrayList<>();
    //重置按钮点击时popupwindow是否关闭
    private boolean resetDismiss = true;
    //占位布局，点击则关闭
    private FrameLayout keepArea;
    /**
     * All three listeners are optional. When one is null, its button only does the popup's own
     * work, such as resetting or dismissing.
     */
    private OnConfirmButtonClickListener confirmListener;
    private OnResetButtonClickListener resetListener;
    private OnRetryButtonClickListener retryListener;

    /**
     * The view is inflated with no parent and the window is match_parent in both directions.
     * bindViews must run before setClickListeners, because the listeners are attached to the views
     * it finds.
     */
    public FilterPopupWindow(Context context) {
        popupView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.popupwindow_filter, null);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Taps outside do not close the window. Closing is left to keepArea, confirm and reset.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        bindViews();
        setClickListeners();
        initPopup();
    }

    private void bindViews() {
        filterLayout = popupView.findViewById(R.id.linear_filter);
        scrollView = popupView.findViewById(R.id.sv_filter_container);
        filterContainer = popupView.findViewById(R.id.linear_filter_container);
        blockedLayout = popupView.findViewById(R.id.relative_filter_network_blocked);
        retryButton = popupView.findViewById(R.id.btn_filter_popupwindow_retry);
        operateLayout = popupView.findViewById(R.id.relative_filter_operate);
        submitView = popupView.findViewById(R.id.tv_filter_submit);
        resetView = popupView.findViewById(R.id.tv_filter_reset);
        keepArea = popupView.findViewById(R.id.frame_filter_keep_area);
    }

    private void setClickListeners() {
        resetView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                //清空筛选条件
                resetFilters();
                if (resetListener != null) {
                    resetListener.onResetButtonClick();
                }
                // Filters are cleared before the reset listener runs, so the listener sees empty
                // values. With resetDismiss at its default of true, the popup then closes.
                if (resetDismiss) {
                    dismiss();
                }
            }
        });
        submitView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View view) {
                if (confirmListener != null) {
                    confirmListener.onConfirmButtonClick();
                }
                // The confirm listener runs while the popup is still showing. The popup is then
                // dismissed whether or not a listener is set.
                dismiss();
            }
        });
        keepArea.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                dismiss();
            }
        });
        retryButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (retryListener != null) {
                    retryListener.onRetryButtonClick(v);
                }
            }
        });
    }

    private void initPopup() {

    }

    /**
     * A filter whose view already has a parent is skipped entirely, so it is neither tracked nor
     * added. Adding the same filter twice therefore does not duplicate it, but a view attached
     * elsewhere is silently ignored.
     */
    public void addFilterView(Filter filter) {
        View filterView = filter.getFilterView();
        if (filterView.getParent() == null) {
            filters.add(filter);
            filterContainer.addView(filterView);
        }
    }

    /**
     * The height is computed from the anchor's bottom edge plus yOff. For example, an anchor with
     * top 200 and height 100, with yOff 0, passes 300 to adjustHeight.
     */
    public void showAsDropDown(View view, int xOff, int yOff) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        adjustHeight(y + yOff + view.getHeight());
        popupWindow.showAsDropDown(view, xOff, yOff);
    }

    /**
     * The height is based on the anchor's bottom edge on screen, with no offset.
     */
    public void showAsDropDown(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        adjustHeight(y + view.getHeight());
        popupWindow.showAsDropDown(view);
    }

    /**
     * The popup is sized from the parent's top on screen plus y, not from the parent's bottom
     * edge.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int x1 = location[0];
        int y1 = location[1];
        adjustHeight(y1 + y);
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * 动态调整高度
     *
     * @param y 需要调整的y值，以该点为界调整popupwindow的高度
     */
    private void adjustHeight(int y) {
        // The popup takes all space from y down to the display height, and the filter menu is
        // 100dp shorter. For example, with a 1920 display, y = 300 and 100dp = 300px at density 3,
        // the window is 1620 and filterLayout is 1320.
        int filterContainerHeight = filterContainer.getHeight();
        int operateViewHeight = operateLayout.getHeight();
        int popupWindowHeight = StaticUtils.getDisplayHeight() - y;
        int blankHeight = StaticUtils.dpToPixel(100);
        ViewGroup.LayoutParams layoutParams = filterLayout.getLayoutParams();
        layoutParams.height = popupWindowHeight - blankHeight;
        filterLayout.setLayoutParams(layoutParams);
        popupWindow.setHeight(popupWindowHeight);
    }

    /**
     * Each registered filter clears its own state. The popup keeps no filter values of its own.
     */
    private void resetFilters() {
        for (Filter filter : filters) {
            filter.reset();
        }
    }

    public void dismiss() {
        popupWindow.dismiss();
    }


    public RelativeLayout getRlFilterOperate() {
        return operateLayout;
    }


    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popupWindow.setOnDismissListener(onDismissListener);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public int getWidth() {
        return popupWindow.getWidth();
    }

    public void setWidth(int width) {
        popupWindow.setWidth(width);
    }

    /**
     * This sets the filter menu's height, not the window's, and then update() re-applies the
     * layout. getHeight still returns the window height, so the two do not measure the same thing.
     */
    public void setHeight(int height) {
        ViewGroup.LayoutParams layoutParams = filterLayout.getLayoutParams();
        layoutParams.height = height;
        filterLayout.setLayoutParams(layoutParams);
        popupWindow.update();
    }

    public int getHeight() {
        return popupWindow.getHeight();
    }

    /**
     * 设置重置按钮点击时popupwindow是否消失
     *
     * @param resetDismiss true时，重置按钮点击时popup消失
     */
    public void setResetDismiss(boolean resetDismiss) {
        this.resetDismiss = resetDismiss;
    }

    public void setOnResetButtonClickListener(OnResetButtonClickListener resetListener) {
        this.resetListener = resetListener;
    }

    public void setOnRetryButtonClickListener(OnRetryButtonClickListener retryListener) {
        this.retryListener = retryListener;
    }

    public void setOnConfirmButtonClickListener(OnConfirmButtonClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * 获取附加筛选的值
     */
    public ContentValues getValues() {
        // Filters are merged in the order they were added. If two filters share a key, putAll lets
        // the later one win. Filters returning null are skipped, and with no filters the result is
        // empty.
        ContentValues values = new ContentValues();
        for (Filter filter : filters) {
            ContentValues contentValues = filter.getValues();
            if (contentValues == null) {
                continue;
            }
            values.putAll(contentValues);
        }
        return values;
    }

    /**
     * Hides the filter list and shows the error panel, whose retry button reaches the retry
     * listener.
     */
    public void error() {
        scrollView.setVisibility(View.GONE);
        blockedLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns from the error state to the normal list. The visibility of the bottom reset and
     * confirm bar is not changed here.
     */
    public void general() {
        blockedLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
    }


    public interface OnResetButtonClickListener {
        void onResetButtonClick();
    }

    public interface OnConfirmButtonClickListener {
        void onConfirmButtonClick();
    }

    public interface OnRetryButtonClickListener {
        void onRetryButtonClick(View view);
    }
}
