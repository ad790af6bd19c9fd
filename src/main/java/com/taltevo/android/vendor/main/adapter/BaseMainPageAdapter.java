/*
 * Holds the pages of a main-screen pager in parallel sparse arrays keyed by page position: the
 * fragments, their tab items, and whether each page shows an action bar. Subclasses fill these
 * arrays, and the pager methods read only the fragment array, so the page count is the number of
 * stored fragments. The lookups by class, by instance or by a known fragment type look inside each
 * FragmentDelayer for its inner fragment, then return the first matching position or -1. destory
 * removes every stored fragment from the fragment manager in one transaction.
 */
package com.taltevo.android.vendor.main.adapter;

import android.content.Context;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentDelayer;
import com.taltevo.android.message.session.SessionFragment;
import com.taltevo.android.modual.workbench.fragment.WorkbenchFragment;

public abstract class BaseMainPageAdapter extends FragmentPagerAdapter {
    /**
     * Stays 0 here; subclasses set it, and it is only read back through getOffScreenPageLimit.
     */
    protected int offScreenPageLimit = 0;
    protected SparseArray<Fragment> fragments = new SparseArray<>();
    protected SparseArray<StandardMainPagerHelper.TabItem> tabItems = new SparseArray<>();
    //记录每个fragment是否显示actionbar
    protected SparseArray<Boolean> actionBarVisibility = new SparseArray<>();
    protected Context context;
    protected FragmentManager fragmentManager;
    protected boolean workbenchComboEnable = false;

    public BaseMainPageAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
        this.fragmentManager = fm;
    }

    /**
     * Looks fragments up by the keys 0 to size minus 1, so it expects keys to run from 0 without
     * gaps. Allowing state loss keeps the commit from throwing when it runs after the host's state
     * was saved.
     */
    public void destory() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            transaction.remove(fragments.get(i));
        }
        transaction.commitAllowingStateLoss();

    }

    public void setTabItems(SparseArray<StandardMainPagerHelper.TabItem> tabItems){
        this.tabItems = tabItems;
    }

    public boolean isShowActionBar(int position){
        return actionBarVisibility.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Returning POSITION_NONE makes the pager treat every page as changed on each
     * notifyDataSetChanged, so it rebuilds the pages instead of keeping them.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Returns null for a position out of range and for a fragment that is not a BaseFragment;
     * unlike the index lookups below, it does not look inside FragmentDelayer wrappers.
     */
    public BaseFragment getCurrentFragment(int position) {
        if (position >= 0 && position < fragments.size()) {
            Fragment fragment = fragments.get(position);
            if (fragment instanceof BaseFragment) {
                return (BaseFragment) fragment;
            }
        }
        return null;
    }

    public int getFragmentIndex(Class<?> clazz) {
        if (null != clazz) {
            Fragment fragment;
            int size = fragments.size();
            for (int i = 0; i < size; i++) {
                fragment = fragments.get(i);
                if (null != fragment) {
                    if (fragment instanceof FragmentDelayer) {
                        fragment = ((FragmentDelayer) fragment).getFragment();
                    }
                    if (null != fragment) {
                        // Matches when clazz is the page fragment's own class or a subclass of it,
                        // so passing a parent class of the page's fragment finds nothing.
                        if (fragment.getClass().isAssignableFrom(clazz)){
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }


    public int getFragmentIndex(Fragment fragment) {
        if (null != fragment) {
            Fragment item;
            int size = fragments.size();
            for (int i = 0; i < size; i++) {
                if (null != (item = fragments.get(i))) {
                    if (item instanceof FragmentDelayer) {
                        item = ((FragmentDelayer) item).getFragment();
                    }
                    // Compares by identity, so an equal but different instance is not found.
                    if (null != item && item == fragment) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public SparseArray<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * FragmentPagerAdapter builds each fragment's tag from this id, so a new fragment instance at
     * the same position gets a new tag and is not confused with the old one.
     */
    @Override
    public long getItemId(int position) {
        return fragments.get(position).hashCode();
    }

    public StandardMainPagerHelper.TabItem getTabItem(int position){
        return tabItems.get(position);
    }

    public SparseArray<StandardMainPagerHelper.TabItem> getTabItems(){
        // A null array set through setTabItems yields a fresh empty array here, which is not
        // stored.
        if(tabItems == null){
            return new SparseArray<>();
        }
        return tabItems;
    }

    public int getOffScreenPageLimit() {
        return offScreenPageLimit;
    }

    /**
     * Returns the first position whose fragment, or the fragment inside a FragmentDelayer, is a
     * SessionFragment, or -1 if there is none.
     */
    public int getSessionFragmentIndex() {
        Fragment fragment;
        final int count = fragments.size();
        for (int i = 0; i < count; i++) {
            fragment = fragments.get(i);
            if (null != fragment) {
                if (fragment instanceof FragmentDelayer) {
                    fragment = ((FragmentDelayer) fragment).getFragment();
                }
                if (fragment instanceof SessionFragment) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Same scan as getSessionFragmentIndex, looking for a WorkbenchFragment.
     */
    public int getWorkbenchFragmentIndex() {
        Fragment fragment;
        final int count = fragments.size();
        for (int i = 0; i < count; i++) {
            fragment = fragments.get(i);
            if (null != fragment) {
                if (fragment instanceof FragmentDelayer) {
                    fragment = ((FragmentDelayer) fragment).getFragment();
                }
                if (fragment instanceof WorkbenchFragment) {
                    return i;
                }
            }
        }
        return -1;
    }


    public boolean isWorkbenchComboEnable() {
        return workbenchComboEnable;
    }
}
