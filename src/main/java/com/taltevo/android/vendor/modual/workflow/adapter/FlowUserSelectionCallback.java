package com.taltevo.android.vendor.modual.workflow.adapter;

import com.taltevo.android.vendor.modual.workflow.adapter.provider.node.FlowUserItemNode;

/**
 * What the flow user lists report: the selection changed, or a node was opened to its next level.
 */
public interface FlowUserSelectionCallback {

    void onChangeSelected();

    void onNext(FlowUserItemNode node);
}
