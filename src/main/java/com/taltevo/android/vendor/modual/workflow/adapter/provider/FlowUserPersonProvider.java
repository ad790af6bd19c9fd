/*
 * Binds person rows with name, avatar and selection status, and toggles a person in or out of the
 * selection on tap. Rows flagged as next-level items are judged and changed relative to their
 * parent node and a scope list. Other rows use the same whole-node calls as tags. Each bind also
 * refreshes the adapter's select-all header so it follows the rows.
 */
package com.taltevo.android.vendor.modual.workflow.adapter.provider;

import android.view.View;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.android.R;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.oa.contacts.view.OAContactsStatusView;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.vendor.modual.workflow.FlowUserUtils;
import com.taltevo.android.vendor.modual.workflow.adapter.FlowUserSelectionAdapter;
import com.taltevo.android.vendor.modual.workflow.adapter.FlowUserSelectionCallback;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.node.FlowUserItemNode;

import java.util.ArrayList;
import java.util.List;

public class FlowUserPersonProvider extends BaseFlowUserItemProvider {
    /**
     * Copy of the scope list given to the constructor. It is null when none was given, and clicks
     * then use the adapter's current data instead.
     */
    private List<BaseNode> scopeNodes;

    public FlowUserPersonProvider(boolean nextLevelEnabled, List<FlowUserItemNode> scopeNodes, List<FlowUserItemNode> nodes, FlowUserSelectionCallback callback) {
        super(nextLevelEnabled, nodes, callback);

        if (scopeNodes != null) {
            // Copied into a new list, so later changes to the caller's list are not seen here.
            this.scopeNodes = new ArrayList<>();
            this.scopeNodes.addAll(scopeNodes);
        }
    }

    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_oa_contacts_select_contact;
    }

    protected int getSelectStatus(FlowUserItemNode node) {
        if (node == null) {
            return 0;
        }
        if (node.isNextLevelItem()) { // 下级数据
            FlowUserUtils.SelectedType selectedType = FlowUserUtils.getSelectedType(nodes, node);
            switch (selectedType) {
                case ALL:
                    return 1;
                case PART:
                    // Under a partly selected parent, a row counts as selected only when the
                    // person node itself is in the list; with ALL, every child shows 1.
                    return nodes.contains(node) ? 1 : 0;
                default:
                    return 0;
            }
        } else {
            FlowUserUtils.SelectedType selectedType = FlowUserUtils.getSelectedType(nodes, node);
            // For rows that are not next-level items, any selection, full or partial, shows as 1.
            if (selectedType != FlowUserUtils.SelectedType.NONE) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        FlowUserItemNode node = (FlowUserItemNode) data;
        OAContactsStatusView statusView = helper.getView(R.id.oa_status_view);
        helper.setText(R.id.tv_name, node.getTitle());
        RequestManager.applyPortrait((CircleImageView) helper.getView(R.id.civ_avatar), R.drawable.user_avatar_icon,
                node.getAvatarUrl());

        int status = getSelectStatus(node);
        if (node.isNextLevelItem()) {
            statusView.setStatus(status);
            helper.setGone(R.id.tv_job_position, false);
            // Next-level rows show the parent's title in the job line, so these nodes need a
            // non-null parent.
            helper.setText(R.id.tv_job_position, node.getParent().getTitle());
        } else {
            statusView.setStatus(status);
            helper.setGone(R.id.tv_job_position, true);
        }

        // Rebinding any person row updates the header, since a change here can move the parent's
        // state into or out of ALL.
        if (getAdapter() instanceof FlowUserSelectionAdapter) {
            ((FlowUserSelectionAdapter) getAdapter()).updateSelectAllViewStatus();
        }
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        FlowUserItemNode node = (FlowUserItemNode) data;
        int status = getSelectStatus(node);

        if (node.isNextLevelItem()) {
            if (status == 1) {
                // Next-level changes pass the parent, the scope list and the node, so
                // FlowUserUtils can act on one child within its parent.
                FlowUserUtils.removeSelected(nodes, node.getParent(), scopeNodes == null ? getAdapter().getData() : scopeNodes, node);
            } else {
                FlowUserUtils.addSelected(nodes, node.getParent(), scopeNodes == null ? getAdapter().getData() : scopeNodes, node);
            }
        } else {
            // Other rows toggle like tags: any selection is removed, and no selection is replaced
            // by adding all.
            if (status == 1) {
                FlowUserUtils.removeSelected(nodes, node);
            } else {
                FlowUserUtils.addAllSelected(nodes, node);
            }
        }
        getAdapter().notifyDataSetChanged();
        if (callback != null) {
            callback.onChangeSelected();
        }
    }
}
