/*
 * Renders one label in the contacts sections list, where the row reports onItemClick and the
 * show-all text reports onShowAllClick, both with the item from the last bindData. There is no
 * selection status here. bindData only sets the name, the divider and, by label type, whether the
 * show-all link or the whole container is visible.
 */
package com.taltevo.android.oa.contacts.adapter.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.contacts.adapter.OAContactSectionsAdapter;
import com.taltevo.android.oa.contacts.bean.OAContactsMultipleItem;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.rest.neworganization.LabelDTO;

/**
 * 普通的标签Holder
 */
public class OATagHolder extends RecyclerView.ViewHolder {

    private final LinearLayout containerLayout;
    private final TextView nameView;

    private final FrameLayout dividerLayout;



    private final TextView showAllLabelView;


    /**
     * Read by both click handlers and null until bindData runs; unlike the picker holders, this
     * one keeps no position.
     */
    private OAContactsMultipleItem item;

    private OAContactSectionsAdapter.OnItemClickListener itemClickListener;

    public OATagHolder(@NonNull View itemView) {
        super(itemView);

        containerLayout = itemView.findViewById(R.id.ll_container);
        nameView = itemView.findViewById(R.id.tv_name);
        showAllLabelView = itemView.findViewById(R.id.tv_show_all_label);
        dividerLayout = itemView.findViewById(R.id.fl_divide);

        itemView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            }
        });

        showAllLabelView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onShowAllClick(item);
                }

            }
        });
    }

    public void bindData(OAContactsMultipleItem multipleItem) {

        this.item = multipleItem;

        LabelDTO labelDTO = multipleItem.getLabelDTO();
        int labelType = multipleItem.getLabelType();

        // A null label DTO leaves the name from the earlier bind in place.
        if (labelDTO != null) {

            String name = labelDTO.getName() == null ? "" : labelDTO.getName();

            nameView.setText(name);
        }

        dividerLayout.setVisibility(multipleItem.isHideDivide() ? View.GONE : View.VISIBLE);


        // Reset to visible first so a row recycled from a hidden label reappears; only
        // LABEL_TYPE_HIDE sets it to GONE again.
        containerLayout.setVisibility(View.VISIBLE);

        // Label types outside these three leave the show-all link as the previous bind set it, for
        // example still visible from an earlier show-more label.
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

    public void setOnItemClickListener(OAContactSectionsAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }



}
