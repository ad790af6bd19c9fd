/*
 * Builds one lane of a workflow case's progress timeline from a FlowLaneLogDTO. The constructor
 * inflates the item layout, looks up its views and computes sizes from the screen width. It then
 * binds the lane name, a circle icon and line colors chosen by the caller's NodeType, and one row
 * per event log. Each row can hold a remark, an image grid, a time and a click target, which is
 * the form viewer, a JSON route or the evaluation screen. The caller adds getView() to its own
 * container and then toggles the log rows and the connector lines through the show and hide
 * methods.
 */
package com.taltevo.android.vendor.modual.workflow.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.taltevo.android.R;
import com.taltevo.android.core.log.Utils;
import com.taltevo.android.forum.adapter.ImagesAdapter;
import com.taltevo.android.router.Router;
import com.taltevo.android.sdk.widget.CollapseExpandTextView;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.NestedRecyclerView;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.modual.workflow.EvaluateTaskActivity;
import com.taltevo.android.vendor.modual.workflow.FlowCaseDetailActivity;
import com.taltevo.android.vendor.modual.workflow.WorkflowNodeFormViewerActivity;
import com.taltevo.android.vendor.modual.workflow.model.FlowEventLogRoute;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.flow.FlowEventLogDTO;
import com.taltevo.rest.flow.FlowLaneLogDTO;
import com.taltevo.rest.flow.FlowSubjectDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class FlowLaneLogItemView {

    /**
     * Column count of each row's image grid; computeSizes also divides the width by it, so
     * changing it resizes every image cell.
     */
    private int spanCount = 4;

    private Activity activity;
    private LinearLayout logContainer;
    private TextView sectionText;
    private View circleView;
    private View lineHeadView;
    private View lineView;
    private TextView postscriptView;

    private FlowLaneLogDTO laneDto;

    private View rootView;

    /**
     * Pixel sizes filled by computeSizes: contentWidth is the width given to the remark widget,
     * imageSize is the side of each square image cell, and imageSpacing is the 4 dp gap also used
     * as the remark's top margin.
     */
    private int contentWidth = 0;
    private int imageSize = 0;
    private int imageSpacing = 0;

    /**
     * Visual state of a lane, chosen by the caller and read only in bindData to pick the circle
     * icon, the line colors and the title color.
     */
    public static enum NodeType {START, PASSED, CURRENT, NOT_YET, REJECTED, TERMINATED};

    private NodeType nodeType;

    /**
     * Inflates against viewGroup without attaching, so the parent's layout params apply but the
     * caller must add getView() itself. init must run before bindData, because binding uses the
     * looked-up views and the computed widths.
     */
    public FlowLaneLogItemView(Activity activity, ViewGroup viewGroup, FlowLaneLogDTO laneDto, Long flowCaseId, String label, NodeType nodeType) {

        this.activity = activity;
        this.laneDto = laneDto;
        this.nodeType = nodeType;

        rootView = LayoutInflater.from(this.activity).inflate(R.layout.item_case_log, viewGroup, false);
        init();

        bindData(laneDto);
    }

    private void init() {
        findViews();
        bindListeners();
        computeSizes();
    }

    /**
     * Both widths take 80 dp of side space off the display width; the image size also removes the
     * three 4 dp gaps between four columns before dividing. For example, if dp2px(92) gives 276 on
     * a 1080 px display, imageSize is (1080 - 276) / 4 = 201 px.
     */
    private void computeSizes() {
        contentWidth = DensityUtils.displayWidth(activity)
                - DensityUtils.dp2px(activity, 80);

        imageSize = (DensityUtils.displayWidth(activity) - DensityUtils.dp2px(activity, 80 + 4 * (spanCount - 1))) / spanCount;
        imageSpacing = DensityUtils.dp2px(activity, 4);
    }

    private void findViews() {
        sectionText = (TextView) rootView.findViewById(R.id.flow_case_section);
        postscriptView = (TextView) rootView.findViewById(R.id.flow_case_postscript);
        logContainer = (LinearLayout) rootView.findViewById(R.id.log_item);
        circleView = rootView.findViewById(R.id.circle_big);
        lineView = rootView.findViewById(R.id.line);
        lineHeadView = rootView.findViewById(R.id.lineHead);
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

    /**
     * Does nothing for null data. The same instance can be bound again, since the circle, the
     * lines and the title are reset on each call and the rows are rebuilt.
     */
    public void bindData(FlowLaneLogDTO data) {

        if (data == null) {
            return;
        }

        sectionText.setText(data.getLaneName());

        // The six states differ in the circle icon. CURRENT and NOT_YET switch the line below to
        // sdk_color_002, and NOT_YET also uses it for the line above and uses sdk_color_106 for
        // the title, so the track changes color at the current lane.
        if (nodeType == NodeType.START) {
            circleView.setBackgroundResource(R.drawable.task_management_tracking_start_icon);
            lineView.setBackgroundColor(ContextCompat.getColor(activity, R.color.sdk_color_003));
            lineHeadView.setBackgroundColor(ContextCompat.getColor(activity, R.color.sdk_color_003));
            sectionText.setTextColor(ContextCompat.getColor(activity, R.color.sdk_color_black_light));
        } else if (nodeType == NodeType.PASSED) {
            circleView.setBackgroundResource(R.drawable.task_management_tracking_checked_icon);
            lineView.setBackgroundColor(ContextCompat.getColor(activity, R.color.sdk_color_003));
            lineHeadView.setBackgroundColor(ContextCompat.getColor(activity, R.color.sdk_color_003));
            sectionText.setTextColor(ContextCompat.getColor(activity, R.color.sdk_color_black_light));
        } else if (nodeType == NodeType.CURRENT) {
            circleView.setBackgroundResource(R.drawable.task_management_tracking_checking_icon);
            lineView.setBackgroundColor(ContextCompat.getColor(activity, R.color.sdk_color_002));
            lineHeadView.setBackgroundColor(ContextCompat.getColor(activity, R.color.sdk_color_003));
            sectionText.setTextColor(ContextCompat.getColor(activity, R.color.sdk_color_black_light));
        } else if (nodeType == NodeType.NOT_YET) {
            circleView.setBackgroundResource(R.drawable.task_management_tracking_unchecked);
            lineView.setBackgroundColor(ContextCompat.getColor(activity, R.color.sdk_color_002));
            lineHeadView.setBackgroundColor(ContextCompat.getColor(activity, R.color.sdk_color_002));
            sectionText.setTextColor(ContextCompat.getColor(activity, R.color.sdk_color_106));
        } else if (nodeType == NodeType.REJECTED) {
            circleView.setBackgroundResource(R.drawable.task_management_tracking_rejected);
            lineView.setBackgroundColor(ContextCompat.getColor(activity, R.color.sdk_color_003));
            lineHeadView.setBackgroundColor(ContextCompat.getColor(activity, R.color.sdk_color_003));
            sectionText.setTextColor(ContextCompat.getColor(activity, R.color.sdk_color_black_light));
        } else if (nodeType == NodeType.TERMINATED) {
            circleView.setBackgroundResource(R.drawable.task_management_tracking_terminated);
            lineView.setBackgroundColor(ContextCompat.getColor(activity, R.color.sdk_color_003));
            lineHeadView.setBackgroundColor(ContextCompat.getColor(activity, R.color.sdk_color_003));
            sectionText.setTextColor(ContextCompat.getColor(activity, R.color.sdk_color_black_light));
        }

        List<FlowEventLogDTO> items = data.getLogs();
        // A null log list leaves any earlier rows in place; a non-null list, even an empty one,
        // clears them first.
        if (items != null) {
            int count = items.size();
            logContainer.removeAllViews();
            for (int i = 0; i < count; i++) {
                FlowEventLogDTO log = items.get(i);
                // Null entries add no row, so the child indexes used by hideContent(int...) and
                // showContent(int...) count added rows, not list positions.
                if (log == null) {
                    continue;
                }

                View view = LayoutInflater.from(activity).inflate(R.layout.item_flow_log_section, logContainer, false);
                TextView contentView = (TextView) view.findViewById(R.id.content);
                CollapseExpandTextView remarkView = (CollapseExpandTextView) view.findViewById(R.id.tv_remark);
                NestedRecyclerView imagesView = (NestedRecyclerView) view.findViewById(R.id.recyclerview);
                // The grid sits inside the timeline, so its own nested scrolling is off, and
                // setHasFixedSize tells RecyclerView that its size does not depend on the adapter
                // contents.
                imagesView.setNestedScrollingEnabled(false);
                imagesView.setLayoutManager(new GridLayoutManager(activity, spanCount));

                // Spaces the image rows with a 4 dp decoration drawn with a transparent
                // ColorDrawable, matching imageSpacing.
                DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, 1, new ColorDrawable());
                itemDecoration.setHeight(DensityUtils.dp2px(activity, 4));
                imagesView.addItemDecoration(itemDecoration);
                imagesView.setHasFixedSize(true);

                TextView timeView = (TextView) view.findViewById(R.id.time);
                View divider = view.findViewById(R.id.divider);

                // Rows are separated by a divider; the row at the last list position has none.
                divider.setVisibility(i == (count-1) ? View.GONE : View.VISIBLE);
                contentView.setText(log.getLogContent());
                // Entries whose fired step is "comment_step" hide the log text. This visibility
                // must be settled here, because the remark's top margin below reads it.
                contentView.setVisibility(log.getButtonFiredStep() != null && log.getButtonFiredStep().equals("comment_step") ? View.GONE : View.VISIBLE);

                FlowSubjectDTO subject = log.getSubject();
                if (subject != null) {

                    // Writes an empty list back into the DTO in place of a null one, so the
                    // emptiness check and the adapter both receive a list.
                    if (subject.getImages() == null) {
                        subject.setImages(new ArrayList<>());
                    }

                    // The remark is measured at contentWidth and stays shown only if the text the
                    // widget ends up with is non-empty.
                    remarkView.setVisibility(View.VISIBLE);
                    remarkView.initWidth(contentWidth);
                    remarkView.setOriginalText(subject.getContent());
                    remarkView.setVisibility(Utils.isEmpty(remarkView.getText()) ? View.GONE : View.VISIBLE);

                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) remarkView.getLayoutParams();
                    // Adds the 4 dp top gap only when the log text above is visible, so a row
                    // without log text starts flush.
                    layoutParams.setMargins(0, contentView.getVisibility() == View.GONE ? 0 : imageSpacing, 0, 0);
                    remarkView.setLayoutParams(layoutParams);

                    imagesView.setVisibility(CollectionUtils.isEmpty(subject.getImages()) ? View.GONE : View.VISIBLE);
                    // Each image cell is imageSize square; the adapter is set even when the grid
                    // is hidden.
                    imagesView.setAdapter(new ImagesAdapter(activity, (ArrayList) subject.getImages(), imageSize, imageSize));

                } else {
                    remarkView.setVisibility(View.GONE);
                    imagesView.setVisibility(View.GONE);
                }

                // A missing create time is formatted from 0 ms; if the formatter returns an empty
                // string, the time view is hidden.
                String time = DateUtils.getTimeWithOutYearAndMillis(log.getCreateTime() == null ? 0l : log.getCreateTime().getTime());
                if (TextUtils.isEmpty(time)) {
                    timeView.setVisibility(View.GONE);
                } else {
                    timeView.setText(time);
                }

                // The row is added before its click wiring, because the route branch below ends
                // the iteration with continue.
                logContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                View imgRight = view.findViewById(R.id.img_right);

                // Click targets are tried in order: the form route flag opens the node form viewer
                // by log id, then a route in the JSON extra, then the evaluation screen; otherwise
                // the arrow is hidden.
                boolean isWorkflowForm = TrueOrFalseFlag.fromCode(log.getFormRouteFlag()) == TrueOrFalseFlag.TRUE;
                if (isWorkflowForm) {
                    imgRight.setVisibility(View.VISIBLE);
                    view.setOnClickListener(new MildClickListener() {
                        @Override
                        public void onMildClick(View v) {
                            WorkflowNodeFormViewerActivity.actionActivity(activity, null, log.getId(), true);
                        }
                    });
                } else {

                    String extraString = log.getExtra();
                    if (extraString != null) {
                        // The extra is parsed as a FlowEventLogRoute; a null result or a null
                        // route falls through to the evaluation check.
                        FlowEventLogRoute eventLogRoute = GsonHelper.fromJson(extraString, FlowEventLogRoute.class);
                        if (eventLogRoute != null && eventLogRoute.getRoute() != null) {
                            imgRight.setVisibility(View.VISIBLE);
                            final String route = eventLogRoute.getRoute();

                            view.setOnClickListener(new MildClickListener() {
                                @Override
                                public void onMildClick(View v) {
                                    Router.open(activity, route);
                                }
                            });
                            // a route takes precedence over the evaluate entry
                            continue;
                        }
                    }

                    Byte isEvaluate = log.getIsEvaluate();
                    boolean isBizBoolean = isEvaluate != null && isEvaluate > 0;

                    if (isBizBoolean) {
                        imgRight.setVisibility(View.VISIBLE);
                        view.setOnClickListener(new MildClickListener() {
                            @Override
                            public void onMildClick(View v) {
                                // Base info is passed only when the host is a
                                // FlowCaseDetailActivity; any other host sends null.
                                Bundle baseInfo = null;
                                if (activity instanceof FlowCaseDetailActivity) {
                                    baseInfo = ((FlowCaseDetailActivity) activity).getBaseInfo();
                                }
                                EvaluateTaskActivity.actionActivity(activity, log.getFlowCaseId(), baseInfo);
                            }
                        });
                    } else {
                        imgRight.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    public View getView() {
        return rootView;
    }

    /**
     * True when the lane's IsCurrentLane flag is above zero; a null flag counts as not current.
     */
    public boolean isCurrentNodeId() {
        Byte status = laneDto.getIsCurrentLane();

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

        // Shows the list, resets every row to visible, then hides the listed rows; an index at or
        // beyond the row count is ignored. For example, with 3 rows, hideContent(1, 5) leaves rows
        // 0 and 2 shown.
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

        // The inverse of hideContent(int...): every row is hidden first, then only the listed ones
        // are shown, so with 3 rows showContent(2) shows only the last.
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

    /**
     * INVISIBLE keeps the head line's space in the layout, while hideLine uses GONE and removes
     * the lower line's space.
     */
    public void hiddenHeadLine() {
        lineHeadView.setVisibility(View.INVISIBLE);
    }

    public void showHeadLine() {
        lineHeadView.setVisibility(View.VISIBLE);
    }

    public void hideLine() {
        lineView.setVisibility(View.GONE);
    }

    public void showLine() {
        lineView.setVisibility(View.VISIBLE);
    }
}
