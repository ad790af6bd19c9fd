package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for Tencent X5 (com.tencent.tbs:tbssdk): the document reader view. The X5 reader core
 * is not on the device, so no file type can be opened: preOpen answers false and nothing is shown.
 */
public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private final ReaderCallback callback;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        this.callback = callback;
    }

    /**
     * Whether a document of that extension can be opened; never, without the reader core.
     */
    public boolean preOpen(String fileExtension, boolean download) {
        return false;
    }

    public void openFile(Bundle bundle) {
    }

    public void onStop() {
    }
}
