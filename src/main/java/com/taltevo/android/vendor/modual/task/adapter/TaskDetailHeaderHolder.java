/*
 * Builds and fills the header row of a task detail list from a GeneralTaskDTO. The constructor
 * looks up every view once and sets up three nested lists: a 4-column image grid, a vertical file
 * list and a vertical child-task list. It also wires a collapsible content block whose shadow
 * fades in and out with the toggle, and a parent-task link that opens that task's detail screen.
 * bindData stores the task in a field that the parent-link click listener reads later. It then
 * shows or hides each section by which task fields are present. Because holders are reused, each
 * branch resets the visibility or margin that an earlier bind may have changed.
 */
package com.taltevo.android.vendor.modual.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SimpleRcvViewHolder;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.sdk.widget.expand.ExpandableTextView2;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.modual.task.activity.TaskDetailActivity;
import com.taltevo.rest.common.TrueOrFalseFlag;
import com.taltevo.rest.flow.FlowCaseStatus;
import com.taltevo.rest.generaltask.GeneralTaskDTO;
import com.taltevo.rest.generaltask.GeneralTaskUserDTO;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class TaskDetailHeaderHolder extends SimpleRcvViewHolder {
    private Context context;
    private View titleLayout;

    /**
     * Null until the first bindData call, and set back to null when bindData gets a null task; the
     * parent-link listener checks it before use.
     */
    private GeneralTaskDTO task;

    private TextView parentTaskView;
    private TextView titleView;
    private TextView personView;

    /**
     * Made visible with a fade-in or hidden with a fade-out by the content toggle callbacks; it
     * starts out however the layout declares it.
     */
    private View contentShadow;
    private ExpandableTextView2 contentView;
    private TextView deadlineView;
    private TextView copyView;

    private LinearLayout picsLayout;
    private LinearLayout attachmentLayout;
    private RecyclerView picsRecycler;
    private MediaAdapter mediaAdapter;
    private RecyclerView attachmentRecycler;
    private FileAdapter fileAdapter;

    private LinearLayout childTasksLayout;
    private RecyclerView childTasksRecycler;
    private ChildTaskAdapter childTaskAdapter;

    public TaskDetailHeaderHolder(View itemView, TaskDetailAdapter.Callback callback) {
        super(itemView);
        this.context = itemView.getContext();
        titleLayout = getView(R.id.layout_task_title);
        parentTaskView = (TextView) getView(R.id.tv_parent_task);
        parentTaskView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Clicks that arrive before any bind, or after a null bind, do nothing.
                if(task != null) {
                    TaskDetailActivity.actionActivity(context, task.getParentId());
                }
            }
        });
        titleView = (TextView) getView(R.id.tv_task_title);
        personView = (TextView) getView(R.id.tv_task_person);

        contentShadow = getView(R.id.task_content_shadow);
        contentView = (ExpandableTextView2) getView(R.id.expandable_text);
        // Text longer than 8 lines is shown collapsed until toggled.
        contentView.setMaxCollapsedLines(8);
        contentView.setCallback(new ExpandableTextView2.Callback() {
            @Override
            public void onClickToggle(boolean isExpanded) {
                if(isExpanded) {
                    showContentShadow();
                }else {
                    // Hiding only from VISIBLE keeps a repeated collapse from replaying the
                    // fade-out on an already hidden shadow.
                    if(contentShadow.getVisibility() == View.VISIBLE) {
                        contentShadow.setVisibility(View.GONE);
                        contentShadow.startAnimation(AnimationUtils.loadAnimation(context, R.anim.task_content_shadow_fade_out));
                    }
                }
            }

            @Override
            public void onMeasureToCollapsed() {
                showContentShadow();
            }
        });

        deadlineView = (TextView) getView(R.id.tv_task_deadline);

        copyView = (TextView) getView(R.id.tv_task_copy);

        picsLayout = (LinearLayout) getView(R.id.layout_task_pics);
        attachmentLayout = (LinearLayout) getView(R.id.layout_task_attachment);

        picsRecycler = (RecyclerView) getView(R.id.recycler_view_task_pics);
        // Turned off so these inner lists do not run their own nested scrolling inside the
        // enclosing list; the same is done for the other two lists.
        picsRecycler.setNestedScrollingEnabled(false);
        // Two transparent decorations, one given a 4dp width and the other a 4dp height, produce
        // gaps between grid cells in both directions.
        DividerItemDecoration divider1 = new DividerItemDecoration(context, 0,
                ContextCompat.getDrawable(context, R.drawable.shape_transparent), true);
        divider1.setWidth(DensityUtils.dp2px(context, 4f));
        DividerItemDecoration divider2 = new DividerItemDecoration(context, 1,
                ContextCompat.getDrawable(context, R.drawable.shape_transparent), true);
        divider2.setHeight(DensityUtils.dp2px(context, 4f));
        picsRecycler.addItemDecoration(divider1);
        picsRecycler.addItemDecoration(divider2);
        // Four images per row.
        picsRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        mediaAdapter = new MediaAdapter(context);
        picsRecycler.setAdapter(mediaAdapter);

        attachmentRecycler = (RecyclerView) getView(R.id.recycler_view_task_attachment);
        attachmentRecycler.setNestedScrollingEnabled(false);
        // Reusing the variable does not touch the picture grid, because addItemDecoration already
        // holds the earlier instance.
        divider1 = new DividerItemDecoration(context, 1,
                ContextCompat.getDrawable(context, R.drawable.shape_transparent), false);
        divider1.setHeight(DensityUtils.dp2px(context, 4f));
        attachmentRecycler.addItemDecoration(divider1);
        attachmentRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        fileAdapter = new FileAdapter(context);
        attachmentRecycler.setAdapter(fileAdapter);

        childTasksLayout = (LinearLayout) getView(R.id.layout_child_tasks);
        childTasksRecycler = (RecyclerView) getView(R.id.recycler_view_child_tasks);
        childTasksRecycler.setNestedScrollingEnabled(false);
        divider1 = new DividerItemDecoration(context, 1,
                ContextCompat.getDrawable(context, R.drawable.divider_vertical), false);
        // Passed as a raw 1, not run through dp2px like the 4dp gaps above.
        divider1.setHeight(1);
        childTasksRecycler.addItemDecoration(divider1);
        childTasksRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The adapter callback is handed only to the child-task list.
        childTaskAdapter = new ChildTaskAdapter(context, callback);
        childTasksRecycler.setAdapter(childTaskAdapter);

        // Runs after contentView is assigned, since it configures that view.
        initExpandText();
    }

    public static TaskDetailHeaderHolder createViewHolder(Context context, ViewGroup parent, TaskDetailAdapter.Callback callback) {
        // attachToRoot is false so the RecyclerView, not the inflater, adds the row to the parent.
        return new TaskDetailHeaderHolder(LayoutInflater.from(context).inflate(R.layout.list_item_task_details_header, parent, false), callback);
    }

    public void bindData(GeneralTaskDTO task) {
        // context comes from itemView in the constructor; if it is null, the views are left
        // untouched.
        if(context == null) {
            return;
        }
        // Stored before the null check so the parent-link listener also sees a null task.
        this.task = task;
        // A null task hides only the five optional sections; title, parent link, person and
        // content keep what the previous bind set.
        if(task == null) {
            deadlineView.setVisibility(View.GONE);
            copyView.setVisibility(View.GONE);
            picsLayout.setVisibility(View.GONE);
            attachmentLayout.setVisibility(View.GONE);
            childTasksLayout.setVisibility(View.GONE);
            return;
        }

        FlowCaseStatus status = FlowCaseStatus.fromCode(task.getStatus());
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
        // Finished tasks get a 14dp top margin on the title block; every other status resets it to
        // 0, which a reused holder needs.
        if(status == FlowCaseStatus.FINISHED) {
            layoutParams.topMargin = DensityUtils.dp2px(context, 14f);
        }else {
            layoutParams.topMargin = 0;
        }
        titleLayout.setLayoutParams(layoutParams);

        titleView.setText(task.getTitle());

        // A parent id of null or 0 both mean no parent, so the link is hidden.
        if(task.getParentId() == null || task.getParentId() == 0) {
            parentTaskView.setVisibility(View.GONE);
        }else {
            parentTaskView.setVisibility(View.VISIBLE);
            parentTaskView.setText(task.getParentTitle());
        }

        // Hidden when there is no process user or the user has no name.
        if(task.getProcessUser() == null || task.getProcessUser().getUserName() == null) {
            personView.setVisibility(View.GONE);
        }else {
            personView.setVisibility(View.VISIBLE);
            String rezignation = "";
            // A quit flag appends the resignation label in full-width parentheses after the
            // formatted person text.
            if(TrueOrFalseFlag.fromCode(task.getProcessUser().getQuitFlag()) == TrueOrFalseFlag.TRUE) {
                rezignation = "（" + context.getString(R.string.resignation)+"）";
            }
            personView.setText(context.getString(R.string.task_detail_person, task.getProcessUser().getUserName()) + rezignation);
        }

        contentView.setText(task.getContent());

        // When there is neither a deadline nor any copy users, both lines are hidden together;
        // otherwise each line is decided on its own below.
        if(task.getDeadline() == null && CollectionUtils.isEmpty(task.getCarbonCopyUsers())) {
            deadlineView.setVisibility(View.GONE);
            copyView.setVisibility(View.GONE);
        }else {
            if(task.getDeadline() != null) {
                // The deadline is read as epoch milliseconds and printed as year-month-day
                // hour:minute in the device's default time zone.
                Date date = new Date(task.getDeadline());
                SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String dateStr = shortDateFormat.format(date);
                String text = context.getResources().getString(R.string.task_detail_deadline, dateStr);
                deadlineView.setText(text);
                deadlineView.setVisibility(View.VISIBLE);
            }else {
                deadlineView.setVisibility(View.GONE);
            }

            List<GeneralTaskUserDTO> copyUserList = task.getCarbonCopyUsers();
            if(CollectionUtils.isNotEmpty(copyUserList)) {
                StringBuilder builder = new StringBuilder();
                String text;
                // With more than two copy users, only the first name is shown with the total
                // count. For 5 users, the first name (plus the resignation mark if that user quit)
                // and 5 fill task_create_copy_user_num, which is then wrapped by task_detail_copy.
                if(copyUserList.size() > 2) {
                    builder.append(copyUserList.get(0).getUserName());
                    if(TrueOrFalseFlag.TRUE == TrueOrFalseFlag.fromCode(copyUserList.get(0).getQuitFlag())) {
                        builder.append("（"+context.getString(R.string.resignation)+"）");
                    }
                    text = context.getString(R.string.task_create_copy_user_num, builder.toString(), copyUserList.size());
                    copyView.setText(context.getString(R.string.task_detail_copy, text));
                }else {
                    // Here the list has 1 or 2 entries, so sizeToSplit equals its size. Two users,
                    // the second of whom quit, give "first、second（resignation）"; one user gives
                    // the name alone with no separator.
                    int sizeToSplit = Math.min(2, copyUserList.size());
                    for(int i=0; i<sizeToSplit; i++) {
                        GeneralTaskUserDTO userDTO = copyUserList.get(i);
                        builder.append(userDTO.getUserName());
                        if(TrueOrFalseFlag.TRUE == TrueOrFalseFlag.fromCode(userDTO.getQuitFlag())) {
                            builder.append("（"+context.getString(R.string.resignation)+"）");
                        }
                        // The separator goes only between names, never after the last one.
                        if(i<sizeToSplit-1) {
                            builder.append("、");
                        }
                    }
                    copyView.setText(context.getString(R.string.task_detail_copy, builder));
                }
                copyView.setVisibility(View.VISIBLE);
            }else {
                copyView.setVisibility(View.GONE);
            }

        }


        // Images and files are checked separately, so either section can show without the other.
        // An adapter gets new items only when its list is non-empty; a hidden section's adapter
        // keeps its previous items.
        if(CollectionUtils.isNotEmpty(task.getImages()) || CollectionUtils.isNotEmpty(task.getFiles())) {
            if(CollectionUtils.isNotEmpty(task.getImages())) {
                picsLayout.setVisibility(View.VISIBLE);
                mediaAdapter.setImageValueItems(task.getImages());
            }else {
                picsLayout.setVisibility(View.GONE);
            }
            if(CollectionUtils.isNotEmpty(task.getFiles())) {
                attachmentLayout.setVisibility(View.VISIBLE);
                fileAdapter.setFileValueItems(task.getFiles());
            }else {
                attachmentLayout.setVisibility(View.GONE);
            }
        }else {
            picsLayout.setVisibility(View.GONE);
            attachmentLayout.setVisibility(View.GONE);
        }

        // Sub-tasks work the same way: a non-empty list replaces the adapter's items and shows the
        // section, and an empty or null list only hides it.
        if(CollectionUtils.isNotEmpty(task.getSubTasks())) {
            childTasksLayout.setVisibility(View.VISIBLE);
            childTaskAdapter.setChildTasks(task.getSubTasks());
        }else {
            childTasksLayout.setVisibility(View.GONE);
        }
    }

    private void showContentShadow() {
        // Fades in only from GONE, so a shadow that is already visible or INVISIBLE is left as it
        // is.
        if(contentShadow.getVisibility() == View.GONE) {
            contentShadow.setVisibility(View.VISIBLE);
            contentShadow.startAnimation(AnimationUtils.loadAnimation(context, R.anim.task_content_shadow_fade_in));
        }
    }

    /**
     * Sets the toggle's two icons and its "expand all" and "collapse all" labels from resources;
     * called once from the constructor.
     */
    private void initExpandText() {
        contentView.setCollapseDrawable(ContextCompat.getDrawable(context, R.drawable.task_management_task_details_detailsr_expand1_icon));
        contentView.setExpandDrawable(ContextCompat.getDrawable(context, R.drawable.task_management_task_details_detailsr_collapse1_icon));
        contentView.setExpandText(context.getString(R.string.expand_all));
        contentView.setCollapseText(context.getString(R.string.collapse_all));
    }

}
