/*
 * Builds one page fragment per QR key up front, handing each its index and the key serialized to
 * JSON, then serves those stored instances to a ViewPager2. The page count follows the fragment
 * map, so later changes to the key list do not change it.
 */
package com.taltevo.android.vendor.module.aclink.main.qrcode.adapter;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.taltevo.aclink.rest.aclink.DoorAccessQRKeyDTO;
import com.taltevo.android.vendor.module.aclink.main.qrcode.QRCodeGalleryItemFragment;
import com.taltevo.android.volley.vendor.tools.GsonHelper;

import java.util.ArrayList;

public final class QRCodeGalleryAdapter extends FragmentStateAdapter {

    private final ArrayList<DoorAccessQRKeyDTO> keys;
    /**
     * Keyed by position 0..n-1 in key-list order; the 4 is only an initial capacity.
     */
    private final SparseArray<QRCodeGalleryItemFragment> fragments;

    public QRCodeGalleryAdapter(Fragment fragment, ArrayList<DoorAccessQRKeyDTO> keys) {
        super(fragment);
        this.keys = keys;
        fragments = new SparseArray<>(4);
        int index = 0;
        for (DoorAccessQRKeyDTO doorAccessQRKeyDTO : keys) {
            fragments.append(
                    index,
                    QRCodeGalleryItemFragment.Companion.newInstance(index, GsonHelper.toJson(doorAccessQRKeyDTO))
            );
            index++;
        }
    }

    @Override
    public Fragment createFragment(int position) {
        // Returns the prebuilt instance, so position 2 yields the fragment for the third key.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    public final ArrayList<DoorAccessQRKeyDTO> getKeys() {
        return keys;
    }
}
