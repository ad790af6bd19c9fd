/*
 * Pages a caller-supplied list of task fragments, one page per entry in list order; the list is
 * kept by reference.
 */
package com.taltevo.android.modual.workbench.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.taltevo.android.modual.workbench.fragment.WorkbenchTaskManageFragment;

import java.util.List;

/**
 * The task pages of the workbench panel, one a task filter tab.
 */
public class WorkbenchTaskManageAdapter extends FragmentPagerAdapter {

    private final List<WorkbenchTaskManageFragment> fragments;

    public WorkbenchTaskManageAdapter(@NonNull FragmentManager fm, List<WorkbenchTaskManageFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @NonNull
    @Override
    public WorkbenchTaskManageFragment getItem(int position) {
        // Returns the prebuilt fragment instead of creating one; FragmentPagerAdapter calls this
        // only when it has no fragment for that position yet.
        return fragments.get(position);
    }
}
