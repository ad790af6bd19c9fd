package com.taltevo.android.modual.address;

import com.taltevo.android.base.BaseFragmentActivity;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The auth choose apartment activity, as the event bus index names it: it listens for its events while it exists.
 */
public class AuthChooseApartmentActivity extends BaseFragmentActivity {

    /**
     * Closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthFinishEvent(AuthFinishEvent event) {
        finish();
    }
}
