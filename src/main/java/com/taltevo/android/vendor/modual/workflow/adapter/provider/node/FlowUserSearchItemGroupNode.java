package com.taltevo.android.vendor.modual.workflow.adapter.provider.node;

import com.taltevo.rest.flow.FlowUserSelectionType;

/**
 * Group header of the flow user search results: the matches of one selection type.
 */
public class FlowUserSearchItemGroupNode extends FlowUserItemGroupNode {

    public FlowUserSearchItemGroupNode(FlowUserSelectionType selectionType) {
        super(selectionType);
    }
}
