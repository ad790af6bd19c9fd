/*
 * Serves a pager's pages from the RemindSearchFragment list handed in at construction and kept by
 * reference; the count and each page are read from that same list.
 */
package com.taltevo.android.vendor.modual.remind.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.taltevo.android.vendor.modual.remind.fragment.RemindSearchFragment;

import java.util.List;

/**
 * The pages of the remind search screen: one search a person (the user, then each trustee).
 */
public class RemindSearchFragmentAdapter extends FragmentPagerAdapter {

    private final List<RemindSearchFragment> fragments;

    public RemindSearchFragmentAdapter(@NonNull FragmentManager fm, List<RemindSearchFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager has no position to pass to getItem.
        return fragments == null ? 0 : fragments.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
