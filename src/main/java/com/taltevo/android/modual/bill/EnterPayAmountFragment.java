package com.taltevo.android.modual.bill;

import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.pay.PaymentNotifyEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Where the user enters the amount of a bill payment; its screen closes once the payment is notified.
 */
public class EnterPayAmountFragment extends BaseFragment {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentNotifyEvent(PaymentNotifyEvent event) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
