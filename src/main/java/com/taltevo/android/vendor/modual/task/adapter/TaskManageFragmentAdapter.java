/*
 * Feeds a ViewPager a fixed list of task fragments, with each tab title taken from the matching
 * TaskTab for the given location type. The two lists are paired by index, so tabs needs at least
 * as many entries as fragments.
 */
package com.taltevo.android.vendor.modual.task.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.taltevo.android.vendor.modual.task.TaskConstants;
import com.taltevo.android.vendor.modual.task.fragment.TaskManageFragment;
import com.taltevo.rest.flow.FlowCaseLocationType;

import java.util.ArrayList;
import java.util.List;

public class TaskManageFragmentAdapter extends FragmentPagerAdapter {

    private List<TaskManageFragment> fragments = new ArrayList<>();
    private List<TaskConstants.TaskTab> tabs = new ArrayList<>();
    private FlowCaseLocationType locationType;

    public TaskManageFragmentAdapter(@NonNull FragmentManager fm, List<TaskManageFragment> fragments, List<TaskConstants.TaskTab> tabs, FlowCaseLocationType locationType) {
        super(fm);

        this.fragments = fragments;
        this.tabs = tabs;
        this.locationType = locationType;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids come from the fragment object, and FragmentPagerAdapter looks up an existing
        // fragment by this id, so a new instance at the same position gets a new id and is not
        // confused with the old one.
        return fragments.get(position).hashCode();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getName(locationType);
    }

    /**
     * 防止notifyDataSetChanged后fragment未刷新的问题
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the ViewPager drop and re-add every page on notifyDataSetChanged,
        // and the hashCode ids then let replaced fragments come from getItem.
        return POSITION_NONE;
    }
}
