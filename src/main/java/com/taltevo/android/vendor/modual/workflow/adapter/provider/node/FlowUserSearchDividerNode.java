/*
 * Marker row in user search results whose showDivider flag tells the adapter whether to draw a
 * separator; it never has children.
 */
package com.taltevo.android.vendor.modual.workflow.adapter.provider.node;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class FlowUserSearchDividerNode extends BaseNode {
    private boolean showDivider;

    public boolean isShowDivider() {
        return showDivider;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
