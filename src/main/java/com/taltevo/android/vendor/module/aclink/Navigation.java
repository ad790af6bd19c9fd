/*
 * Each public method takes the context and the route's Bundle of extras, and starts one
 * door-access screen. Some methods first carry extras into shared state: the old access screen
 * caches an AccessCapability built from integer flags, and the manage and monitor routes write the
 * owner type into the "aclink" MMKV store before opening the scene chooser. Extras may be null
 * throughout, and each method falls back to a default for missing values. Several routes ignore
 * the extras entirely.
 */
package com.taltevo.android.vendor.module.aclink;

import android.content.Context;
import android.os.Bundle;

import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.vendor.module.aclink.admin.AclinkChooseSceneActivity;
import com.taltevo.android.vendor.module.aclink.admin.alarm.AlarmActivity;
import com.taltevo.android.vendor.module.aclink.admin.monitor.ModuleType;
import com.taltevo.android.vendor.module.aclink.develop.AclinkTestActivity;
import com.taltevo.android.vendor.module.aclink.main.common.model.AccessCapability;
import com.taltevo.android.vendor.module.aclink.main.common.util.CacheAccessControl;
import com.taltevo.android.vendor.module.aclink.main.face.FaceActivity;
import com.taltevo.android.vendor.module.aclink.main.face.ShotFaceActivity;
import com.taltevo.android.vendor.module.aclink.main.key.MyKeyActivity;
import com.taltevo.android.vendor.module.aclink.main.old.AccesscontrolActivity;
import com.taltevo.android.vendor.module.aclink.main.old.key.KeysActivity;
import com.taltevo.android.vendor.module.aclink.main.old.key.MyKeysActivity;
import com.taltevo.android.vendor.module.aclink.main.remote.RemoteFragment;
import com.taltevo.android.vendor.module.parkbus.ParkBusActivity;
import com.tencent.mmkv.MMKV;

/**
 * The actions that RouterMapping's door-access routes open: each starts its screen with the route's extras.
 */
public final class Navigation {
    /**
     * The private constructor keeps the class from being instantiated; it is only a holder of
     * static route actions.
     */
    private Navigation() {
    }

    /**
     * Returns null both when there are no extras and when the "displayName" key is missing.
     */
    private static String displayName(Bundle extras) {
        return extras == null ? null : extras.getString("displayName");
    }

    /**
     * The extras are ignored, and the key screen opens with no arguments.
     */
    public static void actionAccessControl(Context context, Bundle extras) {
        MyKeyActivity.Companion.actionActivity(context);
    }

    public static void actionAccessControlOld(Context context, Bundle extras) {
        // The route's flags are what AccesscontrolActivity reads back as its capability.
        if (extras != null) {
            AccessCapability capability = new AccessCapability();
            // getInt returns 0 for a missing key, so an absent flag reads as false. Only exactly 1
            // turns a flag on; for example, isSupportQR = 2 gives false.
            capability.setSupportSmart(extras.getInt("isSupportSmart") == 1);
            capability.setSupportQR(extras.getInt("isSupportQR") == 1);
            capability.setSupportFace(extras.getInt("isSupportFace") == 1);
            capability.setSupportLongRange(extras.getInt("isSupportLongRange") == 1);
            capability.setShowMyKey(extras.getInt("isSupportKeyShowing") == 1);
            capability.setHighlight(extras.getInt("isHighlight") == 1);
            // The capability is cached only when extras exist; with null extras nothing new is
            // written.
            CacheAccessControl.cacheAccessCapability(capability);
        }
        // The show type falls back to TYPE_SMART both when there are no extras and when
        // EXTRA_CUR_SHOW_TYPE is absent.
        AccesscontrolActivity.actionActivity(context, displayName(extras), AccesscontrolActivity.TYPE_ACTIVITY,
                extras == null ? AccesscontrolActivity.TYPE_SMART : extras.getInt(AccesscontrolActivity.EXTRA_CUR_SHOW_TYPE, AccesscontrolActivity.TYPE_SMART));
    }

    public static void actionParkBus(Context context, Bundle extras) {
        ParkBusActivity.actionActivity(context, displayName(extras));
    }

    public static void actionRemoteOpenDoor(Context context, Bundle extras) {
        // The route's Bundle, which may be null, is passed unchanged to RemoteFragment as its
        // arguments.
        FragmentLaunch.launch(context, RemoteFragment.class.getName(), extras);
    }

    public static void actionFacePhoto(Context context, Bundle extras) {
        // The community string is null when there are no extras or no "community" key.
        FaceActivity.actionActivity(context, extras == null ? null : extras.getString("community"));
    }

    public static void actionShotFacePhoto(Context context, Bundle extras) {
        ShotFaceActivity.actionActivity(context);
    }

    public static void actionAccessControlTest(Context context, Bundle extras) {
        // This uses a plain explicit intent, and none of the route's extras are passed on.
        context.startActivity(new android.content.Intent(context, AclinkTestActivity.class));
    }

    public static void actionAccessManage(Context context, Bundle extras) {
        // The manage and monitor routes differ only in the ModuleType passed to chooseScene, which
        // picks both the MMKV key and the "type" code.
        chooseScene(context, extras, ModuleType.MANAGE);
    }

    public static void actionAccessMonitor(Context context, Bundle extras) {
        chooseScene(context, extras, ModuleType.MONITOR);
    }

    /**
     * The route's ownerType (AclinkValueOwnerType: 1 the company, 0 the project chosen next) is kept where the
     * screens of the module read their owner: "ac_owner_type" for the admin screens, "monitor_owner_type" for the
     * monitor's. Without one, what is stored stays.
     */
    private static void chooseScene(Context context, Bundle extras, ModuleType type) {
        // containsKey is checked because getByte returns 0 for a missing key, and 0 is a real code
        // (the project). Without the check, a route with no ownerType would overwrite the stored
        // choice.
        if (extras != null && extras.containsKey("ownerType")) {
            // The value must be stored as a byte. A value of another type reads as 0 through
            // getByte and is widened to int before saving.
            MMKV.mmkvWithID("aclink").encode(type == ModuleType.MONITOR ? "monitor_owner_type" : "ac_owner_type",
                    (int) extras.getByte("ownerType"));
        }
        // The extras are copied so that adding "type" leaves the caller's Bundle untouched. With
        // null extras, the chooser gets a Bundle holding only "type".
        Bundle bundle = extras == null ? new Bundle() : new Bundle(extras);
        // The ModuleType code tells AclinkChooseSceneActivity whether it is opening the management
        // scenes or the monitoring scenes.
        bundle.putInt("type", type.getCode());
        AclinkChooseSceneActivity.actionActivity(context, bundle);
    }

    public static void actionMyKeys(Context context, Bundle extras) {
        // This always opens the all-keys list; the extras are not read.
        MyKeysActivity.actionActivity(context, MyKeysActivity.TYPE_ALL);
    }

    public static void actionKeys(Context context, Bundle extras) {
        KeysActivity.actionActivity(context);
    }

    public static void actionAlarm(Context context, Bundle extras) {
        AlarmActivity.actionActivity(context);
    }
}
