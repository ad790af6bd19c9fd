/*
 * Stacks one FlowLaneLogItemView per FlowLaneLogDTO in a vertical LinearLayout, which it creates
 * lazily on the host activity. setLogNode picks each lane's NodeType from its reject and
 * IsAbsortLane flags, its current flag and its position. It opens the log rows of current lanes
 * only and trims the connector lines at both ends. The itemViews list keeps the built lanes so
 * that hideContent and showContent can restyle all of them later.
 */
package com.taltevo.android.vendor.modual.workflow.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taltevo.rest.flow.FlowLaneLogDTO;

import java.util.ArrayList;
import java.util.List;

public class FlowLaneLogView {

    private String label;

    private LinearLayout container;
    /**
     * When non-null, hideContent reopens only this row index in the lane at currentLaneIndex.
     */
    private Integer expandedChildIndex;
    private long flowCaseId;

    private Activity activity;

    private ArrayList<FlowLaneLogItemView> itemViews = new ArrayList<>();

    private int currentLaneIndex;

    public FlowLaneLogView(Activity activity, Long flowCaseId, String label) {
        this.activity = activity;
        // A null case id is stored as -1.
        this.flowCaseId = flowCaseId == null ? -1 : flowCaseId;
        this.label = label;
    }

    public View getView() {

        // Creates the container only on the first call, and only while the activity exists and is
        // not finishing; otherwise null is returned.
        if (container == null && activity != null && !activity.isFinishing()) {
            container = new LinearLayout(activity);
            container.setOrientation(LinearLayout.VERTICAL);
        }

        return container;
    }

    public void setLogNode(List<FlowLaneLogDTO> nodeLogs) {

        // The first call builds the container; later calls clear the old views and item views so
        // lanes are not duplicated.
        if (container == null) {
            getView();
        }else {
            container.removeAllViews();
            itemViews.clear();
        }

        // The container is still null only if the activity is finishing, and then nothing is
        // built.
        if (container == null) {
            return;
        }

        int nodeSize = nodeLogs.size();
        // Becomes true once a current lane has been built, so every later plain lane is styled
        // NOT_YET.
        boolean expanded = false;
        for (int i = 0; i < nodeSize; i++) {

            FlowLaneLogDTO data = nodeLogs.get(i);

            byte isCurrent = data.getIsCurrentLane() == null ? 0 : data.getIsCurrentLane();
            byte isReject = data.getIsRejectLane() == null ? 0 : data.getIsRejectLane();
            byte isAbsord = data.getIsAbsortLane() == null ? 0 : data.getIsAbsortLane();

            FlowLaneLogItemView.NodeType nodeType;
            // Reject outranks IsAbsortLane, which outranks the first position. With four plain
            // lanes and index 2 current, the types are START, PASSED, CURRENT, NOT_YET; a current
            // lane in the last position is PASSED instead.
            if (1 == isReject) {
                nodeType = FlowLaneLogItemView.NodeType.REJECTED;
            }else if (1 == isAbsord) {
                nodeType = FlowLaneLogItemView.NodeType.TERMINATED;
            }else if (i == 0) {
                nodeType = FlowLaneLogItemView.NodeType.START;
            }else {
                nodeType = expanded ? FlowLaneLogItemView.NodeType.NOT_YET : FlowLaneLogItemView.NodeType.PASSED;
                if (1 == isCurrent) {
                    nodeType = i == nodeSize - 1 ? FlowLaneLogItemView.NodeType.PASSED : FlowLaneLogItemView.NodeType.CURRENT;
                }
            }

            FlowLaneLogItemView itemView = new FlowLaneLogItemView(activity, container, data, flowCaseId, label, nodeType);
            // Only current lanes keep their log rows open; this test uses > 0, while the type
            // check above uses == 1.
            if (data.getIsCurrentLane() != null && data.getIsCurrentLane() > 0) {
                expanded = true;
                itemView.showContent();
            } else {
                itemView.hideContent();
            }

            // The first lane has no line above its circle.
            if (i == 0) {
                itemView.hiddenHeadLine();
            }else {
                itemView.showHeadLine();
            }

            View view = itemView.getView();
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The last lane has no line below its circle.
            if (i == nodeSize - 1) {
                itemView.hideLine();
            }

            itemViews.add(itemView);
        }
    }

    public void hideContent() {
        int count = itemViews.size();
        FlowLaneLogItemView itemView;
        for (int i = 0; i < count; i++) {
            itemView = itemViews.get(i);
            if (itemView.isCurrentNodeId()) {
                itemView.showContent();
            } else {
                itemView.hideContent();
            }
        }

        if (this.expandedChildIndex != null) {
            itemViews.get(currentLaneIndex).showContent(expandedChildIndex);
        }
    }

    public void showContent() {
        int count = itemViews.size();
        for (int i = 0; i < count; i++) {
            itemViews.get(i).showContent();
        }
    }

}
