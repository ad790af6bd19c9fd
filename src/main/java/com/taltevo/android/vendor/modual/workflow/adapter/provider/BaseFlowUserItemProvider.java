/*
 * Holds the state shared by the item providers: whether the next-level view applies, the selection
 * list, and the callback to notify.
 */
package com.taltevo.android.vendor.modual.workflow.adapter.provider;

import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.taltevo.android.vendor.modual.workflow.adapter.FlowUserSelectionCallback;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.node.FlowUserItemNode;

import java.util.List;

public abstract class BaseFlowUserItemProvider extends BaseNodeProvider {
    protected boolean nextLevelEnabled;
    /**
     * Stored as given, so the providers and the adapter work on one list.
     */
    protected List<FlowUserItemNode> nodes;
    protected FlowUserSelectionCallback callback;

    public BaseFlowUserItemProvider(boolean nextLevelEnabled, List<FlowUserItemNode> nodes, FlowUserSelectionCallback callback) {
        this.nextLevelEnabled = nextLevelEnabled;
        this.nodes = nodes;
        this.callback = callback;
    }
}
