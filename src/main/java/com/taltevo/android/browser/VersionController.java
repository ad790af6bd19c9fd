package com.taltevo.android.browser;

import android.content.Context;
import android.preference.PreferenceManager;

import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.browser.utils.Utiles;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.support.json.JSONArray;
import com.taltevo.android.support.json.JSONException;
import com.taltevo.android.support.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 管理web资源包的版本，下载或复制资源文件到本地缓存目录
 */
public class VersionController {

    private static final String LOG_TAG = "VersionController";

    public static interface Listener {

        // active task changed, loading: if there exist one or more active task
        void onChanged(boolean loading);
    }

    private static VersionController instance;

    /**
     * Blocks a second submit in checkVersion until checkListener clears it.
     */
    private boolean checking;
    /**
     * Raised and lowered by MyThread; listeners receive whether it is above zero.
     */
    private int activeTaskCount;
    private float currentVersion;
    /**
     * Absolute path of the "webversion" folder in the external cache; initCacheDir sets it again
     * each time it runs.
     */
    private String webDir;

    private Context context;
    private ThreadPool threadPool;
    private ArrayList<Listener> listeners = new ArrayList<Listener>();

    private VersionController(Context context) {
        this.context = context;
        this.threadPool = TaltevoApp.getThreadPool();
        currentVersion = PreferenceManager.getDefaultSharedPreferences(context)
                .getFloat("WebVersion", 1.1f);
        initCacheDir();
    }

    /**
     * The context passed on the first call is the one kept for the life of the instance.
     */
    public static synchronized VersionController get(Context context) {
        if (instance == null) {
            instance = new VersionController(context);
        }

        return instance;
    }

    public void addListener(Listener l) {
        synchronized (listeners) {
            // Adding the same listener twice keeps one entry.
            if (!listeners.contains(l)) {
                listeners.add(l);
            }
        }
    }

