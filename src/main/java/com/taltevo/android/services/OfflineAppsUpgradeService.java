/*
 * Keeps the offline web bundle for one realm up to date. onHandleWork takes the realm from the
 * intent and calls checkForUpgrade. That method reads the stored version JSON for the realm, asks
 * the server for a download URL, and parses the version from the URL's file name. If the realm's
 * directory is missing or the stored JSON differs, downloadAndExtract downloads the zip on an
 * async task, deletes the old cache, unzips it into the web directory, and records the new version
 * only after the unzip succeeds. The realm field is shared between these steps and is reset for
 * each work item.
 */
package com.taltevo.android.services;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.browser.cache.WebOfflineCache;
import com.taltevo.android.core.data.BasePreferences;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.rest.version.GetVersionUrlsRequest;
import com.taltevo.android.tools.StaticUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.RequestFuture;
import com.taltevo.android.volley.vendor.impl.GsonRequest;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.version.GetVersionUrlsRestResponse;
import com.taltevo.rest.version.VersionDTO;
import com.taltevo.rest.version.VersionRequestCommand;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Pattern;

public class OfflineAppsUpgradeService extends JobIntentServiceBase {
    public static final int JOB_ID = OfflineAppsUpgradeService.class.hashCode();
    private static final String TAG = OfflineAppsUpgradeService.class.getSimpleName();
    /**
     * Serves as both the preference key for the stored version and the directory name under the
     * web file dir. onHandleWork overwrites it on every run.
     */
    private String realm = "biz";

    private String getWebDirPath() {
        // The trailing slash lets the realm be appended directly, so the bundle path becomes "<web
        // dir>/biz".
        return FileManager.getWebFileDir(getBaseContext()).getAbsolutePath() + "/";
    }

