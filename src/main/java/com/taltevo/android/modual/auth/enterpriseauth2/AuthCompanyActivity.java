package com.taltevo.android.modual.auth.enterpriseauth2;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.modual.address.AuthFinishEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The company authentication screen of the address flow; it closes when the authentication has finished.
 */
public class AuthCompanyActivity extends BaseFragmentActivity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthFinishEvent(AuthFinishEvent event) {
        finish();
    }
}
