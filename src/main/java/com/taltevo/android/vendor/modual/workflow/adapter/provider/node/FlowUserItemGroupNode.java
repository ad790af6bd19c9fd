/*
 * Groups selected flow participants under one expandable header keyed by selection type. The
 * constructor maps the FlowUserSelectionType to a coarser Type once, and getTypeName turns a Type
 * into a localized header label. Children are appended one at a time with addChild or replaced
 * wholesale with setChildNode.
 */
package com.taltevo.android.vendor.modual.workflow.adapter.provider.node;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.rest.flow.FlowUserSelectionType;

import java.util.ArrayList;
import java.util.List;

public class FlowUserItemGroupNode extends BaseExpandNode {

    /**
     * Display category for a group: MANAGER shares DEPARTMENT, POSITION maps to STATION, and
     * anything unmatched, including VARIABLE, lands in OTHER.
     */
    public enum Type {
        PERSON,
        DEPARTMENT,
        STATION,
        OTHER,
    }

    private FlowUserSelectionType selectionType;
    private List<BaseNode> children;
    private Type type;

    /**
     * A null selection type is stored as VARIABLE, so right after construction getSelectionType is
     * non-null and getType is OTHER for that case.
     */
    public FlowUserItemGroupNode(FlowUserSelectionType selectionType) {
        if (selectionType == null) {
            selectionType = FlowUserSelectionType.VARIABLE;
        }
        this.selectionType = selectionType;
        // The category is computed only here; a later setSelectionType does not recompute it, so
        // getType keeps the constructor's category.
        type = change2Type(selectionType);
    }

    @Override
    public List<BaseNode> getChildNode() {
        // Null until addChild or setChildNode is called.
        return children;
    }

    public static Type change2Type(FlowUserSelectionType selectionType) {
        if (selectionType == null) {
            selectionType = FlowUserSelectionType.VARIABLE;
        }
        switch (selectionType) {
            case DEPARTMENT:
                return Type.DEPARTMENT;
            case POSITION:
                return Type.STATION;
            case PERSON:
                return Type.PERSON;
            case MANAGER:
                return Type.DEPARTMENT;
        }

        return Type.OTHER;
    }

    /**
     * PERSON, STATION and DEPARTMENT get their own contacts strings; OTHER falls through to the
     * generic share-to-other label.
     */
    public static String getTypeName(Type type) {
        switch (type) {
            case PERSON:
                return ModuleApplication.getContext().getString(R.string.oa_contacts_employees);
            case STATION:
                return ModuleApplication.getContext().getString(R.string.oa_contacts_station);
            case DEPARTMENT:
                return ModuleApplication.getContext().getString(R.string.oa_contacts_department);
        }
        return ModuleApplication.getContext().getString(R.string.dialog_share_to_other);
    }

    /**
     * 添加一个选中联系人到分组
     * @param baseNode
     */
    public void addChild(BaseNode baseNode) {
        // The list is created lazily, so a group that never received a child reports null children
        // rather than an empty list.
        if (children == null) {
            children =  new ArrayList<>();
        }
        children.add(baseNode);
    }

    public void setChildNode(List<BaseNode> children) {
        this.children = children;
    }

    public Type getType() {
        return type;
    }

    public FlowUserSelectionType getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(FlowUserSelectionType selectionType) {
        this.selectionType = selectionType;
    }

}
