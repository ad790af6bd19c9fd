/*
 * Renders one node of a workflow case's log from a FlowNodeLogDTO: the node name as title, a
 * postscript view shown when comments are allowed, and one inflated row per event log with its
 * content and time. Rows tied to a subject or an evaluation get an arrow and open either the
 * evaluation screen or the postscript detail. The show and hide methods toggle the rows and the
 * connector line, and setCircleColor recolors the node marker.
 */
package com.taltevo.android.vendor.modual.workflow.view;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.vendor.modual.workflow.EvaluateTaskActivity;
import com.taltevo.android.vendor.modual.workflow.FlowCaseDetailActivity;
import com.taltevo.android.vendor.modual.workflow.PostscriptDetailActivity;
import com.taltevo.rest.flow.FlowEventLogDTO;
import com.taltevo.rest.flow.FlowNodeLogDTO;

import java.util.List;

public class FlowLogItemView {

    private Activity activity;
    private LinearLayout logContainer;
    private TextView titleView;
    private View circleView;
    private View lineView;
    private TextView postscriptView;

    private FlowNodeLogDTO nodeLog;

    private View rootView;

    public FlowLogItemView(Activity activity, FlowNodeLogDTO nodeLog, Long flowCaseId, String label) {

        this.activity = activity;
        this.nodeLog = nodeLog;
        // Inflated without a parent, so the XML root's layout params are dropped and the view
        // takes whatever params its eventual container assigns.
        rootView = LayoutInflater.from(this.activity).inflate(R.layout.item_case_log, null);
        init();

        bindData(nodeLog);
    }

    private void init() {
        findViews();
        bindListeners();
    }

    private void findViews() {
        titleView = (TextView) rootView.findViewById(R.id.flow_case_section);
        postscriptView = (TextView) rootView.findViewById(R.id.flow_case_postscript);
        logContainer = (LinearLayout) rootView.findViewById(R.id.log_item);
        circleView = rootView.findViewById(R.id.circle_big);
        lineView = rootView.findViewById(R.id.line);
    }

    private void bindListeners() {
        postscriptView.setOnClickListener(clickListener);
    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            switch (v.getId()) {
            }
        }
    };

    public void bindData(FlowNodeLogDTO data) {

        if (data == null) {
            return;
        }

        titleView.setText(data.getNodeName());

        // The postscript entry is shown only when AllowComment is above zero; a null value hides
        // it.
        if (data.getAllowComment() != null && data.getAllowComment() > 0) {
            postscriptView.setVisibility(View.VISIBLE);
        }else {
            postscriptView.setVisibility(View.GONE);
        }

        List<FlowEventLogDTO> items = data.getLogs();
        if (items != null) {
            int count = items.size();
            // Clears earlier rows so that binding again does not duplicate them; a null list
            // leaves them in place.
            logContainer.removeAllViews();
            for (int i = 0; i < count; i++) {
                // Inflated without a parent, so logContainer.addView gives the row the container's
                // default layout params.
                View view = LayoutInflater.from(activity).inflate(R.layout.item_flow_log_section, null);
                TextView contentView = (TextView) view.findViewById(R.id.content);
                TextView timeView = (TextView) view.findViewById(R.id.time);

                FlowEventLogDTO log = items.get(i);
                contentView.setText(log.getLogContent());

                String time = DateUtils.getTimeWithOutYearAndMillis(log.getCreateTime() == null ? 0l : log.getCreateTime().getTime());
                if (TextUtils.isEmpty(time)) {
                    timeView.setVisibility(View.GONE);
                }else {
                    timeView.setText(time);
                }

                logContainer.addView(view);

                final Long subjectId = log.getSubjectId();
                final Byte isEvaluate = log.getIsEvaluate();
                // A row is clickable when it has a positive subject id or a positive evaluate
                // flag; both values are captured as finals for the listener.
                final boolean isBizBoolean = (subjectId != null && subjectId > 0) || (isEvaluate != null && isEvaluate > 0);
                View imgRight = view.findViewById(R.id.img_right);
                if (isBizBoolean) {
                    imgRight.setVisibility(View.VISIBLE);
                    view.setOnClickListener(new MildClickListener() {
                        @Override
                        public void onMildClick(View v) {

                            // Evaluation wins when both are set: subjectId 7 with isEvaluate 1
                            // opens the evaluation screen, while subjectId 7 with isEvaluate 0
                            // opens the postscript detail for 7.
                            if (isEvaluate != null && isEvaluate > 0) {
                                Bundle baseInfo = null;
                                if (activity instanceof FlowCaseDetailActivity) {
                                    baseInfo = ((FlowCaseDetailActivity) activity).getBaseInfo();
                                }
                                EvaluateTaskActivity.actionActivity(activity, log.getFlowCaseId(), baseInfo);
                            }else {
                                PostscriptDetailActivity.actionActivity(activity, subjectId);
                            }
                        }
                    });
                }else {
                    imgRight.setVisibility(View.GONE);
                }

            }
        }
    }

    public View getView() {
        return rootView;
    }

    public void hideLine() {
        lineView.setVisibility(View.GONE);
    }

    public void showLine() {
        lineView.setVisibility(View.VISIBLE);
    }

    /**
     * Requires the circle's background to be a GradientDrawable; any other drawable makes the cast
     * throw ClassCastException.
     */
    public void setCircleColor(int color) {
        ((GradientDrawable)(circleView.getBackground())).setColor(color);
    }

    /**
     * True when the node's IsCurrentNode flag is above zero; a null flag counts as not current.
     */
    public boolean isCurrentNodeId() {
        Byte status = nodeLog.getIsCurrentNode();

        return status != null && status > 0;
    }

    /**
     * Collapses the whole log list without touching the rows' own visibility, which showContent()
     * then resets.
     */
    public void hideContent() {
        if (logContainer.getVisibility() != View.GONE) {
            logContainer.setVisibility(View.GONE);
        }
    }

    /***
     隐藏部分内容
     ***/
    public void hideContent(int... indexes) {

        // Shows the list and every row, then hides the listed rows; indexes at or beyond the row
        // count are ignored.
        logContainer.setVisibility(View.VISIBLE);

        int count = logContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = logContainer.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                child.setVisibility(View.VISIBLE);
            }
        }

        for (int index : indexes) {
            if (index < count) {
                View child = logContainer.getChildAt(index);
                if (child.getVisibility() != View.GONE) {
                    child.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Rows are made visible before the container, which undoes any earlier partial show or hide.
     */
    public void showContent() {
        int count = logContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = logContainer.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                child.setVisibility(View.VISIBLE);
            }
        }

        logContainer.setVisibility(View.VISIBLE);
    }

    /***
     显示部分内容
     ***/
    public void showContent(int... indexes) {

        // Hides every row first, then shows only the listed ones; with 3 rows, showContent(0)
        // leaves only the first visible.
        logContainer.setVisibility(View.VISIBLE);

        int count = logContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = logContainer.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                child.setVisibility(View.GONE);
            }
        }

        for (int index : indexes) {
            if (index < count) {
                View child = logContainer.getChildAt(index);
                if (child.getVisibility() != View.VISIBLE) {
                    child.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
