/*
 * Supplies the two pages of a ViewPager2 alarm screen. Position 0 is a ResidentFragment and
 * position 1 is a VisitorFragment; both are made once in the constructor and handed back by
 * createFragment.
 */
package com.taltevo.android.vendor.module.aclink.admin.alarm.adapter;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.taltevo.android.vendor.module.aclink.admin.alarm.ResidentFragment;
import com.taltevo.android.vendor.module.aclink.admin.alarm.VisitorFragment;

public final class AlarmFragmentAdapter extends FragmentStateAdapter {
    /**
     * Keyed by page position; its size is the page count that getItemCount reports.
     */
    private final SparseArray<Fragment> fragments;

    public AlarmFragmentAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        SparseArray<Fragment> sparseArray = new SparseArray<>(2);
        this.fragments = sparseArray;
        sparseArray.append(0, ResidentFragment.Companion.newInstance());
        sparseArray.append(1, VisitorFragment.Companion.newInstance());
    }

    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance rather than a new one; any position other than 0 or 1 yields
        // null.
        Fragment fragment = this.fragments.get(position);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return this.fragments.size();
    }
}
