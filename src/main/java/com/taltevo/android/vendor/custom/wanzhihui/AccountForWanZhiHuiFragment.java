package com.taltevo.android.vendor.custom.wanzhihui;

import com.taltevo.android.user.UpdateUserCacheEvent;
import com.taltevo.android.vendor.main.fragment.AccountFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The account tab of this customer: the standard account page, refreshed when the user changes.
 */
public class AccountForWanZhiHuiFragment extends AccountFragment {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserCacheEvent(UpdateUserCacheEvent event) {
        onContentDirty(null);
    }
}
