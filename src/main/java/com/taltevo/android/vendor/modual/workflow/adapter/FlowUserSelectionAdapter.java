/*
 * Shows a tree of group rows and selectable item rows for picking workflow users, and hands each
 * row kind to a node provider chosen by item type. Every provider is built with the same nodes
 * list and callback as the adapter. Selection queries and changes from any row, or from the
 * select-all header, therefore all go through one list via FlowUserUtils. The header acts on
 * parentNode, so setParent must be called before its clicks or status refresh do anything. After
 * any selection change the whole list is redrawn and the callback is told.
 */
package com.taltevo.android.vendor.modual.workflow.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.taltevo.android.R;
import com.taltevo.android.oa.contacts.view.OAContactsStatusView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.vendor.modual.workflow.FlowUserUtils;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.FlowUserDepartmentProvider;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.FlowUserItemGroupProvider;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.FlowUserOtherProvider;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.FlowUserPersonProvider;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.FlowUserStationProvider;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.node.FlowUserItemGroupNode;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.node.FlowUserItemNode;

import java.util.List;

public class FlowUserSelectionAdapter extends BaseNodeAdapter {
    /**
     * The list passed to FlowUserUtils for every selection lookup and change; the same reference
     * is given to each provider.
     */
    private List<FlowUserItemNode> nodes;
    /**
     * Inflated once by addSelectAllView and kept, so later calls reuse the same header view.
     */
    private View selectAllView;
    /**
     * Node that the header's select-all acts on; while it is null, header clicks and status
     * refreshes do nothing.
     */
    private FlowUserItemNode parentNode;
    private FlowUserSelectionCallback callback;

    public FlowUserSelectionAdapter(List<FlowUserItemNode> nodes, FlowUserSelectionCallback callback) {
        this.nodes = nodes;
        this.callback = callback;
        addNodeProvider(new FlowUserItemGroupProvider());
        addNodeProvider(new FlowUserDepartmentProvider(false, nodes, callback));
        addNodeProvider(new FlowUserStationProvider(false, nodes, callback));
        addNodeProvider(new FlowUserOtherProvider(false, nodes, callback));
        // The person provider gets no scope list, so its clicks on next-level rows fall back to
        // the adapter's current data.
        addNodeProvider(new FlowUserPersonProvider(false, null, nodes, callback));
    }

    public void addSelectAllView(Context context) {
        if (selectAllView == null) {
            selectAllView = LayoutInflater.from(context)
                    .inflate(R.layout.item_oa_contacts_all_select,
                            getRecyclerView(), false);
            selectAllView.setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View view) {
                    if (parentNode == null) {
                        return;
                    }
                    OAContactsStatusView statusView = selectAllView.findViewById(R.id.oa_status_view);
                    // The header toggles: only a fully selected parent is cleared, and a partly
                    // selected or unselected one gets everything added.
                    if (FlowUserUtils.getSelectedType(nodes, parentNode) == FlowUserUtils.SelectedType.ALL) {
                        statusView.setStatus(0);
                        FlowUserUtils.removeSelected(nodes, parentNode);
                    } else {
                        statusView.setStatus(1);
                        FlowUserUtils.addAllSelected(nodes, parentNode);
                    }
                    // Full redraw, so every row re-reads its status from the changed list.
                    notifyDataSetChanged();
                    if (callback != null) {
                        callback.onChangeSelected();
                    }
                }
            });
        }
        // The status is refreshed on every call, even when the view already existed, before it is
        // added as a header.
        updateSelectAllViewStatus();
        addHeaderView(selectAllView);
    }

    @Override
    protected int getItemType(List<? extends BaseNode> data, int position) {
        BaseNode node = data.get(position);
        if (node instanceof FlowUserItemGroupNode) {
            return 0;
        } else if (node instanceof FlowUserItemNode) {
            return ((FlowUserItemNode) node).getItemType();
        }
        return -1;
    }

    public void removeSelectAllView() {
        if (selectAllView != null) {
            removeHeaderView(selectAllView);
        }
    }

    public void setParent(FlowUserItemNode parentNode) {
        this.parentNode = parentNode;
    }

    /**
     * The header shows status 1 only for ALL, so a PART selection shows 0, unlike department rows,
     * which show 4. The person provider calls this on every bind so the header follows row
     * changes.
     */
    public void updateSelectAllViewStatus() {
        if (selectAllView == null || parentNode == null) {
            return;
        }
        OAContactsStatusView statusView = selectAllView.findViewById(R.id.oa_status_view);
        int status = 0;
        if (FlowUserUtils.getSelectedType(nodes, parentNode) == FlowUserUtils.SelectedType.ALL) {
            status = 1;
        }
        statusView.setStatus(status);
    }
}
