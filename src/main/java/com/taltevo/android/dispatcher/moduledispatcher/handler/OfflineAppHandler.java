/*
 * Opens an offline web app by redirecting to its entry address. When the URI names a realm, it
 * also asks the server in the background for a newer package of that app's files. handle builds
 * the address from url or entryUrl plus the remaining query parameters and hands it to
 * UrlHandler.redirect. The version request and its callbacks run separately, so the redirect does
 * not wait for a download. The realm field set in handle is read later by onRestComplete and the
 * download task, so handle must run first. Packages go under the web file directory, and each
 * one's version is saved in BasePreferences keyed by realm.
 */
package com.taltevo.android.dispatcher.moduledispatcher.handler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import com.taltevo.android.browser.cache.WebOfflineCache;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.data.BasePreferences;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.rest.version.GetVersionUrlsRequest;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.utils.UrlUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.impl.RestRequestManager;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.version.GetVersionUrlsRestResponse;
import com.taltevo.rest.version.VersionDTO;
import com.taltevo.rest.version.VersionRequestCommand;

import java.io.File;
import java.io.IOException;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang.ArrayUtils;

public class OfflineAppHandler extends BaseHandler implements RestCallback {
    private static final String TAG = "OfflineAppHandler";

    /**
     * Set by handle. onRestComplete and the download task later use it as the preference key and
     * as the subdirectory name under the web file directory.
     */
    private String realm;
    private String url;

    public OfflineAppHandler(Context context, String mUri, String params) {
        super(context, mUri, params);
    }

    @Override
    public boolean handle() {
        Uri uri = Uri.parse(uriString);
        url = uri.getQueryParameter("url");
        if (Utils.isNullString(url)) {
            url = uri.getQueryParameter("entryUrl");
        }
        if (!Utils.isNullString(url)) {

            // This local set shadows the params field, which is why the field is written through
            // this.
            Set<String> params = uri.getQueryParameterNames();
            if (params != null) {
                for (String key : params) {
                    if (key.equals("url")
                            || key.equals("entryUrl")
                            || key.equals("clientHandlerType")
                            || key.equals("displayName")) {
                        continue;
                    }
                    // Every other query parameter is copied onto the address. getQueryParameter
                    // returns a decoded value, so Uri.encode re-encodes it; for example, q=a b
                    // becomes q=a%20b.
                    this.params += (Utils.isNullString(this.params) ? "" : "&") + key + "=" + Uri.encode(uri.getQueryParameter(key));
                }
            }
            if (!Utils.isNullString(this.params)) {
                url = UrlUtils.appendParameters(url, this.params);
            }
        }

        realm = uri.getQueryParameter("realm");
        // The update check is asynchronous and affects neither the redirect below nor the return
        // value.
        if (!Utils.isNullString(realm)) {
            requestVersionUrls();

        }

        if (!Utils.isNullString(url)) {
            String displayName = uri.getQueryParameter("displayName");
            UrlHandler.redirect(context, url, displayName);
            return true;
        }

        return false;
    }


    private String getWebFileDirPath() {
        return FileManager.getWebFileDir(context).getAbsolutePath() + "/";
    }

