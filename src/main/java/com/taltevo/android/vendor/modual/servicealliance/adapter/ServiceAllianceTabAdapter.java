/*
 * Builds one child fragment per category up front and serves them to a pager by position, using
 * the category name as the page title. Each child gets a Bundle holding the parent id, the
 * category id, the shared type and a display mode. The display mode falls back to the LIST code
 * when the category has none. Each Bundle also turns pull-to-refresh off and passes on the
 * top-padding flag. Fragments and titles are stored under the same index, so getCount, getItem and
 * getPageTitle stay aligned.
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

public class ServiceAllianceTabAdapter extends FragmentPagerAdapter {
    private SparseArray<Fragment> fragments = new SparseArray<>();
    private SparseArray<String> titles = new SparseArray<>();

    public ServiceAllianceTabAdapter(FragmentManager fm, List<ServiceAllianceCategoryDTO> categories, long type,
                                     boolean isShowPaddingTop) {
        super(fm);

        for (int i = 0, size = categories.size(); i < size; i++) {
            ServiceAllianceCategoryDTO category = categories.get(i);

            Bundle bundle = new Bundle();
            bundle.putLong("key_parent_id", category.getParentId());
            bundle.putLong("key_category_id", category.getId());
            bundle.putLong("key_type", type);

            Byte displayMode = category.getDisplayMode();
            if (null == displayMode) {
                displayMode = ServiceAllianceCategoryDisplayMode.LIST.getCode();
            }
            bundle.putByte("key_display_mode", displayMode);

            // tab嵌套 不需要下拉
            bundle.putBoolean("key_is_enable_refresh", false);
            bundle.putBoolean("key_is_show_padding_top", isShowPaddingTop);

            fragments.append(i, ServiceAllianceTabChildFragment.newInstance(bundle));
            titles.append(i, category.getName());
        }
    }

    @Override
    public int getCount() {
        // The count comes from titles, which holds one entry per category just as fragments does,
        // so an empty category list gives zero pages.
        return titles.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

}
