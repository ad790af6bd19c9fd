package com.taltevo.android.vendor.modual.task.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.taltevo.android.vendor.modual.task.fragment.SearchTaskFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One search result page per task tab. A new search replaces the pages through setFragments.
 */
public class SearchTaskFragmentAdapter extends FragmentPagerAdapter {

    private List<SearchTaskFragment> fragments = new ArrayList<>();

    public SearchTaskFragmentAdapter(@NonNull FragmentManager fm, List<SearchTaskFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void setFragments(List<SearchTaskFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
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
        // A replaced fragment at the same position gets a new id, so it is not swapped for the
        // cached one.
        return fragments.get(position).hashCode();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
