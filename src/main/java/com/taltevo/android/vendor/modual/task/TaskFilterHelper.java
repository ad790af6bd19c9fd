/*
 * Builds the contents of a task-filter drawer and keeps a draft copy of the caller's filter while
 * the user edits it. The constructor copies the incoming TaskFilterDTO into workingFilter and
 * inflates the empty shell plus a separate order-filter tag row; the category sections (origin
 * app, service type, deadline, operation time, optional create-time range, status) are built only
 * when setTaskFilterDTO triggers rebuildFilterViews. Each tag click, date pick or reset changes
 * only the draft and asks Callback.getCount for a preview count. Confirm, or a click in the order
 * row, copies the draft back into sourceFilter and passes it to changeFilter. The host reports
 * request progress and counts back through reqRunning, reqDone and updateTaskCount.
 */
package com.taltevo.android.vendor.modual.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitMaterialButton;
import com.taltevo.android.sdk.widget.VerticalCenterSpan;
import com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialog;
import com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialogCallback;
import com.taltevo.android.sdk.widget.tagflow.FlowLayout;
import com.taltevo.android.sdk.widget.tagflow.TagAdapter;
import com.taltevo.android.sdk.widget.tagflow.TagFlowLayout;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.vendor.modual.task.model.TaskFilterDTO;
import com.taltevo.android.vendor.modual.task.model.TaskTimeFilter;
import com.taltevo.android.vendor.modual.task.view.TaskFilterCategoryView;
import com.taltevo.rest.generaltask.GeneralTaskAppDTO;
import com.taltevo.rest.generaltask.GeneralTaskServiceTypeDTO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections4.CollectionUtils;

public class TaskFilterHelper {

    /**
     * Resolved once when the class is first loaded, so ModuleApplication.getContext() must already
     * return a context at that point; every start and end date label is formatted with this
     * pattern.
     */
    private static final String dateFormat = ModuleApplication.getContext().getString(R.string.date_format_yyyyMMdd_cn);
    private Context context;
    private LinearLayout drawerLayoutContent;
    private TagFlowLayout orderFilterTagFlow;
    private TaskFilterCategoryView<String> serviceTypeCategoryView;
    private TaskFilterCategoryView<GeneralTaskAppDTO> appCategoryView;
    private TaskFilterCategoryView<TaskTimeFilter> deadlineFilterView;
    private TaskFilterCategoryView<TaskTimeFilter> operationTimeFilterView;
    private TaskFilterCategoryView<TaskConstants.TaskStatus> statusFilterView;
    private LinearLayout filterLayout;

    private LinearLayout createTimeFilterLayout;
    private TextView createTimeStartView;
    private TextView createTimeEndView;

    private SubmitMaterialButton resetButton;
    private SubmitMaterialButton confirmButton;

    /**
     * Written only at commit points (confirm, or a click in the order row), by copying the whole
     * draft into this same object, so the caller's instance sees edits only then.
     */
    private TaskFilterDTO sourceFilter;// 传进来的数据实体
    /**
     * Draft that every tag click, date picker and reset changes; getCount receives this object,
     * not sourceFilter.
     */
    private TaskFilterDTO workingFilter = null;

    /**
     * Decides whether rebuildFilterViews adds the create-time range section between the
     * operation-time and status sections.
     */
    private boolean showCreateTimeFilter;

    /**
     * getCount is called with the draft after each change so the host can preview a result count;
     * changeFilter receives sourceFilter after a commit; closeDrawerLayout follows changeFilter
     * only on confirm.
     */
    public interface Callback {
        void getCount(TaskFilterDTO taskFilterDTO);

        void closeDrawerLayout();

        void changeFilter(TaskFilterDTO taskFilterDTO);
    }

    private TaskFilterHelper.Callback callback;

    /**
     * The context must be an Activity, because the pre-draw listener and the date pickers cast it.
     * The draft is copied before initOrderFilter, which reads its order filter list and selected
     * index.
     */
    public TaskFilterHelper(Context context, TaskFilterDTO taskFilterDTO, boolean showCreateTimeFilter ,Callback callback) {
        this.context = context;
        this.sourceFilter = taskFilterDTO;
        this.showCreateTimeFilter = showCreateTimeFilter;
        this.workingFilter = new TaskFilterDTO();
        TaskFilterDTO.copy(taskFilterDTO, workingFilter);
        this.callback = callback;

        initOrderFilter();
        initViews();
    }