    /**
     * Both paths are made canonical so that '..' and symbolic links are resolved before comparing.
     * The target must lie strictly below the base, so a realm of "../x", a name that resolves to
     * the base itself, or an IOException all give false.
     */
    private boolean isInsideDir(String dir, String name) {
        if (Utils.isNullString(name)) {
            return false;
        }
        try {
            File base = new File(dir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void requestVersionUrls() {
        // The last installed version is stored as JSON under the realm key. When nothing is stored
        // or the JSON yields null, the request reports version 0.0.0.
        String versionJson = BasePreferences.getString(context, realm, "");
        VersionDTO currentVersion = GsonHelper.fromJson(versionJson, VersionDTO.class);
        if (currentVersion == null) {
            currentVersion = new VersionDTO();
            currentVersion.setMajor(0);
            currentVersion.setMinor(0);
            currentVersion.setRevision(0);
        }

        VersionRequestCommand cmd = new VersionRequestCommand();
        cmd.setRealm(realm);
        cmd.setCurrentVersion(currentVersion);
        GetVersionUrlsRequest getVersionUrlsRequest = new GetVersionUrlsRequest(context, cmd);
        getVersionUrlsRequest.setRestCallback(this);

        // With no connection the request is not queued, and no update happens until a later call.
        if (NetHelper.isNetworkConnected(context.getApplicationContext())) {
            RestRequestManager.addRequest(getVersionUrlsRequest.call(), TAG);
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return true;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase restResponseBase) {
        if (restResponseBase == null) {
            return true;
        }
        GetVersionUrlsRestResponse response = (GetVersionUrlsRestResponse) restResponseBase;
        String downloadUrl = response.getResponse().getDownloadUrl();
        VersionDTO version = parseVersionFromUrl(downloadUrl);

        // The realm becomes a directory name below, so a realm that would resolve outside the web
        // file directory ends the update here.
        String targetDir = getWebFileDirPath();
        if (!isInsideDir(targetDir, realm)) {
            return true;
        }
        File file = new File(targetDir + realm);
        // A package is fetched when the realm directory is missing, or when the stored version
        // JSON differs from the version parsed from the download URL. An equal version keeps the
        // installed files.
        if (!file.exists()) {
            downloadAndUnzip(downloadUrl, targetDir, version);
        } else {
            String versionJson = BasePreferences.getString(context, realm, "");
            String json = GsonHelper.toJson(version);
            if (!versionJson.equals(json)) {
                downloadAndUnzip(downloadUrl, targetDir, version);
            }
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }

    @SuppressLint("StaticFieldLeak")
    private void downloadAndUnzip(final String url, final String targetDir, final VersionDTO version) {
        ELog.d(TAG, "download, url = " + url + ", targetDir = " + targetDir);

        if (Utils.isNullString(url)) {
            return;
        }

        if (version == null) {
            return;
        }

        WeakAsyncTask<Object, Object, Object, Object> task = new WeakAsyncTask<Object, Object, Object, Object>(ModuleApplication.getContext()) {
            @Override
            protected Object doInBackground(Object target, Object... objs) {
                File tempFile = null;
                try {
                    // The name keeps its leading '/'. A URL with no '/' makes substring throw, and
                    // the catch below handles that.
                    String fileName = url.substring(url.lastIndexOf("/"));
                    tempFile = FileManager.getTempFile(ModuleApplication.getContext(), fileName);
                    ELog.d(TAG, "tempFile = " + tempFile);
                    if (WebOfflineCache.download(FileManager.getTempFileDir(ModuleApplication.getContext()).getAbsolutePath(), url)) {
                        WebOfflineCache.deleteCache(tempFile, targetDir + realm);
                        boolean success = WebOfflineCache.unZip(tempFile, targetDir);
                        if (success) {
                            // The version is saved only after a successful unzip. A failed
                            // download or extraction leaves the old version stored, so the next
                            // onRestComplete sees a difference and fetches again.
                            BasePreferences.saveString(ModuleApplication.getContext(), realm, GsonHelper.toJson(version));
                        }
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                } finally {
                    if (tempFile != null) {
                        tempFile.delete();
                        ELog.d(TAG, "delete tempFile = " + tempFile.getAbsolutePath());
                    }
                }
                return null;
            }
        };
        ThreadUtil.executeAsyncTask(task);
    }

    /**
     * Reads major, minor and revision from the dash-separated parts
     * (after the first) of the file name in the given URL.
     */
    private VersionDTO parseVersionFromUrl(String url) {
        if (Utils.isNullString(url)) {
            return null;
        }

        // For example, ".../app-1-2-3.zip" gives the file name "app-1-2-3", the parts [app, 1, 2,
        // 3] and version 1.2.3. With fewer than four parts, the new VersionDTO is returned with no
        // fields set.
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
        final String reg = "-";
        Pattern p = Pattern.compile(reg);
        String[] ss = p.split(fileName);

        VersionDTO version = new VersionDTO();
        if (ArrayUtils.isNotEmpty(ss) && ss.length > 3) {
            version.setMajor(Integer.parseInt(ss[1]));
            version.setMinor(Integer.parseInt(ss[2]));
            version.setRevision(Integer.parseInt(ss[3]));
        }
        return version;
    }
}
