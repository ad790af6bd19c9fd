/*
 * Backs a view pager with one page per launchpad app passed in. The constructor builds a
 * placeholder fragment for each app up front and keeps it in a sparse array keyed by list index.
 * Page titles are the app names at the same index.
 */
package com.taltevo.android.forum.adapter;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.taltevo.android.base.TodoFragment;
import com.taltevo.android.modual.standardlaunchpad.model.LaunchPadApp;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>兴趣圈页面</p>
 */
public class ForumIndexAdapter extends FragmentPagerAdapter {

    private List<LaunchPadApp> apps = new ArrayList<>();
    private SparseArray<Fragment> fragments;

    private int forumPosition;

    public ForumIndexAdapter(FragmentManager fm, List<LaunchPadApp> apps) {
        super(fm);
        fragments = new SparseArray<>();
        // A null list keeps the empty default list, which gives zero pages.
        if (apps != null) {
            this.apps = apps;
        }
        int position = 0;
        // Keys run from 0 to size−1, so getItem and getPageTitle line up on the same index.
        for (LaunchPadApp app : this.apps){
            fragments.put(position, TodoFragment.newInstance());
            position++;
        }
    }

    public int getForumPosition() {
        return forumPosition;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return apps.get(position).getName();
    }

    @Override
    public long getItemId(int position) {
        // The page id is the list index, so the id stays stable across rebinds and recreation.
        return position;
    }

    @Override
    public int getCount() {
        // The count is fixed when the adapter is built, even if the stored list changes later.
        return fragments.size();
    }
}