    private void checkForUpgrade() {
        String json = BasePreferences.getString(getBaseContext(), realm, "");
        VersionDTO currentVersion = GsonHelper.fromJson(json, VersionDTO.class);
        // A null parse result means no usable stored version, so the request sends 0.0.0 instead.
        if (currentVersion == null) {
            currentVersion = new VersionDTO();
            currentVersion.setMajor(0);
            currentVersion.setMinor(0);
            currentVersion.setRevision(0);
        }

        VersionRequestCommand command = new VersionRequestCommand();
        command.setRealm(realm);
        command.setCurrentVersion(currentVersion);

        RequestFuture future = RequestFuture.newFuture();
        GetVersionUrlsRequest request = new GetVersionUrlsRequest(getBaseContext(), command);
        executeRequest(new GsonRequest<>(request, future, future));

        try {
            // Waits at most 15 seconds for the version reply.
            GetVersionUrlsRestResponse restResponse = (GetVersionUrlsRestResponse) future.get(15, TimeUnit.SECONDS);
            if (restResponse != null && restResponse.getResponse() != null) {
                final String url = restResponse.getResponse().getDownloadUrl();
                // Returns null when the URL is empty, and downloadAndExtract then returns without
                // doing anything.
                final VersionDTO versionDTO = parseVersionFromUrl(url);

                String webDirPath = getWebDirPath();
                File current = new File(webDirPath + realm);
                // The stored and new versions are compared as JSON strings, so any difference
                // triggers a download, not only a newer version. A missing directory forces a
                // download even when the versions match.
                if (!current.exists() || !(BasePreferences.getString(getBaseContext(), realm, "").equals(GsonHelper.toJson(versionDTO)))) {
                    // 不存在或者存在但不是最新的，则进行更新
                    downloadAndExtract(url, webDirPath, versionDTO);
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Each failure path stops the service after printing the error.
            stopSelf();
        } catch (ExecutionException e) {
            e.printStackTrace();
            stopSelf();
        } catch (TimeoutException e) {
            e.printStackTrace();
            stopSelf();
        }
    }

    public static void startService(Context c, String realm) {
        Intent intent = new Intent(EHAction.EH_LOCAL_ACTION_OFFLINE_APPS_UPGRADE);
        // Without a realm the intent carries no extra, and onHandleWork then returns without
        // checking.
        if (null != realm) {
            intent.putExtra("key_realm", realm);
        }
        intent.setPackage(StaticUtils.getPackageName());
        JobIntentService.enqueueWork(c, OfflineAppsUpgradeService.class, JOB_ID, intent);
    }


    public static void upgradeBiz(Context context) {
        if (context == null) {
            return;
        }
        // The realm comes from the "key_biz_realm" preference and falls back to "biz".
        String realm = BasePreferences.getString(context, "key_biz_realm", "biz");
        Intent intent = new Intent(EHAction.EH_LOCAL_ACTION_OFFLINE_APPS_UPGRADE);
        intent.putExtra("key_realm", realm);
        intent.setPackage(StaticUtils.getPackageName());
        JobIntentService.enqueueWork(context, OfflineAppsUpgradeService.class, JOB_ID, intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ELog.d(TAG, "onDestory");
    }


    @Override
    protected void onHandleWork(Intent intent) {
        // This must run before checkForUpgrade, which reads the field for both the preference key
        // and the directory name.
        realm = intent.getStringExtra("key_realm");
        if (Utils.isNullString(realm)) {
            return;
        }
        checkForUpgrade();
    }

    @SuppressLint("StaticFieldLeak")
    private void downloadAndExtract(final String url, final String targetDir, final VersionDTO versionDTO) {
        ELog.d(TAG, "download, url = " + url + ", targetDir = " + targetDir);
        if (Utils.isNullString(url)) {
            return;
        }
        if (versionDTO == null) {
            return;
        }

        // The local copy fixes the realm for this task, even if a later onHandleWork changes the
        // field while the download is still running.
        final String realm = this.realm;
        ThreadUtil.executeAsyncTask(new WeakAsyncTask<Object, Object, Object, Object>(getBaseContext()) {
            @Override
            protected Object doInBackground(Object host, Object... params) {
                File tempFile = null;
                try {
                    // The name keeps the last "/", so ".../biz-1-2-3.zip" gives "/biz-1-2-3.zip".
                    // A URL with no "/" makes substring(-1) throw StringIndexOutOfBoundsException,
                    // which the catch below handles.
                    tempFile = FileManager.getTempFile(getBaseContext(), url.substring(url.lastIndexOf("/")));
                    ELog.d(TAG, "tempFile = " + tempFile);
                    // 1、先下载，下载位置为一个zip文件
                    boolean downloadStatus = WebOfflineCache.download(FileManager.getTempFileDir(getBaseContext()).getAbsolutePath(), url);
                    if (downloadStatus) {
                        //下载成功, 先删除旧的文件
                        WebOfflineCache.deleteCache(tempFile, targetDir + realm);
                        // 2、unzip到指定的目录
                        boolean unZipStatus = WebOfflineCache.unZip(tempFile, targetDir);
                        // The version is saved only after a successful unzip, so a failed upgrade
                        // keeps the old version and the next check tries again.
                        if (unZipStatus) {
                            // 3、更新版本号
                            BasePreferences.saveString(getBaseContext(), realm, GsonHelper.toJson(versionDTO));
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } finally {
                    // The temp zip is deleted and the service stopped on every path, including
                    // failed downloads.
                    if (tempFile != null) {
                        tempFile.delete();
                        ELog.d(TAG, "delete tempFile = " + tempFile.getAbsolutePath());
                    }
                    stopSelf();
                }
                return null;
            }
        });
    }

    private VersionDTO parseVersionFromUrl(String url) {
        if (Utils.isNullString(url)) {
            return null;
        }

        // The file name runs from after the last "/" to before the last ".". For example
        // "biz-1-2-3.zip" gives "biz-1-2-3", splits into ["biz","1","2","3"], and yields major 1,
        // minor 2 and revision 3. With three or fewer parts the DTO is returned with no fields
        // set. A non-numeric part makes Integer.valueOf throw NumberFormatException.
        String filename = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
        Pattern pattern = Pattern.compile("-");
        String[] versionArr = pattern.split(filename);
        VersionDTO versionDTO = new VersionDTO();
        if (versionArr != null && versionArr.length > 3) {
            versionDTO.setMajor(Integer.valueOf(versionArr[1]));
            versionDTO.setMinor(Integer.valueOf(versionArr[2]));
            versionDTO.setRevision(Integer.valueOf(versionArr[3]));
        }
        return versionDTO;
    }
}
