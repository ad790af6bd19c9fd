/*
 * Pager adapter that creates one ActivitiesFragment for each activity category and stores them in
 * a SparseArray keyed 0 to n-1. Each page title is the category name. update removes the old
 * fragments from the given FragmentManager, rebuilds them from the new data, and calls
 * notifyDataSetChanged. Because getItemPosition always returns POSITION_NONE, the pager then drops
 * and recreates every page.
 */
package com.taltevo.android.vendor.main.adapter;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.taltevo.android.vendor.main.fragment.ActivitiesFragment;
import com.taltevo.rest.activity.ActivityCategoryDTO;
import com.taltevo.rest.common.ActivityActionData;

import java.util.ArrayList;
import java.util.List;

public class ActivitiesTabAdapter extends FragmentPagerAdapter {

    private ActivityActionData actionData;
    /**
     * The empty default keeps the count at 0 when null categories are passed.
     */
    private List<ActivityCategoryDTO> categories = new ArrayList();
    private SparseArray<ActivitiesFragment> fragments = new SparseArray<>();


    public ActivitiesTabAdapter(FragmentManager fm, ActivityActionData actionData, List<ActivityCategoryDTO> categories) {
        super(fm);
        this.actionData = actionData;

        if (categories != null){
            this.categories = categories;
        }

        // Keys run from 0 without gaps, so size() is the page count and get(position) finds the
        // page directly.
        int i = 0;
        for (ActivityCategoryDTO category : this.categories) {
            fragments.put(i, ActivitiesFragment.newInstance(this.actionData, category));
            i++;
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the fragment instance, so a rebuilt fragment gets a new id.
        // FragmentPagerAdapter then does not reuse the old fragment stored under the previous id.
        return fragments.get(position).hashCode();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        //生成page title
        return categories.get(position).getName();
    }

    public void onCurrentPageClick() {
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).onCurrentPageClick();
        }
    }

    public void update(FragmentManager fm, ActivityActionData actionData, List<ActivityCategoryDTO> categories) {
        // Old fragments are removed from the passed manager before the map is cleared.
        // commitAllowingStateLoss lets the commit run even after state has been saved.
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            try {
                ActivitiesFragment fragment = fragments.get(i);
                if (fragment != null) {
                    ft.remove(fragment);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        ft.commitAllowingStateLoss();

        fragments.clear();

        this.actionData = actionData;

        // With null categories the previous list is kept, so the same categories are rebuilt with
        // the new actionData.
        if (categories != null) {
            this.categories = categories;
        }

        int i = 0;
        for (ActivityCategoryDTO category : this.categories) {
            fragments.put(i, ActivitiesFragment.newInstance(this.actionData, category));
            i++;
        }

        notifyDataSetChanged();
    }


    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
