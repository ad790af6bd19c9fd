/*
 * Shows a full-width popup listing cameras by name, where the user ticks entries and then resets
 * or confirms the choice. The constructor inflates the layout, binds a CameraAdapter to the list,
 * wires the blank area and the two buttons, then configures the popup window. Checked state lives
 * only in the ListView, not in the adapter, so reset clears it there and confirm reads the checked
 * positions back from it. Results reach callers through the two listener interfaces registered
 * with the setters, and an unset listener is skipped.
 */
package com.taltevo.android.vendor.module.aclink.widget.filter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.core.content.ContextCompat;

import com.taltevo.aclink.rest.aclink.AclinkCameraDTO;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.vendor.module.aclink.R;

import java.util.ArrayList;
import java.util.List;

public class FilterPopupWindow extends PopupWindow {

    private View contentView;
    private final ListView cameraList;
    private CameraAdapter adapter;

    private OnConfirmButtonClickListener confirmListener;
    private OnResetButtonClickListener resetListener;

    public FilterPopupWindow(Activity context, List<AclinkCameraDTO> cameras) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.aclink_popup_window_cameras, null);
        // Tapping the blank area of the layout closes the popup without notifying either listener.
        contentView.findViewById(R.id.blank_content).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                dismiss();
            }
        });

        final TextView resetBtn = (TextView) contentView.findViewById(R.id.tv_reset);
        final TextView confirmBtn = (TextView) contentView.findViewById(R.id.tv_confirm);

        cameraList = (ListView) contentView.findViewById(R.id.list);
        adapter = new CameraAdapter(cameras);
        cameraList.setAdapter(adapter);
        // With more than 10 cameras the list height is fixed at 18 times the first row's measured
        // height, and measure(0, 0) measures that row unconstrained; a 40 px row gives a 720 px
        // list. Ten or fewer keep the layout's own height.
        if (adapter.getCount() > 10) {
            final View view = adapter.getView(0, null, cameraList);
            view.measure(0, 0);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    18 * view.getMeasuredHeight());
            cameraList.setLayoutParams(params);
        }

        resetBtn.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // clearChoices only empties the ListView's checked set, so notifyDataSetChanged is
                // needed to rebind the visible rows and drop their check marks.
                cameraList.clearChoices();
                adapter.notifyDataSetChanged();
                if (null != resetListener) {
                    resetListener.onResetButtonClick();
                }
            }
        });

        confirmBtn.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // 选择结果
                final SparseBooleanArray checkedItems = cameraList.getCheckedItemPositions();
                final List<Integer> positions = new ArrayList<>();
                // The array can keep positions mapped to false after an item is unchecked, so only
                // true entries are collected, in ascending position order.
                for (int i = 0, count = checkedItems.size(); i < count; i++) {
                    if (checkedItems.valueAt(i)) {
                        positions.add(checkedItems.keyAt(i));
                    }
                }

                if (null != confirmListener) {
                    // Positions index into the cameras list given to the constructor, and the list
                    // is empty when nothing is checked. The popup stays open after confirm.
                    confirmListener.onConfirmButtonClick(positions);
                }
            }
        });

        this.setAnimationStyle(R.style.Animation_Dialog);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A non-null background, together with setFocusable(true) below, lets touches outside the
        // popup and the back key dismiss it.
        this.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(ModuleApplication.getContext(),
                R.color.sdk_color_black_opaque_more)));

        this.setContentView(contentView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(StaticUtils.dpToPixel(360));
        this.setFocusable(true);
        this.setTouchable(true);
    }

    /**
     * Changes the alpha of the activity's own window, not the popup's, and adds FLAG_DIM_BEHIND.
     * Nothing in this class restores the value on dismiss.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    public void setOnConfirmButtonClickListener(OnConfirmButtonClickListener listener) {
        this.confirmListener = listener;
    }

    public void setOnResetButtonClickListener(OnResetButtonClickListener listener) {
        this.resetListener = listener;
    }

    static class CameraAdapter extends BaseAdapter {
        private List<AclinkCameraDTO> cameras;

        public CameraAdapter(List<AclinkCameraDTO> cameras) {
            this.cameras = cameras;
        }

        /**
         * Creates the holder once per row view and keeps it in the view's tag, so recycled rows
         * skip findViewById.
         */
        private ViewHolder getViewHolder(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (null == holder) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }

        @Override
        public int getCount() {
            return cameras.size();
        }

        @Override
        public Object getItem(int position) {
            return cameras.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {

                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.aclink_admin_monitor_list_item_camera, parent, false);
            }
            final ViewHolder holder = getViewHolder(convertView);
            holder.textView.setText(cameras.get(position).getName());
            return convertView;
        }

        class ViewHolder {
            AppCompatCheckedTextView textView;
            private ViewHolder(View view) {
                textView = view.findViewById(R.id.text);
            }
        }
    }


    public interface OnResetButtonClickListener {
        void onResetButtonClick();
    }


    public interface OnConfirmButtonClickListener {
        void onConfirmButtonClick(List<Integer> positions);
    }
}
