/*
 * Lets a page start a file download through the system download manager. Calls fail on a missing
 * url, a gone or finishing activity, or an unusable download manager. The manager wrapper is
 * created on first use and released in onRecycle.
 */
package com.taltevo.android.browser.jssdk;

import com.taltevo.android.browser.FeatureProxy;
import com.taltevo.android.browser.JsContext;
import com.taltevo.android.browser.JsInterface;
import com.taltevo.android.browser.RunOnType;
import com.taltevo.android.manager.FileDownloadManager;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.utils.Utils;

/**
 * Downloads a file for the page through the system download manager. arg {url, fileName}; fails
 * when the device has no usable download manager.
 */
public class FileApi extends ApiWrapper {

    /**
     * Created once and reused for later downloads of this API; destroyed in onRecycle.
     */
    private FileDownloadManager downloadManager;

    public FileApi(FeatureProxy proxy) {
        super(proxy);
    }

    @JsInterface(RunOnType.UI_THREAD)
    public void downloadFile(JsContext context) {
        String url = context.getArg().getString("url", null);
        if (Utils.isNullString(url) || getActivity() == null || getActivity().isFinishing()
                || !FileDownloadManager.hasDownloadManager(getActivity())
                || !FileDownloadManager.isDownloadManagerAvailable(getActivity())) {
            context.fail();
            return;
        }
        if (downloadManager == null) {
            downloadManager = new FileDownloadManager(getActivity());
        }
        // A missing fileName is passed as "".
        downloadManager.download(url, context.getArg().getString("fileName", ""));
        // Success means the download was handed over, not that the file arrived.
        context.success(new JSONObject());
    }

    @Override
    protected void onRecycle() {
        if (downloadManager != null) {
            downloadManager.onDestroy();
        }
        super.onRecycle();
    }
}
