/*
 * Binds tag-style rows that are either selected or not. Any selection, full or partial, is shown
 * as status 1, and a tap toggles between removing the node's selection and adding all of it. These
 * rows always hide the next-level view and register no child click.
 */
package com.taltevo.android.vendor.modual.workflow.adapter.provider;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.android.R;
import com.taltevo.android.oa.contacts.view.OAContactsStatusView;
import com.taltevo.android.vendor.modual.workflow.FlowUserUtils;
import com.taltevo.android.vendor.modual.workflow.adapter.FlowUserSelectionCallback;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.node.FlowUserItemNode;

import java.util.List;

public class FlowUserOtherProvider extends BaseFlowUserItemProvider {
    public FlowUserOtherProvider(boolean nextLevelEnabled, List<FlowUserItemNode> nodes, FlowUserSelectionCallback callback) {
        super(nextLevelEnabled, nodes, callback);
    }

    @Override
    public int getItemViewType() {
        // Type 4 matches these nodes in the adapter's getItemType.
        return 4;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_oa_contacts_select_tag;
    }

    /**
     * Unlike departments, there is no partial state here: PART and ALL both give 1.
     */
    protected int getSelectStatus(FlowUserItemNode node) {
        if (node == null) {
            return 0;
        }
        FlowUserUtils.SelectedType selectedType = FlowUserUtils.getSelectedType(nodes, node);
        if (selectedType != FlowUserUtils.SelectedType.NONE) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        FlowUserItemNode node = (FlowUserItemNode) data;
        helper.setText(R.id.tv_name, node.getTitle());
        OAContactsStatusView statusView = helper.getView(R.id.oa_status_view);
        statusView.setStatus(getSelectStatus(node));
        // Always hidden, whatever nextLevelEnabled is.
        helper.setGone(R.id.ll_next_level, true);
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        FlowUserItemNode node = (FlowUserItemNode) data;
        int status = getSelectStatus(node);
        // A partly selected tag counts as 1, so a tap on it removes the selection rather than
        // completing it.
        if (status == 1) {
            FlowUserUtils.removeSelected(nodes, node);
        } else {
            FlowUserUtils.addAllSelected(nodes, node);
        }
        getAdapter().notifyDataSetChanged();
        if (callback != null) {
            callback.onChangeSelected();
        }
    }
}
