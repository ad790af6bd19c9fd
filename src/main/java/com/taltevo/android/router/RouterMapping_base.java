package com.taltevo.android.router;

import android.content.Context;
import android.os.Bundle;

/**
 * The routes of the base module (app.TaltevoApp, @Module("base")): every @Router class and method
 * of the tree, each registered with the extras its annotation types (the rest are Strings). An
 * Activity or Fragment class is mapped by class; a static method (Context, Bundle) through a
 * MethodInvoker. Each part adds its routes in its section as its classes come into the build.
 */
public class RouterMapping_base extends BaseRouterMapping {

    RouterMapping_base() {
        super();
    }

    @Override
    public void map() {
        // F1-core-infra
        ExtraTypes extraTypes0 = new ExtraTypes();
        extraTypes0.setTransfer(null);
        Router.addMapping("internal/activity/fragmentlaunch", com.taltevo.android.base.FragmentLaunch.class, null, extraTypes0);

        // vm-park-property-card
        ExtraTypes parkTypes0 = new ExtraTypes();
        parkTypes0.setTransfer(null);
        parkTypes0.setLongExtra("namespaceId,communityId,parkingLotId,organizationId,familyId".split(","));
        parkTypes0.setByteExtra("invoiceTypeFlag".split(","));
        Router.addMapping("parking/card-recharge", com.taltevo.android.vendor.modual.park.activity.CardRechargeRouterActivity.class, null, parkTypes0);
        ExtraTypes parkTypes1 = new ExtraTypes();
        parkTypes1.setTransfer(null);
        parkTypes1.setLongExtra("orderId".split(","));
        Router.addMapping("parking/tempFeeStatus", com.taltevo.android.vendor.modual.park.activity.TempCardRechargeResultActivity.class, null, parkTypes1);
        Router.addMapping("parking/monthCardRechargeStatus", com.taltevo.android.vendor.modual.park.activity.CardRechargeResultActivity.class, null, parkTypes1);
        ExtraTypes parkTypes2 = new ExtraTypes();
        parkTypes2.setTransfer(null);
        parkTypes2.setLongExtra("appId,resourceTypeId".split(","));
        parkTypes2.setByteExtra("searchCarFlag".split(","));
        Router.addMapping("parking/query", com.taltevo.android.vendor.modual.park.activity.ParkMainActivity.class, null, parkTypes2);
        Router.addMapping("park-service/parking-recharge", com.taltevo.android.vendor.modual.park.activity.ParkMainActivity.class, null, parkTypes2);
        Router.addMapping("parking/index", com.taltevo.android.vendor.modual.park.activity.ParkMainActivity.class, null, parkTypes2);
        ExtraTypes parkTypes3 = new ExtraTypes();
        parkTypes3.setTransfer(null);
        parkTypes3.setIntExtra("namespaceId".split(","));
        parkTypes3.setLongExtra("taskId,ownerId".split(","));
        parkTypes3.setByteExtra("submitType".split(","));
        Router.addMapping("property-repair/costconfirm", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.vendor.modual.propertyrepair.CostConfirmFragment.actionActivity(context, extras);
            }
        }, parkTypes3);
        ExtraTypes parkTypes4 = new ExtraTypes();
        parkTypes4.setTransfer(null);
        Router.addMapping("property-repair/paysuccess", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.vendor.modual.propertyrepair.PaySuccessFragment.actionActivity(context, extras);
            }
        }, parkTypes4);
        ExtraTypes parkTypes5 = new ExtraTypes();
        parkTypes5.setTransfer(null);
        parkTypes5.setIntExtra("namespaceId".split(","));
        parkTypes5.setLongExtra("taskId,ownerId".split(","));
        Router.addMapping("property-repair/goodsinfo", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.vendor.modual.propertyrepair.GoodsInfoFragment.actionActivity(context, extras);
            }
        }, parkTypes5);
        ExtraTypes parkTypes6 = new ExtraTypes();
        parkTypes6.setTransfer(null);
        parkTypes6.setIntExtra("isFromNFC".split(","));
        parkTypes6.setBooleanExtra("backToMain".split(","));
        Router.addMapping("smart-card/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                com.taltevo.android.vendor.modual.card.SmartCardActivity.actionActivity(context, extras);
            }
        }, parkTypes6);
    }
}
