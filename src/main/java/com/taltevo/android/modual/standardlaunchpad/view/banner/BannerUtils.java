package com.taltevo.android.modual.standardlaunchpad.view.banner;

import android.content.Context;

import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.utils.Utils;
import com.taltevo.rest.banner.BannerDTO;

/**
 * Helpers of the launchpad banners.
 */
public class BannerUtils {

    /**
     * Opens what a clicked banner points to (its router, with its access control); a banner
     * without a router opens nothing.
     */
    public static void gotoBannerDetail(Context context, BannerDTO banner) {
        if (context == null || banner == null || Utils.isNullString(banner.getRouter())) {
            return;
        }
        ModuleDispatchingController.forward(context, banner.getAccessControlType(), banner.getRouter());
    }
}
