package com.taltevo.android.vendor.module.aclink.main.face.status;

import android.view.View;

import com.taltevo.android.sdk.widget.MildClickListener;
import com.jeremyliao.liveeventbus.LiveEventBus;

public final class FaceDeleteSuccessFragment$onViewCreated$1 extends MildClickListener {
    FaceDeleteSuccessFragment$onViewCreated$1() {
    }

    @Override
    public void onMildClick(View v) {
        // Key "refresh" and value "update" are plain strings. Any listener must use exactly the
        // same spelling.
        LiveEventBus.get("refresh").post("update");
    }
}
