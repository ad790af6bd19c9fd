/*
 * Keeps a flat list of selected nodes for a two-level tree, where a selected parent stands for all
 * of its children and the children are then not listed themselves. addSelected adds a child and
 * folds a full set of children into their parent through addAllSelected, which first clears the
 * parent's entries with the two-argument removeSelected. The four-argument removeSelected does the
 * reverse, expanding a selected parent into its remaining children. getSelectedType reports ALL,
 * PART or NONE for a node's parent, or for the node itself when it has no parent.
 */
package com.taltevo.android.vendor.modual.workflow;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.taltevo.android.vendor.modual.workflow.adapter.provider.node.FlowUserItemNode;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.apache.commons.collections4.CollectionUtils;

public class FlowUserUtils {

    public static final int ITEM_GROUP = 0;
    public static final int ITEM_DEPARTMENT = 1;
    public static final int ITEM_PERSON = 2;
    public static final int ITEM_STATION = 3;
    public static final int ITEM_OTHER = 4;
    public static final int ITEM_SEARCH_GROUP = 5;
    public static final int ITEM_SEARCH_GROUP_DIVIDER = 6;

    public static final int LEVEL_0 = 0;

    /**
     * ALL when the parent itself is listed, PART when some entry has it as parent, and NONE
     * otherwise.
     */
    public enum SelectedType {
        ALL,
        PART,
        NONE
    }

    /**
     * 检测 node 节点选择状态
     */
    public static SelectedType getSelectedType(List<FlowUserItemNode> selectedList, FlowUserItemNode node){
        if (node == null) {
            return SelectedType.NONE;
        }
        // A child is judged by its parent, so every child of a fully selected parent also reports
        // ALL.
        if (node.getParent() != null) {
            node = node.getParent();
        }
        if (CollectionUtils.isNotEmpty(selectedList) && node != null) {
            if (selectedList.contains(node)) {
                return SelectedType.ALL;
            }
            for (FlowUserItemNode selectedNode : selectedList) {
                // equals is called on the parent, so entries with a null parent match nothing.
                if (node.equals(selectedNode.getParent())) {
                    return SelectedType.PART;
                }
            }
        }
        return SelectedType.NONE;
    }

    /**
     * 增加部门Node选择
     */
    public static void addAllSelected(List<FlowUserItemNode> selectedList, FlowUserItemNode node) {
        if (selectedList == null || node == null) {
            return;
        }
        // Clearing first drops the node and any of its children, so the list never holds both a
        // parent and its children; for example, with children A and B listed, adding parent P
        // leaves only P.
        removeSelected(selectedList ,node);
        selectedList.add(node);
    }

    /**
     * 增加子item选择 并根据子item自动勾选父item
     */
    public static void addSelected(List<FlowUserItemNode> selectedList
            , FlowUserItemNode parentNode , List<BaseNode> childNodeList , FlowUserItemNode childNode) {
        if (selectedList == null || parentNode == null || CollectionUtils.isEmpty(childNodeList) || childNode == null) {
            return;
        }
        // The contains check keeps a child from being listed twice.
        if (!selectedList.contains(childNode)) {
            selectedList.add(childNode);
        }
        boolean allSelected = true;
        for (FlowUserItemNode regionItemNode : (List<FlowUserItemNode>)(List) childNodeList){
            if (!selectedList.contains(regionItemNode)){
                allSelected = false;
                break;
            }
        }
        // If the child just added completes the set, for example 3 of 3 children, the children are
        // replaced by the parent.
        if (allSelected) {
            FlowUserUtils.addAllSelected(selectedList, parentNode);
        }
    }

    /**
     * 移除child或parent
     */
    public static void removeSelected(List<FlowUserItemNode> selectedList, FlowUserItemNode node) {
        if (selectedList == null || node == null) {
            return;
        }

        Iterator<FlowUserItemNode> iterator = selectedList.iterator();
        while (iterator.hasNext()) {
            FlowUserItemNode object = iterator.next();
            // Matches the node itself and every entry whose parent is the node, so passing a
            // parent clears its whole group; Objects.equals also handles entries with a null
            // parent.
            if (Objects.equals(object, node) || Objects.equals(object.getParent(), node)) {
                iterator.remove();
            }
        }
    }

    /**
     * 移除Item
     */
    public static void removeSelected(List<FlowUserItemNode> selectedList
            , FlowUserItemNode parentNode , List<BaseNode> childNodeList , FlowUserItemNode childNode) {
        if (selectedList == null || parentNode == null || childNode == null || CollectionUtils.isEmpty(childNodeList)) {
            return;
        }
        SelectedType type = FlowUserUtils.getSelectedType(selectedList, parentNode);

        // With the parent selected, the parent is swapped for all of its other children; for
        // example, removing B from P with children A, B and C leaves A and C.
        if (type == SelectedType.ALL){
            FlowUserUtils.removeSelected(selectedList, parentNode);
            for(BaseNode node : childNodeList){
                if (!node.equals(childNode)) {
                    selectedList.add((FlowUserItemNode) node);
                }
            }
        }else if (type == SelectedType.PART){
            // Otherwise only the child is removed, and for NONE nothing changes.
            selectedList.remove(childNode);
        }
    }

}
