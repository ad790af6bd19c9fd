package com.taltevo.android.vendor.modual.park.model;

/**
 * The param JSON of a flow button: the type of the node it leads to, which picks the screen that
 * handles the button (a card approval, the repair categories, the white or black list, ...).
 */
public class NodeParam {
    private String nodeType;

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }
}