    public void removeListener(Listener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    /**
     * Does nothing in debug builds or while a check is already submitted.
     */
    public void checkVersion() {
        if (MyWebView.IS_DEBUG) {
            return;
        }
        if (checking) {
            return;
        }

        checking = true;
        threadPool.submit(checkJob, checkListener);
    }

    public VersionController clearHistoryVersion() {
        // If the web directory cannot be listed, the method returns at once, and neither metadata
        // files nor PathManager rows are cleared.
        if (new File(webDir).listFiles() == null) {
            return this;
        }
        // Directory names use the float's string form, so version 1.1 keeps "version1.1" and every
        // other entry in webDir is removed.
        String currentVersionName = "version" + currentVersion;
        File[] versionDirs = new File(webDir).listFiles();
        if (versionDirs != null) {
            for (File file : versionDirs) {
                if (!file.getName().equals(currentVersionName)) {
                    Utiles.clearFile(file);
                }
            }
        }

        // Removes the per-version metadata files in the app files directory, keeping only the
        // current one.
        File[] files = context.getFilesDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && file.getName().startsWith("version")
                        && !file.getName().equals(currentVersionName)) {
                    file.delete();
                }
            }
        }

        PathManager.clearWebHistoryVersion(context);
        return this;
    }

    public String getCurrentPath() {
        if (MyWebView.IS_DEBUG) {
            return "file://" + webDir + "/version1/release";
        } else {
            return "file://" + webDir + "/version" + currentVersion + "/release";
        }
    }

    public float getCurrentVersion() {
        return currentVersion;
    }

    /**
     * 当前路径是否为本地包
     *
     * @return
     */
    public boolean isLocally() {
        return getCurrentPath().startsWith("file://");
    }

    private ThreadPool.Job<Void> checkJob = new ThreadPool.Job<Void>() {

        @Override
        public Void run(ThreadPool.JobContext jc) {
            initCacheDir();

            float currentWebVersion = PreferenceManager.getDefaultSharedPreferences(context).getFloat("WebVersion", 0);
            JSONObject params = new JSONObject();
            params.put("version", currentWebVersion);

            return null;
        }
    };

    private FutureListener<Void> checkListener = new FutureListener<Void>() {

        @Override
        public void onFutureDone(Future<Void> t) {
            checking = false;
            notifyListeners();
        }
    };

    private class RemoteInfo {
        float version;
        int minVersion;
        int diffVersion;
        boolean noHistory;
        String mainDir;
        HashMap<String, FileInfo> releaseFiles;
        HashMap<String, FileInfo> templateFiles;
        JSONArray namespaceConfig;

        public RemoteInfo(JSONObject json) throws JSONException {
            // Missing numbers default to 0, so absent diffVersion and minVersion still pass
            // MyThread's diffVersion >= minVersion test unless nohistory is true.
            diffVersion = json.getInt("diffVersion", 0);
            version = (float) json.getDouble("version", 0);
            minVersion = json.getInt("minVersion", 0);
            noHistory = json.getBoolean("nohistory", false);
            mainDir = json.getString("mainDir", "");

            // Every FileInfo gets mainDir plus "template" or "release" as its subDir, which
            // downloadFile joins into mainDir/subDir/path. Entries are keyed by path, so a later
            // duplicate replaces an earlier one.
            templateFiles = parseFileInfos(mainDir, "template", json.getJSONArraySecurity("template"));
            releaseFiles = parseFileInfos(mainDir, "release", json.getJSONArraySecurity("release"));
            namespaceConfig = json.getJSONArraySecurity("namespaceConfig");
        }

        private HashMap<String, FileInfo> parseFileInfos(String mainDir, String subDir, JSONArray jArray)
                throws JSONException {
            HashMap<String, FileInfo> fileInfoMap = new HashMap<String, FileInfo>();
            int len = jArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jObj = jArray.getJSONObject(i);
                FileInfo fi = new FileInfo(mainDir, subDir, jObj);
                fileInfoMap.put(fi.path, fi);
            }
            return fileInfoMap;
        }
    }

    private NativeInfo readNativeInfo(float version) {
        // An int diffVersion is widened to float here, so diffVersion 3 reads the file
        // "version3.0". A missing file gives an empty NativeInfo with version -1.
        File versionFile = new File(context.getFilesDir(), "version" + version);
        String json = Utiles.readFile(versionFile);
        return json == null ? new NativeInfo() : new NativeInfo(json);
    }

    public void notifyNewVersion(NativeInfo nativeInfo) {
        try {
            File versionFile = new File(context.getFilesDir(), "version" + nativeInfo.version);
            // The metadata is written to the files directory and copied to webDir/config. The
            // version switches and is saved to preferences only when writeOut returns non-null.
            if (Utiles.writeOut(versionFile, nativeInfo.toJson().toString()) != null) {
                Utiles.copyFile(versionFile, new File(webDir, "config/version" + nativeInfo.version));
                currentVersion = nativeInfo.version;
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putFloat("WebVersion", currentVersion).apply();
                ELog.i(LOG_TAG, "notifyNewVersion currentVersion is " + currentVersion);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean downloadFile(File versionDir, FileInfo fileInfo) {
        boolean downloadSuccess = false;
        HttpClient client = new DefaultHttpClient();
        try {
            // The download URL is mainDir/subDir/path, and the target is versionDir/subDir/path.
            String path = fileInfo.mainDir + "/" + fileInfo.subDir + "/" + fileInfo.path;
            File destFile = new File(versionDir, fileInfo.subDir + "/" + fileInfo.path);
            // A path that resolves outside versionDir, such as one starting with "../", is refused
            // before any request is made.
            if (!isInsideDir(versionDir, destFile)) {
                ELog.w(LOG_TAG, "downloadFile " + path + " *** " + "失败");
                return false;
            }
            HttpResponse response = client.execute(new HttpGet(path));
            // Only a 200 response is written to disk; any other status, or an exception, returns
            // false.
            if (200 == response.getStatusLine().getStatusCode()) {
                InputStream inputStream = response.getEntity().getContent();

                ELog.d(LOG_TAG, "downloadFile " + path + "****" + destFile.getAbsolutePath());
                boolean success = Utiles.writeToFile(destFile, inputStream);

                if (success) {
                    // The new modification time is stored in the FileInfo, so it is saved with the
                    // version metadata.
                    fileInfo.lastModified = destFile.lastModified();
                }
                ELog.i(LOG_TAG, "downloadFile " + path + " *** " + (success ? "成功" : "失败"));

                inputStream.close();

                downloadSuccess = success;
            } else {
                ELog.i(LOG_TAG, "downloadFile " + path + " *** " + "失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Each call creates its own client and shuts its connections down whatever the
            // outcome.
            client.getConnectionManager().shutdown();
        }

        return downloadSuccess;
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        // Comparing canonical paths with a trailing separator means "/a/version10/f" is not
        // counted as inside "/a/version1". IOException comes from resolving the canonical path.
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    private class NativeInfo {
        float version;
        HashMap<String, FileInfo> templateFiles;
        HashMap<String, FileInfo> releaseFiles;

        public NativeInfo() {
            version = -1;
            templateFiles = new HashMap<String, FileInfo>();
            releaseFiles = new HashMap<String, FileInfo>();
        }

        public NativeInfo(String json) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                version = jsonObject.getInt("version");
                templateFiles = parseFileInfos(jsonObject.getJSONArraySecurity("template"));
                releaseFiles = parseFileInfos(jsonObject.getJSONArraySecurity("release"));
            } catch (JSONException e) {
                e.printStackTrace();
                version = -1;
                templateFiles = new HashMap<String, FileInfo>();
                releaseFiles = new HashMap<String, FileInfo>();
            }
        }

        private HashMap<String, FileInfo> parseFileInfos(JSONArray jArray) throws JSONException {
            HashMap<String, FileInfo> fileInfoMap = new HashMap<String, FileInfo>();
            int len = jArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject jObj = jArray.getJSONObject(i);
                // Stored entries carry their own mainDir and subDir, read by the one-argument
                // FileInfo constructor.
                FileInfo fi = new FileInfo(jObj);
                fileInfoMap.put(fi.path, fi);
            }
            return fileInfoMap;
        }

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("version", this.version);
            JSONArray array = new JSONArray();
            // Lists are written in HashMap iteration order; parseFileInfos keys them by path
            // again, so order does not matter on reload.
            for (FileInfo fileInfo : templateFiles.values()) {
                array.put(fileInfo.toJson());
            }
            JSONArray array1 = new JSONArray();
            for (FileInfo fileInfo : releaseFiles.values()) {
                array1.put(fileInfo.toJson());
            }
            json.put("template", array);
            json.put("release", array1);

            return json;
        }
    }

    private class FileInfo {
        String mainDir;
        String subDir;
        int state;
        String md5;
        String path;
        long lastModified;

        public FileInfo(String mainDir, String subDir, JSONObject jObj) throws JSONException {
            this.mainDir = mainDir;
            this.subDir = subDir;
            // Defaults: state 4, empty md5 and path. Every entry without a path maps to the key
            // "", so only the last one survives in a map.
            state = jObj.getInt("state", 4);
            md5 = jObj.getString("md5", "");
            path = jObj.getString("path", "");
            lastModified = jObj.getLong("lastModified", 0);
        }

        public FileInfo(JSONObject jObj) throws JSONException {
            this(jObj.getString("mainDir", ""), jObj.getString("subDir", ""), jObj);
        }

        public JSONObject toJson() throws JSONException {
            JSONObject jo = new JSONObject();
            jo.put("state", state);
            jo.put("md5", md5);
            jo.put("path", path);
            jo.put("mainDir", mainDir);
            jo.put("subDir", subDir);
            jo.put("lastModified", lastModified);
            return jo;
        }

        @Override
        public String toString() {
            return "[" + subDir + "/" + path + ", " + lastModified + "]";
        }
    }

    // state: 4 = copy from local version, 1 = download, 2 = keep as is
    private void mergeFileInfos(HashMap<String, FileInfo> dest, HashMap<String, FileInfo> src,
                                HashMap<String, FileInfo> diff) {
        // Consumes diff: matched entries are removed and the remaining remote-only ones are added
        // last. Example: local {a, b} and remote {b state 2, c state 3} give a state 4 (local
        // entry), b state 4 (remote entry) and c state 1.
        for (Map.Entry<String, FileInfo> entry : src.entrySet()) {
            FileInfo fileInfo = diff.remove(entry.getKey());
            if (fileInfo == null) {
                fileInfo = entry.getValue();
                fileInfo.state = 4;
                dest.put(fileInfo.path, fileInfo);
            } else {
                // A file listed both locally and remotely with state 2 is copied from the local
                // version and recorded in the new metadata.
                fileInfo.state = 2 != fileInfo.state ? 1 : 4;
                dest.put(fileInfo.path, fileInfo);
            }
        }

        // Remote-only files are always downloaded, whatever state they arrived with.
        for (FileInfo fileInfo : diff.values()) {
            fileInfo.state = 1;
            dest.put(fileInfo.path, fileInfo);
        }
    }

    private void notifyListeners() {
        // Callbacks run synchronously on the calling thread, which is either the pool thread or
        // MyThread, while the listener list is locked.
        synchronized (listeners) {
            for (Listener l : listeners) {
                l.onChanged(activeTaskCount > 0);
            }
        }
    }

    private void initCacheDir() {
        File dirFile = new File(context.getExternalCacheDir(), "webversion");
        // A plain file sitting at the cache path is deleted and replaced with a directory.
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        } else if (!dirFile.isDirectory()) {
            dirFile.delete();
            dirFile.mkdirs();
        }

        webDir = dirFile.getAbsolutePath();
        ELog.d(LOG_TAG, "VersionController " + webDir);
    }

    private class MyThread extends Thread {

        private RemoteInfo remoteInfo;

        public MyThread(RemoteInfo remoteInfo) {
            this.remoteInfo = remoteInfo;
        }

        @Override
        public void run() {
            // Counted before any work, so listeners see loading true for the whole update.
            activeTaskCount++;
            notifyListeners();

            NativeInfo nativeInfo;

            RemoteInfo remoteInfo = this.remoteInfo;
            // The base version is reused only when history is allowed and diffVersion >=
            // minVersion: diff 3 with min 2 reads "version3.0", while diff 1 with min 2 starts
            // empty, and then every file is downloaded.
            if (!remoteInfo.noHistory && remoteInfo.diffVersion >= remoteInfo.minVersion) {
                nativeInfo = readNativeInfo(remoteInfo.diffVersion);
            } else {
                nativeInfo = new NativeInfo();
            }

            NativeInfo newNativeInfo = new NativeInfo();
            newNativeInfo.version = this.remoteInfo.version;

            // Both merges empty the remote maps, so the new metadata is built only from
            // newNativeInfo.
            mergeFileInfos(newNativeInfo.templateFiles, nativeInfo.templateFiles, remoteInfo.templateFiles);
            mergeFileInfos(newNativeInfo.releaseFiles, nativeInfo.releaseFiles, remoteInfo.releaseFiles);

            // both sets are always applied, even if the first one fails
            boolean success = applyFiles(nativeInfo.version, newNativeInfo.version, newNativeInfo.templateFiles);
            success = applyFiles(nativeInfo.version, newNativeInfo.version, newNativeInfo.releaseFiles) & success;

            // Lowered before the config update, so the final notify reports not loading when this
            // is the only task.
            activeTaskCount--;

            // On failure, the current version, the stored namespace config and the metadata all
            // stay unchanged.
            if (success) {
                PathManager.updateWebConfig(context, this.remoteInfo.version, this.remoteInfo.namespaceConfig);
                notifyNewVersion(newNativeInfo);
            }

            notifyListeners();
        }

        /**
         * With an empty base, fromDir is webDir/version-1.0. A file that can be neither copied nor
         * downloaded stops the loop and returns false, leaving later entries unprocessed. An empty
         * map returns true.
         */
        private boolean applyFiles(float versionFrom, float versionTo, HashMap<String, FileInfo> fileInfoMap) {
            boolean downloadSuccess = true;
            File fromDir = new File(webDir + "/version" + versionFrom);
            File toDir = new File(webDir + "/version" + versionTo);
            for (FileInfo fileInfo : fileInfoMap.values()) {
                if (fileInfo.state == 4) {
                    File srcFile = new File(fromDir, fileInfo.subDir + "/" + fileInfo.path);
                    File destFile = new File(toDir, fileInfo.subDir + "/" + fileInfo.path);
                    try {
                        // Reset first, so a failed path check, an MD5 mismatch or a failed copy
                        // falls through to the download.
                        downloadSuccess = false;
                        if (isInsideDir(fromDir, srcFile) && isInsideDir(toDir, destFile)
                                && fileInfo.md5.equals(Utiles.fileMD5(srcFile.getAbsolutePath()))) {
                            downloadSuccess = Utiles.copyFile(srcFile, destFile);
                            if (downloadSuccess) {
                                fileInfo.lastModified = destFile.lastModified();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Every entry with a state other than 4 is downloaded.
                    downloadSuccess = false;
                }
                if (!downloadSuccess) {
                    downloadSuccess = downloadFile(toDir, fileInfo);
                }

                if (!downloadSuccess) {
                    return false;
                }
            }
            return downloadSuccess;
        }
    }
}
