package com.taltevo.android.vendor.modual.resourcereservation.vipparking;

import android.content.Context;

import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.pay.PaymentNotifyEvent;
import com.taltevo.android.router.Route;
import com.taltevo.android.router.Router;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The detail of a VIP parking reservation order; the order itself is shown by the reservation
 * module's detail route.
 */
public class OrderDetailActivity extends BaseFragmentActivity {

    public static void actionActivity(Context context, Long rentalBillId) {
        Router.open(new Route.Builder(context)
                .path("zl://resource-reservation/detail")
                .withParam("orderId", rentalBillId)
                .build());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaymentNotifyEvent(PaymentNotifyEvent event) {
        // Nothing is shown here, so a payment leaves nothing to reload.
    }
}
