/*
 * Fetches the launch-ad config from the server and, when it is new, downloads its zip and unpacks
 * it into Ads.getTargetDir before saving the config with Ads.saveAds. preload starts the service
 * by intent action, and onHandleIntent runs fetchLaunchAd, which blocks on the request and then
 * hands the download to a background task. The config is saved only after a successful unzip, so
 * the stored JSON describes files already in the directory.
 */
package com.taltevo.android.ads;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taltevo.android.ads.rest.GetLaunchAdRequest;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.browser.cache.WebOfflineCache;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.launchad.GetLaunchadRestResponse;
import com.taltevo.rest.launchad.LaunchAdDTO;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AdsPreloadService extends IntentService {

    private static final String logTag = AdsPreloadService.class.getSimpleName();

    public AdsPreloadService(){
        super(AdsPreloadService.class.getSimpleName());
    }

    public AdsPreloadService(String name) {
        super(name);
    }

    private void fetchLaunchAd() {
        // The future serves as both listener and error listener, so get below returns the parsed
        // response or throws ExecutionException on a request error.
        RequestFuture<GetLaunchadRestResponse> future = RequestFuture.newFuture();

        GetLaunchAdRequest request = new GetLaunchAdRequest(getBaseContext());
        RestRequestManager.addRequest(new GsonRequest<>(request, future, future), getBaseContext());

        try {
            // Blocks the worker thread for up to 10 seconds. A timeout, an interrupt or a request
            // error is printed, and the run ends with nothing changed.
            GetLaunchadRestResponse response = future.get(10, TimeUnit.SECONDS);
            if (response == null || response.getResponse() == null){
                return;
            }

            LaunchAdDTO dto = response.getResponse();

            String targetDir = Ads.getTargetDir(getBaseContext());
            File file = new File(targetDir);
            // Downloads when the directory is missing or when the stored JSON differs from the new
            // config serialized the same way. An identical config with its directory present is
            // skipped, so repeated launches don't fetch the zip again.
            if (!file.exists() || !Ads.getJson().equals(GsonHelper.toJson(dto))){
                downloadAds(dto.getContentUrl(), targetDir, dto);
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
    }

    @Router(value = "internal/ads/preload")
    public static void preload(Context context, Bundle bundle){
        if (null == context) {
            return;
        }
        // The action is built from the application id, and the intent is limited to the package
        // from StaticUtils.getPackageName.
        Intent intent = new Intent(TaltevoApp.getBaseConfig().getApplicationId()+".service.adsPreload");
        intent.setPackage(StaticUtils.getPackageName());
        context.startService(intent);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // IntentService calls this on its worker thread, one intent at a time.
        fetchLaunchAd();
    }

    private void downloadAds(final String url, final String targetDir, final LaunchAdDTO dto) {
        ELog.d(logTag, "download, url = " + url + ", targetDir = " + targetDir);
        // A missing URL or config leaves the old files and stored JSON untouched.
        if (Utils.isNullString(url)){
            return;
        }

        if (dto == null){
            return;
        }

        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(this.getBaseContext()) {
            @Override
            protected Object doInBackground(Object ref, Object... params) {
                File tempFile = null;
                try {
                    // The temp file is named after the URL's last segment, including its leading
                    // "/". A URL without "/" makes substring(-1) throw
                    // StringIndexOutOfBoundsException, which the IndexOutOfBoundsException catch
                    // below handles.
                    tempFile = FileManager.getTempFile(AdsPreloadService.this.getBaseContext(), url.substring(url.lastIndexOf("/")));

                    ELog.d(logTag, "tempFile = "+tempFile);
                    // Old files are cleared only after the download succeeds and before unzipping,
                    // so a failed download keeps the previous ad's files.
                    if (WebOfflineCache.download(FileManager.getTempFileDir(AdsPreloadService.this.getBaseContext()).getAbsolutePath(), url)){
                        // unzip
                        WebOfflineCache.deleteCache(tempFile, targetDir);
                        clearDirectory(targetDir);
                        if (WebOfflineCache.unZip(tempFile, targetDir)){
                            Ads.saveAds(dto);
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } finally {
                    // The downloaded zip is deleted whether or not unzipping worked.
                    if (tempFile != null){
                        tempFile.delete();
                        ELog.d(logTag, "delete tempFile = "+tempFile.getAbsolutePath());
                    }
                }
                return null;
            }
        });

    }

    /** clear directory */
    private void clearDirectory(String targetDir) {
        // Deletes everything inside targetDir depth first but keeps targetDir itself. A
        // subdirectory is emptied before its own delete because File.delete removes only empty
        // directories.
        if (Utils.isNullString(targetDir)){
            return;
        }

        File file = new File(targetDir);
        if (file.exists() && file.isDirectory()) {
            String[] list = file.list();
            if (list != null && list.length > 0) {
                for (String child : list) {
                    File tmpFile = new File(targetDir + "/" + child);
                    ELog.d(logTag, "tmpFile = " + tmpFile);
                    if (tmpFile.isDirectory()) {
                        clearDirectory(tmpFile.getAbsolutePath());
                    }
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                }
            }
        }
    }

}
