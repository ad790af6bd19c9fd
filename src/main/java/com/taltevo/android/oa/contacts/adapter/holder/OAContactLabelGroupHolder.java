/*
 * Binds a label group header row: the group name, a divider the item can hide, and an arrow whose
 * icon follows the item's expanded flag. Tapping the row sends the bound item to onItemClick. The
 * holder never changes the expanded flag itself, so the arrow only changes when the row is bound
 * again.
 */
package com.taltevo.android.oa.contacts.adapter.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.oa.contacts.adapter.OAContactsLabelSelectAdapter;
import com.taltevo.android.oa.contacts.bean.OAContactsSelectLabel;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.rest.neworganization.LabelGroupDTO;

public class OAContactLabelGroupHolder extends RecyclerView.ViewHolder {
    private final TextView nameView;
    private final ImageView arrowView;
    private OAContactsLabelSelectAdapter.OnItemClickListener onItemClickListener;
    /**
     * Set by bindData and read on tap, so the callback gets the most recently bound item.
     */
    private OAContactsSelectLabel label;
    private final FrameLayout dividerView;
    public OAContactLabelGroupHolder(@NonNull View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.tv_group_name);
        arrowView = itemView.findViewById(R.id.iv_arrow);
        dividerView = itemView.findViewById(R.id.fl_divide);

        itemView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(label);
                }
            }
        });
    }

    public void bindData(OAContactsSelectLabel label, int selectType){
        this.label = label;
        // The item must carry a group DTO; only the DTO's name is null-checked, and a null name is
        // shown as empty text.
        LabelGroupDTO groupDTO = label.getGroupDTO();
        String nameStr = groupDTO.getName() == null ? "": groupDTO.getName();
        nameView.setText(nameStr);
        //按需隐藏分割线
        dividerView.setVisibility(label.isHideDivide() ? View.GONE : View.VISIBLE);
        // The unfold icon is shown when the item is expanded and the fold icon when it is not.
        arrowView.setImageResource(label.isExpand() ? R.drawable.organization_tag_group_unfold_icon :R.drawable.organization_tag_group_fold_icon);
    }

    public void setOnItemClickListener(OAContactsLabelSelectAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


}
