package com.taltevo.android.vendor.custom.innoplus;

import com.taltevo.android.events.app.UserSystemInfoChangedEvent;
import com.taltevo.android.user.UpdateUserCacheEvent;
import com.taltevo.android.vendor.main.fragment.AccountFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The account tab of this customer: the standard account page, refreshed when the user changes.
 */
public class AccountForRuiAnFragment extends AccountFragment {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserCacheEvent(UpdateUserCacheEvent event) {
        onContentDirty(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserSystemInfoChanged(UserSystemInfoChangedEvent event) {
        onContentDirty(null);
    }
}
