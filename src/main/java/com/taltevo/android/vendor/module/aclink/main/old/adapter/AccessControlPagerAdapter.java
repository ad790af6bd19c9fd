/*
 * Supplies a view pager with four door-opening pages (scan code, Bluetooth, remote, face), kept in
 * a SparseArray keyed by position alongside a matching SparseArray of titles. The constructor
 * builds all four fragments and picks the QR display type from a base-config flag. instantiateItem
 * swaps in whatever fragment the FragmentManager actually returns and refreshes the Bluetooth and
 * long-range references, so the two getters hand out the attached instances.
 */
package com.taltevo.android.vendor.module.aclink.main.old.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.vendor.module.aclink.main.common.AclinkQrDisplayType;
import com.taltevo.android.vendor.module.aclink.main.old.BtAccessFragment;
import com.taltevo.android.vendor.module.aclink.main.old.FaceAccessFragment;
import com.taltevo.android.vendor.module.aclink.main.old.LongRangeAccessFragment;
import com.taltevo.android.vendor.module.aclink.main.old.QrAccessFragment;

public class AccessControlPagerAdapter extends FragmentPagerAdapter {

    private SparseArray<Fragment> fragments = new SparseArray<>();
    private LongRangeAccessFragment longRangeFragment;
    private BtAccessFragment btFragment;
    /**
     * Kept so the source type can be applied again to a Bluetooth fragment that the
     * FragmentManager hands back in place of the one built here.
     */
    private int sourceType;
    private SparseArray<String> titles = new SparseArray<>();

    public BtAccessFragment getBtAccessFragment() {
        return btFragment;
    }

    public AccessControlPagerAdapter(Context ctx, FragmentManager fm, int type, int doorAuthId) {
        super(fm);

        sourceType = type;
        btFragment = BtAccessFragment.newInstance();
        btFragment.setSourceType(type);


        QrAccessFragment qrFragment = null;
        // The config flag selects only the QR display type; doorAuthId is passed in either case.
        if(TaltevoApp.getBaseConfig().isAclinkLingling()){
            qrFragment = QrAccessFragment.newInstance(AclinkQrDisplayType.QR_DISPLAY_LINGLING, doorAuthId);
        }else{
            qrFragment = QrAccessFragment.newInstance(AclinkQrDisplayType.QR_DISPLAY_ZUOLIN, doorAuthId);
        }

        longRangeFragment = LongRangeAccessFragment.newInstance();
        fragments.append(0, qrFragment);
        fragments.append(1, btFragment);
        fragments.append(2, longRangeFragment);
        fragments.append(3, FaceAccessFragment.newInstance());

        titles.append(0, "扫码开门");
        titles.append(1, "蓝牙开门");
        titles.append(2, "远程开门");
        titles.append(3, "人脸开门");
    }

    @Override
    public int getCount() {
        // The count comes from the titles, four entries, so titles and fragments must keep the
        // same keys 0 to 3.
        return titles.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the fragment cached for this position rather than building a new one.
        return fragments.get(position);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass may return a fragment already held by the FragmentManager instead of the
        // one from getItem; storing it keeps the cache and typed fields pointing at the fragment
        // that is shown.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        if (fragment instanceof BtAccessFragment) {
            btFragment = (BtAccessFragment) fragment;
            // The returned instance may not be the object the constructor configured, so the
            // source type is set again.
            btFragment.setSourceType(sourceType);
        } else if (fragment instanceof LongRangeAccessFragment) {
            longRangeFragment = (LongRangeAccessFragment) fragment;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public LongRangeAccessFragment getLongrangeFragment() {
        return longRangeFragment;
    }
}
