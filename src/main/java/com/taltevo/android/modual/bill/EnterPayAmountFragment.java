package com.taltevo.android.modual.bill;

import android.os.Bundle;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.pay.PaymentNotifyEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The enter pay amount fragment, as the event bus index names it: it listens for its events while it exists.
 */
public class EnterPayAmountFragment extends BaseFragment {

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
    public void onPaymentNotifyEvent(PaymentNotifyEvent event) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
