/*
 * Feeds a pager with a list of lazily loaded fragments that can be swapped as a whole through
 * setFragments.
 */
package com.taltevo.android.modual.workbench.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.taltevo.android.vendor.modual.task.fragment.LazyloadFragment;

import java.util.ArrayList;
import java.util.List;

public class PanelAdapter extends FragmentPagerAdapter {

    private List<LazyloadFragment> fragments = new ArrayList<>();

    public PanelAdapter(@NonNull FragmentManager fm, List<LazyloadFragment> fragments) {
        super(fm);
        // Keeps the caller's list itself, so later edits to that list show up in getCount and
        // getItem.
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // The fragment's hash code, not its position, identifies the page. A new fragment at an
        // old position therefore gets its own instance instead of the one cached for that slot.
        return fragments.get(position).hashCode();
    }

    public void setFragments(List<LazyloadFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LazyloadFragment getItem(int position) {
        return fragments.get(position);
    }

    // 数据变化时重建所有页面
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
