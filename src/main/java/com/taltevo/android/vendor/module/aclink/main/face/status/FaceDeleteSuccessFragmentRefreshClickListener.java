/*
 * Stateless click handler that posts the string "update" on the LiveEventBus channel "refresh";
 * its constructor is package-private, so only this package creates it.
 */
package com.taltevo.android.vendor.module.aclink.main.face.status;

import android.view.View;

import com.taltevo.android.sdk.widget.MildClickListener;
import com.jeremyliao.liveeventbus.LiveEventBus;

public final class FaceDeleteSuccessFragmentRefreshClickListener extends MildClickListener {
    FaceDeleteSuccessFragmentRefreshClickListener() {
    }

    @Override
    public void onMildClick(View v) {
        LiveEventBus.get("refresh").post("update");
    }
}
