/*
 * Shows the layout's item groups in a drag-sortable list and reports whether their order has
 * changed. The view model loads the groups for the layout id and launchpad type taken from the
 * arguments. Each load refills itemGroups in place and records the loaded order as origin ids in
 * originIds. The parent panel calls getSelectedGroupOriginIds to read the current order from
 * itemGroups and isComponentSortChange to compare it with that recorded order.
 */
package com.taltevo.android.modual.standardlaunchpad.layoutmanagement;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.modual.standardlaunchpad.layoutmanagement.adapter.LaunchPadLayoutItemAdapter;
import com.taltevo.android.modual.standardlaunchpad.layoutmanagement.viewmodel.ComponentSettingViewModel;
import com.taltevo.android.utils.ColorUtils;
import com.taltevo.rest.launchpadbase.ItemGroupDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class LaunchPadComponentSettingFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LaunchPadLayoutItemAdapter componentAdapter;
    private ComponentSettingViewModel viewModel;

    /**
     * Stay 0 and null when the arguments do not carry them.
     */
    private int launchpadType = 0;
    /**
     * Nullable on purpose: it stays null when the key is absent instead of taking getLong's
     * default of 0.
     */
    private Long layoutId;
    private List<ItemGroupDTO> itemGroups = new ArrayList<>();
    private List<Long> originIds = new ArrayList<>();

    /**
     * Uses the same keys as the parent panel, which passes its own arguments through unchanged.
     */
    private void loadDisplayName() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            if (bundle.containsKey(LaunchPadLayoutManageFragment.KEY_LAYOUT_ID)) {
                layoutId = bundle.getLong(LaunchPadLayoutManageFragment.KEY_LAYOUT_ID);
            }
            launchpadType = bundle.getInt(LaunchPadLayoutManageFragment.KEY_LAUNCHPAD_TYPE);
        }
    }

    private void initListeners() {
        OnItemDragListener onItemDragListener = new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
                //开始拖动时，Item背景渐变为半透明白色
                BaseViewHolder holder = (BaseViewHolder) viewHolder;
                final int originColor = Color.WHITE;
                // The drag start fades the item from opaque white to white scaled by an alpha
                // factor of 0.7.
                final int finalColor = ColorUtils.getColorWithAlpha(originColor, 0.7f);
                // ValueAnimator.ofArgb needs API 21, so on older devices the background is left
                // unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ValueAnimator va = ValueAnimator.ofArgb(originColor, finalColor);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int animatedValue = (int) animation.getAnimatedValue();
                            holder.itemView.setBackgroundColor(animatedValue);
                        }
                    });
                    va.setDuration(300);
                    va.start();
                }
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                BaseViewHolder holder = (BaseViewHolder) viewHolder;
                // Reverse of the start animation, back to opaque white over the same 300 ms.
                final int originColor = ColorUtils.getColorWithAlpha(Color.WHITE, 0.7f);
                final int finalColor = Color.WHITE;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ValueAnimator va = ValueAnimator.ofArgb(originColor, finalColor);
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int animatedValue = (int) animation.getAnimatedValue();
                            holder.itemView.setBackgroundColor(animatedValue);
                        }
                    });
                    va.setDuration(300);
                    va.start();
                }
                // A full refresh after the drop redraws every row in its new position.
                componentAdapter.notifyDataSetChanged();
            }
        };
        //开启拖动
        componentAdapter.getDraggableModule().setSwipeEnabled(false);
        componentAdapter.getDraggableModule().setToggleViewId(R.id.iv_sort_control);
        componentAdapter.getDraggableModule().setDragEnabled(true);
        componentAdapter.getDraggableModule().setDragOnLongPressEnabled(true);
        componentAdapter.getDraggableModule().setOnItemDragListener(onItemDragListener);
        // The footer is inflated without a parent, so its root layout params from the XML are not
        // applied.
        componentAdapter.addFooterView(LayoutInflater.from(getContext()).inflate(R.layout.recycler_item_footer_workbench_layout_order_edit, null));
    }

    /**
     * Null entries and entries without an origin id are skipped; with no groups the result is an
     * empty list, never null.
     */
    public List<Long> getSelectedGroupOriginIds() {
        List<Long> groupOriginIds = new ArrayList<>();
        if (null != itemGroups && itemGroups.size() > 0) {
            for (ItemGroupDTO dto : itemGroups) {
                if (null != dto && null != dto.getOriginId()) {
                    groupOriginIds.add(dto.getOriginId());
                }
            }
        }

        return groupOriginIds;
    }

    /**
     * False when both lists are empty or when they have the same size and equal values in every
     * position. True otherwise, including one empty list or different sizes. Example: [5,7] vs
     * [7,5] returns true at i=0, while [5,7] vs [5,7] reaches the last index and returns false.
     */
    public boolean isComponentSortChange(List<Long> originIds) {
        if (CollectionUtils.isEmpty(this.originIds) && CollectionUtils.isEmpty(originIds)) {
            return false;
        }
        if (CollectionUtils.isNotEmpty(this.originIds)
                && CollectionUtils.isNotEmpty(originIds)
                && this.originIds.size() == originIds.size()) {
            for (int i = 0, count = this.originIds.size(); i < count; i++) {
                // longValue compares numbers; comparing the Long objects with != would compare
                // references.
                if (this.originIds.get(i).longValue() != originIds.get(i).longValue()) {
                    return true;
                } else if (i == count - 1) {
                    return false;
                }
            }
        }
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_launchpad_component_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be read before viewModel.init, which receives layoutId and launchpadType.
        loadDisplayName();


        recyclerView = (RecyclerView) findViewByRes(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is given the fragment's own itemGroups list, and drag handling is set up
        // before it is attached to the RecyclerView.
        componentAdapter = new LaunchPadLayoutItemAdapter(getContext(), itemGroups);
        initListeners();
        recyclerView.setAdapter(componentAdapter);

        viewModel = new ViewModelProvider(this).get(ComponentSettingViewModel.class);
        viewModel.init(layoutId, launchpadType);
        viewModel.getItemGroups().observe(getViewLifecycleOwner(), new Observer<List<ItemGroupDTO>>() {
            @Override
            public void onChanged(List<ItemGroupDTO> itemGroupDTOS) {
                // The list is refilled in place rather than reassigned, so the list object handed
                // to the adapter is the one that changes.
                itemGroups.clear();
                itemGroups.addAll(itemGroupDTOS);
                componentAdapter.notifyDataSetChanged();
                // Each load resets the baseline order, so later reordering by drag is measured
                // against the most recently loaded data.
                originIds.clear();
                for (ItemGroupDTO dto : itemGroups) {
                    if (null != dto && null != dto.getOriginId()) {
                        originIds.add(dto.getOriginId());
                    }
                }
            }
        });

    }
}
