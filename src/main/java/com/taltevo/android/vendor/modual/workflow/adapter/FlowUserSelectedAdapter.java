/*
 * Shows the currently selected flow entries, mixing group entries and person entries by item type,
 * each with a delete icon. Types 1, 3 and 4 share one layout and differ only by icon. Type 2 uses
 * the person layout and may show its parent's title. Deleting removes the row from the adapter
 * data and posts the remaining list as JSON on the default EventBus, so subscribers receive the
 * new selection.
 */
package com.taltevo.android.vendor.modual.workflow.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.node.FlowUserItemNode;
import com.taltevo.android.vendor.modual.workflow.event.FlowUserChangeSelectedEvent;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FlowUserSelectedAdapter extends BaseMultiItemQuickAdapter<FlowUserItemNode, BaseViewHolder> {

    public FlowUserSelectedAdapter(List<FlowUserItemNode> data) {
        super(data);
        // Type 2 is the only type with its own layout. In convert, types 1, 3 and 4 get the
        // department, post and tag icons respectively.
        addItemType(1, R.layout.item_flow_user_selected);
        addItemType(2, R.layout.item_flow_user_person_selected);
        addItemType(3, R.layout.item_flow_user_selected);
        addItemType(4, R.layout.item_flow_user_selected);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, FlowUserItemNode item) {
        int type = holder.getItemViewType();
        switch (type) {
            case 1:
            case 3:
            case 4:
                // The tag icon is the starting value, so a type that reaches here without its own
                // case keeps that icon.
                int iconRes = R.drawable.organization_tag_icon;
                switch (holder.getItemViewType()) {
                    case 1:
                        iconRes = R.drawable.organization_department_icon;
                        break;
                    case 3:
                        iconRes = R.drawable.organization_post_icon;
                        break;
                    case 4:
                        iconRes = R.drawable.organization_tag_icon;
                        break;
                }
                holder.setImageResource(R.id.img_icon, iconRes);
                holder.setText(R.id.tv_name, item.getTitle());
                holder.setGone(R.id.tv_desc, true);
                break;
            case 2:
                holder.setText(R.id.tv_name, item.getTitle());
                // For a person marked as a next-level item, the description shows the parent
                // node's title; otherwise the description is hidden.
                if (item.isNextLevelItem()) {
                    holder.setGone(R.id.tv_desc, false);
                    holder.setText(R.id.tv_desc, item.getParent().getTitle());
                } else {
                    holder.setGone(R.id.tv_desc, true);
                }
                break;
        }

        holder.getView(R.id.iv_delete).setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // The position is read at click time because earlier removals shift rows. The
                // event carries the whole remaining data list serialised with GsonHelper, not just
                // the removed item.
                remove(holder.getAdapterPosition());
                EventBus.getDefault().post(new FlowUserChangeSelectedEvent(GsonHelper.toJson(getData())));
            }
        });

    }
}