    /**
     * Root view to place in the drawer; it holds no category sections until setTaskFilterDTO has
     * been called.
     */
    public View getDrawerLayoutContent() {
        return drawerLayoutContent;
    }


    public TagFlowLayout getOrderFilterTagFlow() {
        return orderFilterTagFlow;
    }

    /**
     * Passes state 1 to both buttons once a request finishes.
     */
    public void reqDone() {
        confirmButton.updateState(1);
        resetButton.updateState(1);
    }

    /**
     * Passes state 2 to the confirm button only; the reset button is left as it is.
     */
    public void reqRunning() {
        confirmButton.updateState(2);
    }

    /**
     * Replaces the committed reference and overwrites the draft with it, so any edits not yet
     * confirmed are dropped, then rebuilds every section from the new values.
     */
    public void setTaskFilterDTO(TaskFilterDTO taskFilterDTO) {
        this.sourceFilter = taskFilterDTO;
        TaskFilterDTO.copy(taskFilterDTO, workingFilter);
        rebuildFilterViews();
    }

    /**
     * The first two characters of the formatted string are bold, and the rest, from index 2 to the
     * end, is normal weight and vertically centered at 12sp. The formatted text must therefore be
     * at least two characters long, or the bold span would run past its end.
     */
    public void updateTaskCount(long count) {
        String txt = context.getString(R.string.btn_confirm_task_count, count);
        SpannableString text = new SpannableString(txt);
        text.setSpan(new VerticalCenterSpan(DensityUtils.sp2px(context, 12)), 2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new StyleSpan(Typeface.NORMAL), 2, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        confirmButton.setIdleText(text);
    }

    /**
     * Service types are cleared first, so they stay null, and initServiceTypeFilter then hides
     * that section, when there is no list, no selected app, the app id is null or -9999L, or no
     * entry matches. Otherwise the names of the first entry whose originAppId equals the selected
     * app's id are copied into a new list and wrapped.
     */
    private void updateServiceTypes() {
        workingFilter.setServiceTypes(null);
        //是否勾选全部
        if (workingFilter.getAllServiceTypes() != null && workingFilter.getSelectedOriginApp() != null
                && workingFilter.getSelectedOriginApp().getOriginAppId() != null && workingFilter.getSelectedOriginApp().getOriginAppId() != -9999L) {
            for (GeneralTaskServiceTypeDTO serviceTypeDTO: workingFilter.getAllServiceTypes()) {
                if(serviceTypeDTO != null) {
                    if (workingFilter.getSelectedOriginApp().getOriginAppId().equals(serviceTypeDTO.getOriginAppId())) {
                        workingFilter.setServiceTypes(TaskConstants.wrapServiceTypes(new ArrayList<>(serviceTypeDTO.getServiceTypeNames())));
                        return;
                    }
                }
            }
        }
    }

    /**
     * The drawer root is inflated without a parent. The create-time section is inflated against
     * the root but not attached, so rebuildFilterViews can add or leave it out on each rebuild.
     */
    private void initViews() {
        drawerLayoutContent = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_task_manager_drawer_content, null);
        filterLayout = drawerLayoutContent.findViewById(R.id.layout_filter);

        createTimeFilterLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_task_create_time_filter, drawerLayoutContent, false);
        createTimeStartView = (TextView)createTimeFilterLayout.findViewById(R.id.tv_create_time_filter_start);
        createTimeStartView.setOnClickListener(clickListener);
        // The watchers keep the start and end dates ordered each time either label's text is set,
        // whether by a picker or by a rebuild.
        createTimeStartView.addTextChangedListener(startTimeWatcher);
        createTimeEndView = (TextView)createTimeFilterLayout.findViewById(R.id.tv_create_time_filter_end);
        createTimeEndView.setOnClickListener(clickListener);
        createTimeEndView.addTextChangedListener(endTimeWatcher);

