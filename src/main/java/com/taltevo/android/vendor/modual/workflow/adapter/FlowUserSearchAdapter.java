/*
 * Registers one provider for group headers and one for each row kind, then routes each node to a
 * provider by its item type. The department, station, other and person providers all receive the
 * same selected list and callback, and the person provider also gets the source list; each is
 * built with false as its first argument.
 */
package com.taltevo.android.vendor.modual.workflow.adapter;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.FlowUserDepartmentProvider;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.FlowUserItemGroupProvider;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.FlowUserOtherProvider;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.FlowUserPersonProvider;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.FlowUserStationProvider;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.node.FlowUserItemGroupNode;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.node.FlowUserItemNode;

import java.util.List;

/**
 * Search results of the flow user picker: the matches grouped per selection type, each row
 * selecting into the shared selected list. Rows don't open a next level.
 */
public class FlowUserSearchAdapter extends BaseNodeAdapter {

    public FlowUserSearchAdapter(List<FlowUserItemNode> sourceList, List<FlowUserItemNode> selectedList, FlowUserSelectionCallback callback) {
        addNodeProvider(new FlowUserItemGroupProvider());
        addNodeProvider(new FlowUserDepartmentProvider(false, selectedList, callback));
        addNodeProvider(new FlowUserStationProvider(false, selectedList, callback));
        addNodeProvider(new FlowUserOtherProvider(false, selectedList, callback));
        addNodeProvider(new FlowUserPersonProvider(false, sourceList, selectedList, callback));
    }

    @Override
    protected int getItemType(List<? extends BaseNode> data, int position) {
        BaseNode node = data.get(position);
        // Group nodes are checked first and report type 0; other item nodes report their own type,
        // and any other node reports -1.
        if (node instanceof FlowUserItemGroupNode) {
            return 0;
        } else if (node instanceof FlowUserItemNode) {
            return ((FlowUserItemNode) node).getItemType();
        }
        return -1;
    }
}
