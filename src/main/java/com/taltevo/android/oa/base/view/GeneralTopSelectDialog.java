/*
 * Shows a string list in a full-width popup anchored below a view, marking one row as selected and
 * reporting taps by row position. The constructor inflates the layout and creates the RecyclerView
 * adapter and the PopupWindow, then wires listeners that depend on those objects. Tapping the
 * background frame dismisses the popup, and every dismissal is forwarded to the optional
 * OnDismissListener. Callers supply rows with setList, the marked row with setSelectPosition and a
 * tap listener with setOnDateSelectListener before showing it.
 */
package com.taltevo.android.oa.base.view;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;

import java.util.List;

/**
 * @Description: 顶部选择框
 */
public class GeneralTopSelectDialog {

    private Activity activity;
    private View contentView;
    private RecyclerView recyclerView;
    private PopupWindow popupWindow;
    private FrameLayout tabBackground;

    private Adapter adapter;
    private OnDismissListener dismissListener;

    public GeneralTopSelectDialog(Activity context) {
        this.activity = context;
        init();
    }

    private void initListeners() {
        tabBackground.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(()->{
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
    }

    private void initViews() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_general_top_select, null);
        recyclerView = contentView.findViewById(R.id.rv_list);
        tabBackground = (FrameLayout) contentView.findViewById(R.id.fl_tab_background);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new Adapter();
        recyclerView.setAdapter(adapter);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, here fully transparent, lets the outside-touchable popup close on
        // taps outside it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Focusable, so the popup takes key input and the back key dismisses it.
        popupWindow.setFocusable(true);
        // Style 0 shows and hides the popup without animation.
        popupWindow.setAnimationStyle(0);
    }

    private void init() {
        // initViews must come first because initListeners attaches to tabBackground and
        // popupWindow, which initViews creates.
        initViews();
        initListeners();
        initData();
    }

    private void initData() {
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setList(List<String> list) {
        if (adapter != null) {
            adapter.setData(list);
        }
    }

    public void setOnDateSelectListener(OnDateSelectListener listener) {
        // The listener reaches holders only when rows are bound, so rows already on screen keep
        // the old listener until the next rebind.
        adapter.setOnDateSelectListener(listener);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public void setSelectPosition(int position) {
        if (adapter != null) {
            adapter.setSelectPostion(position);
        }
    }

    public void showAsDropDown(View showDropTargetView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            //获取目标控件的可见区域，弹窗显示在它的下方
            showDropTargetView.getGlobalVisibleRect(rect);
            // The height runs from the anchor's visible bottom to the screen bottom, e.g. a 2000
            // px screen with the anchor bottom at 300 gives 1700; below API 24 the popup keeps its
            // WRAP_CONTENT height.
            int h = showDropTargetView.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            //设置Pop的高为目标控件底部到屏幕底部的距离
            popupWindow.setHeight(h);
        }
        popupWindow.showAsDropDown(showDropTargetView);
    }

    public class Adapter extends RecyclerView.Adapter {
        private List<String> data;
        /**
         * Defaults to 0, so the first row shows as selected until setSelectPostion is called; it
         * is compared with the int row position in onBindViewHolder.
         */
        private long selectPosition;
        private OnDateSelectListener listener;

        @Override
        public int getItemCount() {
            // A null list, as before setData, shows no rows.
            return data == null ? 0 : data.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof Holder) {
                ((Holder) holder).bindData(data.get(position), position, selectPosition == position);
                ((Holder) holder).setOnDateSelectListener(listener);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_general_top_select, parent, false);
            return new Holder(view);
        }

        public void setData(List<String> data) {
            // Keeps the caller's list itself and redraws every row.
            this.data = data;
            notifyDataSetChanged();
        }

        public void setOnDateSelectListener(OnDateSelectListener listener) {
            this.listener = listener;
        }

        public void setSelectPostion(long position) {
            selectPosition = position;
            notifyDataSetChanged();
        }
    }

    public class Holder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final Drawable selectedIcon;
        private OnDateSelectListener listener;
        /**
         * Position from the latest bindData, so a click reports the row this holder currently
         * shows.
         */
        private int position;

        public Holder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            selectedIcon = itemView.getResources().getDrawable(R.drawable.forum_vote_selected_icon);

            itemView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    if (listener != null) {
                        listener.onDateSelected(position);
                    }
                }
            });
        }

        public void bindData(String date, int position, boolean isSelected) {
            this.position = position;
            titleView.setText(date == null ? "" : date);
            // Only the selected row gets the icon at the end of its text; the others clear it,
            // because holders are reused.
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, isSelected ? selectedIcon : null, null);
        }

        public void setOnDateSelectListener(OnDateSelectListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnDateSelectListener {
        void onDateSelected(int position);
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
