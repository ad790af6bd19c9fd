/*
 * Builds a vertical timeline of workflow node logs by turning each FlowNodeLogDTO into a
 * FlowLogItemView inside one LinearLayout, and keeps the items in the same order so hideContent
 * and showContent can expand or collapse them later. The container is created lazily, and
 * setLogNode creates it itself if needed, so either call may come first.
 */
package com.taltevo.android.vendor.modual.workflow.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.taltevo.android.R;
import com.taltevo.rest.flow.FlowNodeLogDTO;

import java.util.ArrayList;
import java.util.List;

public class FlowLogView {
    private Activity activity;
    private LinearLayout container;
    /**
     * Kept parallel to the container's children, so index i here is the i-th row that setLogNode
     * added.
     */
    private ArrayList<FlowLogItemView> items = new ArrayList<FlowLogItemView>();
    private int focusIndex;
    private Integer focusLine;
    private long flowCaseId;
    private String logSource;

    public View getView(){
        if(container == null){
            container = new LinearLayout(activity);
            container.setOrientation(LinearLayout.VERTICAL);
        }

        return container;
    }

    public void hideContent() {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            FlowLogItemView itemView = items.get(i);
            // Collapses every node except the one flagged as current, which stays expanded.
            if (itemView.isCurrentNodeId()) {
                itemView.showContent();
            } else {
                itemView.hideContent();
            }
        }
        // When a focus line is set, the item at focusIndex is expanded at that line. This runs
        // after the loop so the loop cannot collapse it again.
        if (focusLine != null) {
            items.get(focusIndex).showContent(focusLine);
        }
    }

    public void setLogNode(List<FlowNodeLogDTO> list){
        if(container == null){
            getView();
        } else {
            // Each rebuild drops all earlier rows, so only the latest list is shown.
            container.removeAllViews();
            items.clear();
        }
        int size = list.size();
        boolean isRunning = false;
        for (int i = 0; i < size; i++) {
            FlowNodeLogDTO nodeLog = list.get(i);
            FlowLogItemView logItemView = new FlowLogItemView(activity, nodeLog, flowCaseId, logSource);
            // isRunning turns true only after the current node has been coloured. So that node and
            // the ones before it get sdk_color_062, and every later node gets sdk_color_003. For
            // example, with the current node at index 1 of 4, indices 0–1 use 062 and 2–3 use 003.
            // If no node is current, all use 062.
            if (isRunning) {
                logItemView.setCircleColor(activity.getResources().getColor(R.color.sdk_color_003));
            } else {
                logItemView.setCircleColor(activity.getResources().getColor(R.color.sdk_color_062));
            }
            Byte b = nodeLog.getIsCurrentNode();
            if (b != null && b > 0) {
                isRunning = true;
                logItemView.showContent();
            } else {
                logItemView.hideContent();
            }

            View childView = logItemView.getView();
            container.addView(childView);
            // The last row hides its line because no node follows it.
            if (i == size - 1) {
                logItemView.hideLine();
            }
            items.add(logItemView);
        }
    }

    public void showContent(){
        int size = items.size();
        for(int i=0; i<size; i++){
            items.get(i).showContent();
        }
    }

    public FlowLogView(Activity activity, Long flowCaseId, String logSource){
        this.activity = activity;
        // A null id is stored as -1, since the field is a primitive long.
        this.flowCaseId = flowCaseId != null ? flowCaseId : -1;
        this.logSource = logSource;
    }
}
