/*
 * Renders one label in the contact picker with three click targets: the row reports onItemClick,
 * the next-level area reports onNextClick and the show-all text reports onMoreClick. Each reports
 * the item and position from the last bindData. bindData sets the name, then the status marker and
 * next-level area by select type, then the divider, and last the row's container and show-all link
 * by label type.
 */
package com.taltevo.android.oa.contacts.adapter.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.contacts.adapter.OAContactSelectAdapter;
import com.taltevo.android.oa.contacts.bean.OAContactsMultipleItem;
import com.taltevo.android.oa.contacts.view.OAContactsStatusView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.rest.neworganization.LabelDTO;

/**
 * 选择类型 标签
 */
public class OASelectTagHolder extends RecyclerView.ViewHolder {

    private final LinearLayout containerLayout;
    private final TextView nameView;
    private final ImageView arrowIcon;
    private final FrameLayout dividerLayout;

    private final OAContactsStatusView statusView;

    private final TextView showAllLabelView;
    private final LinearLayout nextLevelLayout;

    /**
     * Read by all three click handlers; null and 0 before the first bind.
     */
    private OAContactsMultipleItem item;
    private int position;

    private OAContactSelectAdapter.OnItemClickListener itemClickListener;

    public OASelectTagHolder(@NonNull View itemView) {
        super(itemView);

        containerLayout = itemView.findViewById(R.id.ll_container);
        nameView = itemView.findViewById(R.id.tv_name);

        nextLevelLayout = itemView.findViewById(R.id.ll_next_level);
        arrowIcon = itemView.findViewById(R.id.iv_arrow);
        showAllLabelView = itemView.findViewById(R.id.tv_show_all_label);
        dividerLayout = itemView.findViewById(R.id.fl_divide);

        statusView = itemView.findViewById(R.id.oa_status_view);


        itemView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item, position);
                }
            }
        });

        nextLevelLayout.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onNextClick(item, position);
                }
            }
        });

        showAllLabelView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onMoreClick(item, position);
                }

            }
        });

    }

    /**
     * 设置数据源
     *
     * @param multipleItem 数据源
     */
    public void bindData(OAContactsMultipleItem multipleItem, int position, int selectType) {

        this.item = multipleItem;
        this.position = position;

        LabelDTO labelDTO = multipleItem.getLabelDTO();
        int labelType = multipleItem.getLabelType();

        // A null label DTO keeps the previous name, but status, divider and label type are still
        // applied.
        if (labelDTO != null) {

            String name = labelDTO.getName() == null ? "" : labelDTO.getName();

            nameView.setText(name);
        }
        // This status is overwritten by applyStatus below; in single mode the marker ends at 0, so
        // a status 3 label shows 0.
        statusView.setStatus(multipleItem.getSelectStatus());

        if (selectType == 2) {
            statusView.setVisibility(View.VISIBLE);
            nextLevelLayout.setVisibility(View.VISIBLE);
            arrowIcon.setVisibility(View.GONE);
            applyStatus(multipleItem.getSelectStatus());
        } else {
            statusView.setVisibility(View.GONE);
            nextLevelLayout.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.VISIBLE);
            applyStatus(0);
        }

        dividerLayout.setVisibility(multipleItem.isHideDivide() ? View.GONE : View.VISIBLE);


        // Reset to visible on each bind so a recycled row from a hidden label comes back; only
        // LABEL_TYPE_HIDE turns it off again, and a label type outside the three cases leaves the
        // show-all link as the previous bind set it.
        containerLayout.setVisibility(View.VISIBLE);

        // 其他类型
        switch (labelType) {
            case OAContactsMultipleItem.LABEL_TYPE_SHOW_MORE:
                // 展示全部标签
                showAllLabelView.setVisibility(View.VISIBLE);
                break;
            case OAContactsMultipleItem.LABEL_TYPE_HIDE:
                // 隐藏标签
                showAllLabelView.setVisibility(View.GONE);
                containerLayout.setVisibility(View.GONE);
                break;
            case OAContactsMultipleItem.LABEL_TYPE_NORMAL:
                // 普通的标签不需要
                showAllLabelView.setVisibility(View.GONE);
                break;
        }
    }

    public void setOnItemClickListener(OAContactSelectAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 设置 选中状态
     *
     * @param status 选中状态
     */
    private void applyStatus(int status) {

        statusView.setStatus(status);

        // Statuses 0, 1 and 4 enable row taps, 2 and 3 block them, and other values keep the old
        // state; the next-level and show-all views keep their own listeners.
        switch (status) {
            case 0:
                itemView.setClickable(true);
                break;
            case 1:
                itemView.setClickable(true);
                break;
            case 2:
                itemView.setClickable(false);
                break;
            case 3:
                itemView.setClickable(false);
                break;
            case 4:
                itemView.setClickable(true);
                break;
        }
    }

}
