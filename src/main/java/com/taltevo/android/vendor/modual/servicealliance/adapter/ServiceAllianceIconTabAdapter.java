/*
 * A pager adapter that builds one ServiceAllianceTabChildFragment per category up front, in list
 * order, and uses each category's name as the page title. Each fragment gets a Bundle holding the
 * category's parent id, its id, the shared type and a display mode. Pages are looked up by index
 * in two sparse arrays that both hold indexes 0 to size-1.
 */
package com.taltevo.android.vendor.modual.servicealliance.adapter;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.taltevo.android.vendor.modual.servicealliance.fragment.ServiceAllianceTabChildFragment;
import com.taltevo.rest.yellowPage.ServiceAllianceCategoryDTO;
import com.taltevo.rest.yellowPage.ServiceAllianceCategoryDisplayMode;

import java.util.List;

public class ServiceAllianceIconTabAdapter extends FragmentPagerAdapter {

    /**
     * These are keyed by page index and filled only in the constructor.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    private SparseArray<String> titles = new SparseArray<>();

    public ServiceAllianceIconTabAdapter(FragmentManager fm, List<ServiceAllianceCategoryDTO> list, long type) {
        super(fm);
        int size = list.size();
        ServiceAllianceCategoryDTO categoryDTO;
        Bundle args;
        for (int i = 0; i < size; i++) {
            categoryDTO = list.get(i);
            args = new Bundle();
            args.putLong("key_parent_id", categoryDTO.getParentId());
            args.putLong("key_category_id", categoryDTO.getId());
            args.putLong("key_type", type);
            // A missing display mode falls back to the code of
            // ServiceAllianceCategoryDisplayMode.LIST, so every fragment receives a byte value.
            Byte displayMode = categoryDTO.getDisplayMode();
            if (null == displayMode) {
                displayMode = ServiceAllianceCategoryDisplayMode.LIST.getCode();
            }
            args.putByte("key_display_mode", displayMode);
            fragments.append(i, ServiceAllianceTabChildFragment.newInstance(args));

            titles.append(i, categoryDTO.getName());
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // This equals the size of the constructor's list, since each index gets exactly one title
        // and one fragment.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
