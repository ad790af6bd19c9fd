package com.taltevo.android.user.account;

import android.os.Bundle;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.modual.address.AuthFinishEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The sign up success fragment, as the event bus index names it: it listens for its events while it exists.
 */
public class SignUpSuccessFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthFinishEvent(AuthFinishEvent event) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
