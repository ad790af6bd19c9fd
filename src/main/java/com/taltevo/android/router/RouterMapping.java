/*
 * Registers navigation routes with Router, pairing each path with a MethodInvoker that passes the
 * context and extras bundle to one Navigation method. Each mapping also takes an ExtraTypes that
 * names the extras to treat as int, long, boolean or byte values. Several paths share both one
 * ExtraTypes instance and one target, so they act as aliases of the same screen. Everything
 * happens inside map(), and every call there is an Router.addMapping call.
 */
package com.taltevo.android.router;

import android.content.Context;
import android.os.Bundle;

import com.taltevo.android.vendor.module.aclink.Navigation;

public class RouterMapping extends BaseRouterMapping {
    RouterMapping() {
        super();
    }


    @Override
    public void map() {
        // Shared by "access-control/main" and "access-control/index", so a change to these typed
        // extras affects both paths.
        ExtraTypes extraTypes = new ExtraTypes();
        extraTypes.setTransfer(null);
        // Splitting on "," gives one array entry per extra name. Both the long flag names
        // (isSupportQR...) and the short forms (qr, ca...) are listed, so either spelling is read
        // as an int.
        extraTypes.setIntExtra("isSupportQR,isSupportCard,isSupportCode,isSupportSmart,isSupportLongRange,isSupportFace,isSupportKeyShowing,isHighlight,qr,ca,co,sm,lr,sf,ks,hl,isFromNFC".split(","));
        extraTypes.setLongExtra("appId".split(","));
        // backToMain appears only in this set. The "old" routes below do not declare it.
        extraTypes.setBooleanExtra("backToMain".split(","));
        // The route path is the lookup key. The invoker forwards the extras bundle as is, so
        // typing comes only from the ExtraTypes passed as the last argument.
        Router.addMapping("access-control/main", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                Navigation.actionAccessControl(context, extras);
            }
        }, extraTypes);

        // Alias of "access-control/main": same target and same ExtraTypes instance.
        Router.addMapping("access-control/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                Navigation.actionAccessControl(context, extras);
            }
        }, extraTypes);

        // A separate set for the "old" screen. It declares fewer int flags, no short-form names
        // and no boolean extras, so extras missing from this list are not declared with a type for
        // these routes.
        ExtraTypes extraTypesOld = new ExtraTypes();
        extraTypesOld.setTransfer(null);
        extraTypesOld.setIntExtra("isSupportQR,isSupportSmart,isSupportLongRange,isSupportFace,isSupportKeyShowing,isHighlight".split(","));
        extraTypesOld.setLongExtra("appId".split(","));
        // The "/old" paths route to actionAccessControlOld instead of actionAccessControl.
        Router.addMapping("access-control/main/old", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                Navigation.actionAccessControlOld(context, extras);
            }
        }, extraTypesOld);

        Router.addMapping("access-control/index/old", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                Navigation.actionAccessControlOld(context, extras);
            }
        }, extraTypesOld);

        // No typed extras are declared. This instance is shared by the two bus routes below.
        ExtraTypes extraTypesParkbus = new ExtraTypes();
        extraTypesParkbus.setTransfer(null);
        Router.addMapping("access-control/parkbus", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                Navigation.actionParkBus(context, extras);
            }
        }, extraTypesParkbus);
        // A different path prefix reaches the same actionParkBus target as
        // "access-control/parkbus".
        Router.addMapping("community-bus/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                Navigation.actionParkBus(context, extras);
            }
        }, extraTypesParkbus);

        // From here most routes get their own ExtraTypes instance, even when no extras are
        // declared.
        ExtraTypes extraTypes2 = new ExtraTypes();
        extraTypes2.setTransfer(null);
        Router.addMapping("access-control2/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                Navigation.actionRemoteOpenDoor(context, extras);
            }
        }, extraTypes2);

        ExtraTypes extraTypes3 = new ExtraTypes();
        extraTypes3.setTransfer(null);
        Router.addMapping("face-recognition/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                Navigation.actionFacePhoto(context, extras);
            }
        }, extraTypes3);

        ExtraTypes extraTypes4 = new ExtraTypes();
        extraTypes4.setTransfer(null);
        Router.addMapping("face-recognition/home", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                Navigation.actionShotFacePhoto(context, extras);
            }
        }, extraTypes4);

        ExtraTypes extraTypes5 = new ExtraTypes();
        extraTypes5.setTransfer(null);
        Router.addMapping("access-control/test", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                Navigation.actionAccessControlTest(context, extras);
            }
        }, extraTypes5);

        ExtraTypes extraTypes6 = new ExtraTypes();
        extraTypes6.setTransfer(null);
        // Three ids are read as longs and ownerType as a byte.
        extraTypes6.setLongExtra("appId,moduleId,organizationId".split(","));
        extraTypes6.setByteExtra("ownerType".split(","));
        Router.addMapping("access-manage/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                Navigation.actionAccessManage(context, extras);
            }
        }, extraTypes6);

        // Same contents as extraTypes6 but a separate instance, so editing one does not change the
        // other route.
        ExtraTypes extraTypes7 = new ExtraTypes();
        extraTypes7.setTransfer(null);
        extraTypes7.setLongExtra("appId,moduleId,organizationId".split(","));
        extraTypes7.setByteExtra("ownerType".split(","));
        Router.addMapping("access-control3/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                Navigation.actionAccessMonitor(context, extras);
            }
        }, extraTypes7);

        ExtraTypes extraTypes8 = new ExtraTypes();
        extraTypes8.setTransfer(null);
        Router.addMapping("access-control/mykeys", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                Navigation.actionMyKeys(context, extras);
            }
        }, extraTypes8);

        // Alias of "access-control/mykeys": it reuses extraTypes8 and the same actionMyKeys
        // target.
        Router.addMapping("access-control1/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                Navigation.actionMyKeys(context, extras);
            }
        }, extraTypes8);

        ExtraTypes extraTypes9 = new ExtraTypes();
        extraTypes9.setTransfer(null);
        Router.addMapping("access-control/keys", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                Navigation.actionKeys(context, extras);
            }
        }, extraTypes9);

        ExtraTypes extraTypes10 = new ExtraTypes();
        extraTypes10.setTransfer(null);
        // Despite its different path prefix, this route opens actionAlarm.
        Router.addMapping("yaj-access-control/index", null, new MethodInvoker() {
            @Override
            public void invoke(Context context, Bundle extras) {
                Navigation.actionAlarm(context, extras);
            }
        }, extraTypes10);

    }
}
