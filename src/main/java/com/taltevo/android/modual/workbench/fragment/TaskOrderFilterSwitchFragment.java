/*
 * Shows a 250dp half-height panel listing the sort filters for one task tab. It is built through
 * newBuilder with an arguments bundle. onCreate reads the selected index, relation type and
 * flow-case location type from that bundle and derives the filter list, and initViews shows that
 * list in a RecyclerView. Choosing an item passes its index to the callback registered with
 * setCallback, then closes the panel.
 */
package com.taltevo.android.modual.workbench.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.modual.workbench.adapter.TaskOrderFilterAdapter;
import com.taltevo.android.sdk.widget.decorator.DividerItemDecoration;
import com.taltevo.android.sdk.widget.panel.base.BasePanelHalfFragment;
import com.taltevo.android.sdk.widget.panel.base.PanelTitleView;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.vendor.modual.task.TaskConstants;
import com.taltevo.rest.flow.FlowCaseLocationType;
import com.taltevo.rest.generaltask.GeneralTaskRelationType;

import java.util.List;

public class TaskOrderFilterSwitchFragment extends BasePanelHalfFragment {

    /**
     * Argument keys read in onCreate. KEY_SELECTED holds an int, KEY_RELATION_TYPE a byte code and
     * KEY_FLOW_CASE_LOCATION_TYPE a string code.
     */
    public static final String KEY_SELECTED = "selected";
    public static final String KEY_RELATION_TYPE = "relationType";
    public static final String KEY_FLOW_CASE_LOCATION_TYPE = "flowCaseLocationType";

    /**
     * Index highlighted when the list opens; it defaults to 0 when the arguments omit it.
     */
    private int selectedIndex;

    private List<TaskConstants.TaskOrderFilter> orderFilters;
    /**
     * Receives the chosen index; it may be null, in which case a choice only closes the panel.
     */
    private TaskOrderFilterAdapter.Callback callback;

    private TaskConstants.TaskTab taskTab;

    public TaskOrderFilterSwitchFragment() {
    }

    /**
     * Converts the fixed 250dp height to pixels, stores args as the panel's arguments and records
     * this class name so the panel host can create the fragment.
     */
    public static Builder newBuilder(Bundle args) {
        return new Builder()
                .setFixedHeight(StaticUtils.dpToPixel(250))
                .setPanelArguments(args)
                .setPanelClassName(TaskOrderFilterSwitchFragment.class.getName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, taskTab and orderFilters keep their default of null.
        if (bundle != null) {
            selectedIndex = bundle.getInt(KEY_SELECTED, 0);
            taskTab = TaskConstants.TaskTab.fromCode(bundle.getByte(KEY_RELATION_TYPE, GeneralTaskRelationType.TODO_LIST.getCode()));
            FlowCaseLocationType flowCaseLocationType = FlowCaseLocationType.fromCode(bundle.getString(KEY_FLOW_CASE_LOCATION_TYPE));
            // The available filters depend on both the tab and the location type.
            orderFilters = taskTab.getOrderFilters(flowCaseLocationType);
        }
    }

    @Override
    protected PanelTitleView createTitleView() {
        return new PanelTitleView.Builder(getActivity())
                .setNavigatorType(1)
                .setTitle(getString(R.string.sort))
                .createTitleView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_order_filter_switch;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.order_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1,
                ContextCompat.getDrawable(getContext(), R.drawable.layer_list_divider_with_leftright_margin_xl_14000000)));
        TaskOrderFilterAdapter adapter = new TaskOrderFilterAdapter(getContext(), orderFilters, selectedIndex);
        // Wraps the adapter's selection so the outer callback runs first, and the dialog closes
        // whether or not a callback is set.
        adapter.setCallback(new TaskOrderFilterAdapter.Callback() {
            @Override
            public void onOrderFilterSelected(int selectedIndex) {
                if (callback != null) {
                    callback.onOrderFilterSelected(selectedIndex);
                }
                closeDialog();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void setCallback(TaskOrderFilterAdapter.Callback callback) {
        this.callback = callback;
    }

}
