package com.taltevo.android.modual.standardlaunchpad.view.oppushview;

import android.content.Context;

import com.taltevo.android.dispatcher.moduledispatcher.ModuleDispatchingController;
import com.taltevo.android.utils.Utils;
import com.taltevo.rest.launchpadbase.OPPushCard;

/**
 * Helpers of the launchpad push cards.
 */
public class OPPushUtils {

    /**
     * Opens what a clicked card points to (its router, with the card's access control); a card
     * without a router opens nothing.
     */
    public static void itemRedirect(Context context, OPPushCard card) {
        if (context == null || card == null || Utils.isNullString(card.getRouter())) {
            return;
        }
        ModuleDispatchingController.forward(context, card.getAccessControlType(), card.getRouter());
    }
}