        final NestedScrollView scrollView = drawerLayoutContent.findViewById(R.id.nested_scrollview);
        // Runs once: the listener removes itself before doing anything else. It then pushes the
        // scroll view down by the action bar height plus the status bar height, and returning true
        // lets the frame draw.
        scrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                scrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
                params.topMargin = DensityUtils.getActionBarHeight((Activity) context) + DensityUtils.getStatusBarHeight((Activity) context);
                scrollView.setLayoutParams(params);
                return true;
            }
        });

        resetButton = drawerLayoutContent.findViewById(R.id.btn_rest);
        confirmButton = drawerLayoutContent.findViewById(R.id.btn_confirm);
        confirmButton.setAllCaps(false);
        confirmButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        // Both buttons and both date labels share clickListener, which dispatches on the view id.
        resetButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }

    private void initOrderFilter() {
        orderFilterTagFlow = (TagFlowLayout) LayoutInflater.from(context).inflate(R.layout.layout_task_manager_order_btn, null);
        // The adapter reads the order filter list from the draft at construction, so this list
        // must not be null; the same list also decides visibility below.
        orderFilterTagFlow.setAdapter(new TagAdapter<TaskConstants.TaskOrderFilter>(workingFilter.getOrderFilters()) {
            @Override
            public View getView(FlowLayout parent, int position, TaskConstants.TaskOrderFilter taskOrderFilter) {
                TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_task_order_filter_item, parent, false);
                tv.setText(taskOrderFilter.getName());

                return tv;
            }
        });
        // The initial selection comes from the draft's selected order index.
        orderFilterTagFlow.getAdapter().setSelectedList(workingFilter.getSelectedOrderFilterIndex());
        orderFilterTagFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A click on the tag that is already selected does nothing. Any other click
                // commits at once, unlike the other sections: the whole draft, including any
                // pending edits in the drawer, is copied into sourceFilter. With no callback, the
                // draft index still changes but nothing is copied.
                if (position != workingFilter.getSelectedOrderFilterIndex()) {
                    workingFilter.setSelectedOrderFilterIndex(position);
                    if (callback != null) {
                        TaskFilterDTO.copy(workingFilter, sourceFilter);
                        callback.changeFilter(sourceFilter);
                    }
                }
                return true;
            }
        });
        // With one option or none the row is INVISIBLE, not GONE, so it still takes up its space.
        orderFilterTagFlow.setVisibility(workingFilter.getOrderFilters().size() > 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Every section is removed and rebuilt in this order because each step reads the one before
     * it: the origin app filter may choose a default app, updateServiceTypes derives the type list
     * from that app, and initServiceTypeFilter renders that list. Status is built last, so it sits
     * below the optional create-time section.
     */
    private void rebuildFilterViews() {
        filterLayout.removeAllViews();
        initOriginAppFilter();
        updateServiceTypes();
        initServiceTypeFilter();
        initDeadlineFilter();
        initOperationTimeFilter();

        if (showCreateTimeFilter) {
            filterLayout.addView(createTimeFilterLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Saved before the start text is set. That setText fires startTimeWatcher, which
            // copies the start into createTimeEnd while the end label is still empty; the check
            // below puts the saved end back before the end label is filled.
            Long createTimeEnd = workingFilter.getCreateTimeEnd();
            createTimeStartView.setText(DateUtils.changeStringTime(workingFilter.getCreateTimeStart(), dateFormat));
            if (createTimeEnd != null) {
                workingFilter.setCreateTimeEnd(createTimeEnd);
            }
            // Setting the end text fires endTimeWatcher, which moves the start to the end if the
            // end is earlier.
            createTimeEndView.setText(DateUtils.changeStringTime(workingFilter.getCreateTimeEnd(), dateFormat));
        }

        initStatusFilter();
    }

    /**
     * With a non-empty app list, the selected app is looked up by originAppId. When no app is
     * selected, entry 0 becomes the selection. When the selected id is not found, the index falls
     * back to 0 but the selection itself is left unchanged.
     */
    private void initOriginAppFilter() {

        if (CollectionUtils.isNotEmpty(workingFilter.getGeneralTaskAppDTOS())) {
            int selectedIndex = 0;
            if (workingFilter.getSelectedOriginApp() != null) {
                for (int i = 0, size=workingFilter.getGeneralTaskAppDTOS().size(); i < size; i++) {
                    // Example: apps [A0, A1, A2] with A1 selected gives selectedIndex 1; the loop
                    // stops at the first match.
                    if (workingFilter.getSelectedOriginApp().getOriginAppId() != null && workingFilter.getSelectedOriginApp().getOriginAppId().equals(workingFilter.getGeneralTaskAppDTOS().get(i).getOriginAppId())) {
                        selectedIndex = i;
                        break;
                    }
                }
            } else {
                workingFilter.setSelectedOriginApp(workingFilter.getGeneralTaskAppDTOS().get(selectedIndex));
            }

            appCategoryView = new TaskFilterCategoryView<>(context, filterLayout, workingFilter.getGeneralTaskAppDTOS(), selectedIndex, new TagAdapter<GeneralTaskAppDTO>() {
                @Override
                public View getView(FlowLayout parent, int position, GeneralTaskAppDTO generalTaskAppDTO) {
                    TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.task_filter_text_view, parent, false);
                    tv.setBackgroundDrawable(createTagBackground(context));
                    tv.setText(generalTaskAppDTO.getName());

                    return tv;
                }
            }, new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // A click on the app that is already selected is ignored. Otherwise the
                    // service type is cleared and every section is rebuilt, because the service
                    // type list depends on the app; a new count is requested only after that.
                    if (workingFilter.getSelectedOriginApp() != null && workingFilter.getSelectedOriginApp().getOriginAppId() != null && workingFilter.getSelectedOriginApp().getOriginAppId().equals(workingFilter.getGeneralTaskAppDTOS().get(position).getOriginAppId())) {
                        return true;
                    }
                    workingFilter.setSelectedOriginApp(workingFilter.getGeneralTaskAppDTOS().get(position));
                    workingFilter.setSelectedServiceType(null);
                    rebuildFilterViews();
                    if (callback != null) {
                        callback.getCount(workingFilter);
                    }
                    return true;
                }
            });

            appCategoryView.setTitle(context.getString(R.string.category));
            //只有“全部”和一个应用时不显示
            if (workingFilter.getGeneralTaskAppDTOS().size() > 2) {
                filterLayout.addView(appCategoryView.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } else {
            // With no app list there is nothing to select, so updateServiceTypes then leaves the
            // service types null.
            workingFilter.setSelectedOriginApp(null);
        }
    }

    /**
     * Index 0 stands for no selection: the selected service type is null exactly when the first
     * entry is highlighted.
     */
    private void initServiceTypeFilter() {
        if (CollectionUtils.isEmpty(workingFilter.getServiceTypes())) {
            workingFilter.setSelectedServiceType(null);
        }

        if (CollectionUtils.isNotEmpty(workingFilter.getServiceTypes())) {
            int selectedIndex = 0;
            if (workingFilter.getSelectedServiceType() != null) {
                for (int i = 0,size= workingFilter.getServiceTypes().size(); i < size; i++) {
                    // Example: types [T0, T1, T2] with T1 selected gives index 1. A selected value
                    // that is not in the list falls to index 0, and the check below then clears
                    // it.
                    if (workingFilter.getSelectedServiceType().equals(workingFilter.getServiceTypes().get(i))) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
            if (selectedIndex == 0) {
                workingFilter.setSelectedServiceType(null);
            }
            serviceTypeCategoryView = new TaskFilterCategoryView<>(context, filterLayout, workingFilter.getServiceTypes(), selectedIndex, new TagAdapter<String>() {
                @Override
                public View getView(FlowLayout parent, int position, String serviceType) {
                    TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.task_filter_text_view, parent, false);
                    tv.setBackgroundDrawable(createTagBackground(context));
                    tv.setText(serviceType);

                    return tv;
                }
            }, new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Clicks on the entry that is already highlighted, position 0 when nothing is
                    // selected or an equal value otherwise, return without requesting a new count.
                    if (position == 0 && workingFilter.getSelectedServiceType() == null) {
                        return true;
                    }
                    if (workingFilter.getSelectedServiceType() != null && workingFilter.getSelectedServiceType().equals(workingFilter.getServiceTypes().get(position))) {
                        return true;
                    }
                    if ( position == 0) {
                        workingFilter.setSelectedServiceType(null);
                    } else {
                        workingFilter.setSelectedServiceType(workingFilter.getServiceTypes().get(position));
                    }
                    if (callback != null) {
                        callback.getCount(workingFilter);
                    }
                    return true;
                }
            });

            // The title depends on the app list: with no apps, the generic category string; with
            // exactly two entries, the name of entry 1 followed by the category string; otherwise
            // the selected app's name, unless there is no selected app, its id is -9999L, or its
            // name is null.
            if (CollectionUtils.isEmpty(workingFilter.getGeneralTaskAppDTOS())) {
                serviceTypeCategoryView.setTitle(context.getString(R.string.category));
            } else if (workingFilter.getGeneralTaskAppDTOS().size() == 2) {
                if (workingFilter.getGeneralTaskAppDTOS().get(1) != null && workingFilter.getGeneralTaskAppDTOS().get(1).getName() != null) {
                    serviceTypeCategoryView.setTitle(workingFilter.getGeneralTaskAppDTOS().get(1).getName() + context.getString(R.string.category));
                } else {
                    serviceTypeCategoryView.setTitle(context.getString(R.string.second_category));
                }
            } else {
                if (workingFilter.getSelectedOriginApp() == null || workingFilter.getSelectedOriginApp().getOriginAppId() == -9999L || workingFilter.getSelectedOriginApp().getName() == null) {
                    serviceTypeCategoryView.setTitle(context.getString(R.string.second_category));
                } else {
                    serviceTypeCategoryView.setTitle(workingFilter.getSelectedOriginApp().getName() + context.getString(R.string.category));
                }
            }

            // The section is built either way, but it is added to the layout only when there are
            // more than two types.
            if (workingFilter.getServiceTypes().size() > 2) {
                filterLayout.addView(serviceTypeCategoryView.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } else {
            workingFilter.setSelectedServiceType(null);
        }
    }

    private void initDeadlineFilter() {
        List<TaskTimeFilter> deadlineTitleList = workingFilter.getDeadlineTitleList();
        if (CollectionUtils.isNotEmpty(deadlineTitleList)) {
            // Selection here is purely by index, passed straight from the draft; this section is
            // always shown when its list is non-empty.
            deadlineFilterView = new TaskFilterCategoryView<>(context, filterLayout, deadlineTitleList, workingFilter.getSelectedDeadlineTimeFilterIndex(), new TagAdapter<TaskTimeFilter>() {
                @Override
                public View getView(FlowLayout parent, int position, TaskTimeFilter taskTimeFilter) {
                    TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.task_filter_text_view, parent, false);
                    tv.setBackgroundDrawable(createTagBackground(context));
                    tv.setText(taskTimeFilter.getName());

                    return tv;
                }
            }, new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Re-clicking the current index returns without requesting a new count; the
                    // operation-time and status handlers below follow the same pattern.
                    if (workingFilter.getSelectedDeadlineTimeFilterIndex() == position) {
                        return true;
                    }
                    workingFilter.setSelectedDeadlineTimeFilterIndex(position);
                    if (callback != null) {
                        callback.getCount(workingFilter);
                    }
                    return true;
                }
            });

            deadlineFilterView.setTitle(context.getString(R.string.activity_create_task_layout_text_2));
            filterLayout.addView(deadlineFilterView.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void initOperationTimeFilter() {
        List<TaskTimeFilter> filterList = workingFilter.getOperationTimeTitleList();
        if (CollectionUtils.isNotEmpty(filterList)) {
            // Same index-based pattern as the deadline section, with its own list and selected
            // index.
            operationTimeFilterView = new TaskFilterCategoryView<>(context, filterLayout, filterList, workingFilter.getSelectedOperationTimeFilterIndex(), new TagAdapter<TaskTimeFilter>() {
                @Override
                public View getView(FlowLayout parent, int position, TaskTimeFilter timeFilter) {
                    TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.task_filter_text_view, parent, false);
                    tv.setBackgroundDrawable(createTagBackground(context));
                    tv.setText(timeFilter.getName());

                    return tv;
                }
            }, new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    if (workingFilter.getSelectedOperationTimeFilterIndex() == position) {
                        return true;
                    }
                    workingFilter.setSelectedOperationTimeFilterIndex(position);
                    if (callback != null) {
                        callback.getCount(workingFilter);
                    }
                    return true;
                }
            });
            operationTimeFilterView.setTitle(context.getString(R.string.task_operation_time_1));
            filterLayout.addView(operationTimeFilterView.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void initStatusFilter() {
        if (CollectionUtils.isNotEmpty(workingFilter.getTaskStatuses())) {
            // Built last so it sits at the bottom of the drawer.
            statusFilterView = new TaskFilterCategoryView<>(context, filterLayout, workingFilter.getTaskStatuses(), workingFilter.getSelectedTaskStatusIndex(), new TagAdapter<TaskConstants.TaskStatus>() {
                @Override
                public View getView(FlowLayout parent, int position, TaskConstants.TaskStatus taskStatus) {
                    TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.task_filter_text_view, parent, false);
                    tv.setBackgroundDrawable(createTagBackground(context));
                    tv.setText(taskStatus.getName());

                    return tv;
                }
            }, new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    if (workingFilter.getSelectedTaskStatusIndex() == position) {
                        return true;
                    }
                    workingFilter.setSelectedTaskStatusIndex(position);
                    if (callback != null) {
                        callback.getCount(workingFilter);
                    }
                    return true;
                }
            });

            statusFilterView.setTitle(context.getString(R.string.status));
            filterLayout.addView(statusFilterView.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }


    private View.OnClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Reset works only when a callback is set. It returns the draft's app, service type,
            // time and status choices to null or index 0, but not the order filter index, and
            // sourceFilter is left unchanged until confirm.
            if(v.getId() == R.id.btn_rest){
                if(callback!=null){
                    workingFilter.setSelectedOriginApp(null);
                    workingFilter.setSelectedServiceType(null);
                    workingFilter.setSelectedTaskStatusIndex(0);
                    workingFilter.setSelectedOperationTimeFilterIndex(0);
                    workingFilter.setSelectedDeadlineTimeFilterIndex(0);
                    workingFilter.setCreateTimeStart(null);
                    workingFilter.setCreateTimeEnd(null);
                    rebuildFilterViews();
                    callback.getCount(workingFilter);
                }
            }else if(v.getId() == R.id.btn_confirm){
                if(callback!=null){
                    // The draft is copied into the caller's object before changeFilter, so the
                    // callback receives the confirmed values in sourceFilter itself.
                    TaskFilterDTO.copy(workingFilter, sourceFilter);
                    callback.changeFilter(sourceFilter);
                    callback.closeDrawerLayout();
                }
            } else if(v.getId() == R.id.tv_create_time_filter_start) {
                TimePickerDialog pickerDialog = new TimePickerDialog((Activity) context, TimePickerDialog.PickerType.YYYY_MM_DD);
                pickerDialog.setTimePickerDialogCallback(new TimePickerDialogCallback() {
                    @Override
                    public void onConfirm(String formatDate, long millis) {
                        // Setting the label text fires startTimeWatcher, which may adjust the end
                        // before getCount runs.
                        workingFilter.setCreateTimeStart(millis);
                        createTimeStartView.setText(DateUtils.changeStringTime(workingFilter.getCreateTimeStart(), dateFormat));
                        if(callback!=null){
                            callback.getCount(workingFilter);
                        }
                    }

                    @Override
                    public void onClear() {
                    }
                });
                // The picker opens at the current start, or at the present time when none is set;
                // the end limit of now rules out future dates.
                pickerDialog.setInitialPickerTime(workingFilter.getCreateTimeStart()==null?System.currentTimeMillis(): workingFilter.getCreateTimeStart());
                pickerDialog.setEndLimitTime(System.currentTimeMillis());
                pickerDialog.show((Activity) context);
            } else if(v.getId() == R.id.tv_create_time_filter_end) {
                TimePickerDialog pickerDialog = new TimePickerDialog((Activity) context, TimePickerDialog.PickerType.YYYY_MM_DD);
                pickerDialog.setTimePickerDialogCallback(new TimePickerDialogCallback() {
                    @Override
                    public void onConfirm(String formatDate, long millis) {
                        // Setting the end label fires endTimeWatcher, so a start later than this
                        // end is pulled back before the count is requested.
                        workingFilter.setCreateTimeEnd(millis);
                        createTimeEndView.setText(DateUtils.changeStringTime(workingFilter.getCreateTimeEnd(), dateFormat));
                        if(callback!=null){
                            callback.getCount(workingFilter);
                        }
                    }

                    @Override
                    public void onClear() {
                    }
                });
                pickerDialog.setInitialPickerTime(workingFilter.getCreateTimeEnd()==null?System.currentTimeMillis(): workingFilter.getCreateTimeEnd());
                pickerDialog.setEndLimitTime(System.currentTimeMillis());
                pickerDialog.show((Activity) context);
            }
        }
    };

    private TextWatcher startTimeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Choosing a start while no end is shown makes the range a single day by copying the
            // start into the end.
            if(!TextUtils.isEmpty(createTimeStartView.getText()) && TextUtils.isEmpty(createTimeEndView.getText())) {
                workingFilter.setCreateTimeEnd(workingFilter.getCreateTimeStart());
                createTimeEndView.setText(DateUtils.changeStringTime(workingFilter.getCreateTimeEnd(), dateFormat));
            }

            if (workingFilter.getCreateTimeStart() != null && workingFilter.getCreateTimeEnd() != null) {
                Calendar startCal = Calendar.getInstance(Locale.CHINA);
                startCal.setTimeInMillis(workingFilter.getCreateTimeStart());
                Calendar endCal = Calendar.getInstance(Locale.CHINA);
                endCal.setTimeInMillis(workingFilter.getCreateTimeEnd());
                // Example: start 2000 ms and end 1000 ms gives an end of 2000. Setting the end
                // text fires endTimeWatcher, which finds the range already ordered and changes
                // nothing, so the two watchers do not loop.
                if (startCal.after(endCal)) {
                    workingFilter.setCreateTimeEnd(workingFilter.getCreateTimeStart());
                    createTimeEndView.setText(DateUtils.changeStringTime(workingFilter.getCreateTimeEnd(), dateFormat));
                }
            }
        }
    };

    private TextWatcher endTimeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Mirror of startTimeWatcher: an end chosen while no start is shown is copied into the
            // start.
            if(TextUtils.isEmpty(createTimeStartView.getText()) && !TextUtils.isEmpty(createTimeEndView.getText())) {
                workingFilter.setCreateTimeStart(workingFilter.getCreateTimeEnd());
                createTimeStartView.setText(DateUtils.changeStringTime(workingFilter.getCreateTimeStart(), dateFormat));
            }

            if (workingFilter.getCreateTimeStart() != null && workingFilter.getCreateTimeEnd() != null) {
                Calendar startCal = Calendar.getInstance(Locale.CHINA);
                startCal.setTimeInMillis(workingFilter.getCreateTimeStart());
                Calendar endCal = Calendar.getInstance(Locale.CHINA);
                endCal.setTimeInMillis(workingFilter.getCreateTimeEnd());
                // Example: start 5000 ms and end 3000 ms gives a start of 3000; the start watcher
                // that this fires then finds start equal to end.
                if (endCal.before(startCal)) {
                    workingFilter.setCreateTimeStart(workingFilter.getCreateTimeEnd());
                    createTimeStartView.setText(DateUtils.changeStringTime(workingFilter.getCreateTimeStart(), dateFormat));
                }
            }

        }
    };

    /**
     * 返回 alpha 为 0x1A 的同色
     *
     * @param color eg: 0xff0099cc
     */
    private static int translucentColor(int color) {
        // The masks drop the original alpha. Example: 0xff0099cc gives red 0x00, green 0x99 and
        // blue 0xcc, returned as 0x1A0099CC.
        return Color.argb(26, (color & 0xFF0000) >> 16, (color & 0x00FF00) >> 8, (color & 0x0000FF));
    }

    /**
     * A new drawable is built for each tag, since a drawable shared between views would share its
     * state. The unselected look is a white fill with a 1px border; the selected look is a
     * theme-colored border over a translucent theme fill; both have 3dp corners.
     */
    private Drawable createTagBackground(Context context) {
        GradientDrawable unselected = new GradientDrawable();
        unselected.setColor(ContextCompat.getColor(context, R.color.bg_white));
        unselected.setStroke(1, ContextCompat.getColor(context, R.color.sdk_color_107));
        unselected.setCornerRadius(StaticUtils.dpToPixel(3));
        unselected.setShape(GradientDrawable.RECTANGLE);

        GradientDrawable selected = new GradientDrawable();
        selected.setColor(translucentColor(ContextCompat.getColor(context, R.color.sdk_color_theme)));
        selected.setStroke(1, ContextCompat.getColor(context, R.color.sdk_color_theme));
        selected.setCornerRadius(StaticUtils.dpToPixel(3));
        selected.setShape(GradientDrawable.RECTANGLE);

        StateListDrawable stateListDrawable = new StateListDrawable();
        // Order matters: the checked state must come first, because the empty state set matches
        // every state and the first matching entry wins.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, selected);
        stateListDrawable.addState(new int[]{}, unselected);
        return stateListDrawable;
    }

}
