/*
 * Queues file downloads with the system DownloadManager and reports how they end with toasts. The
 * constructor registers a receiver for download-complete broadcasts, and download records each
 * queued id in downloadIds. On every broadcast the receiver polls all tracked ids through
 * checkDownloadTask and drops the ones that have ended. A successful download leads to
 * notifyDownloadFinished, which shows a toast and sends a media-scan broadcast for the file.
 * onDestroy must be called to unregister the receiver registered in the constructor. The static
 * helpers check the downloads provider package and sort file names by extension.
 */
package com.taltevo.android.manager;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.taltevo.android.R;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.utils.FileUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class FileDownloadManager {
    private Context context;
    private DownloadManager downloadManager;
    /**
     * Holds ids returned by enqueue that have not yet been seen as successful or failed. Only the
     * receiver removes entries.
     */
    private List<Long> downloadIds = new ArrayList<Long>();

    public FileDownloadManager(Context context) {
        this.context = context;
        // The receiver listens from construction onward, so every instance needs a matching
        // onDestroy call.
        context.registerReceiver(downloadReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Below API 9 the answer is false without any lookup. Otherwise it is true only if the package
     * manager resolves the downloads provider package; a NameNotFoundException is printed and the
     * answer stays false.
     */
    public static boolean hasDownloadManager(Context context) {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) {
            return false;
        }

        String pkgName = "com.android.providers.downloads";
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkgName,
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo != null) {
            return true;
        }

        return false;
    }

    public static boolean isDownloadManagerAvailable(final Context context) {
        String downloads = "com.android.providers.downloads";
        PackageManager manager = context.getPackageManager();
        int state = manager.getApplicationEnabledSetting(downloads);

        boolean enabled;
        // Only the three disabled states give false. Default, enabled and any unrecognised value
        // all count as enabled.
        switch (state) {
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED:
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER:
            case PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED:
                enabled = false;
                break;
            case PackageManager.COMPONENT_ENABLED_STATE_DEFAULT:
            case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
                enabled = true;
                break;
            default: // Unknown state, user may be Okay, so no alert.
                enabled = true;
        }

        // When the provider is disabled, a dialog offers to open its settings so the user can turn
        // it back on. The method returns false at once, without waiting for the user's choice.
        if (!enabled) {
            AlertDialog alert = new AlertDialog.Builder(context)
                    .setTitle(R.string.warm_prompt)
                    .setMessage(R.string.filedownload_manager_need_turn_on_manually)
                    .setPositiveButton(R.string.confirm,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {
                                    dialog.dismiss();
                                    // The app-details screen for the downloads provider is tried
                                    // first. If no activity handles it, the general application
                                    // settings list opens instead.
                                    try {
                                        Intent intent = new Intent(
                                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.parse("package:com.android.providers.downloads"));
                                        context.startActivity(intent);
                                    } catch (ActivityNotFoundException ex) {
                                        Intent intent = new Intent(
                                                Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                        context.startActivity(intent);
                                    }
                                }
                            })
                    .setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int whichButton) {
                                    dialog.dismiss();
                                }
                            }).create();
            alert.show();
            return false;
        }
        return true;
    }

    public static boolean isPhotoFile(String fileName) {
        // Matching is by the ending of the lowercased name, so any name ending in these letters
        // matches, with or without a dot. For example "photo.JPG" matches.
        fileName = fileName.toLowerCase();
        return fileName.endsWith("jpg") || fileName.endsWith("jpeg")
                || fileName.endsWith("png") || fileName.endsWith("gif");
    }

    public static boolean isVideoFile(String fileName) {
        fileName = fileName.toLowerCase();
        return fileName.endsWith("mp4") || fileName.endsWith("mpeg4") || fileName.endsWith("3gp");
    }

    public void download(String url, String fileName) {
        List<String> dirs = Uri.parse(url).getPathSegments();
        if (Utils.isNullString(fileName)) {
            if (!CollectionUtils.isEmpty(dirs)) {
                fileName = dirs.get(dirs.size() - 1);
            } else {
                fileName = System.currentTimeMillis() + "";
            }
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setAllowedOverRoaming(false);
        // The system notification shows progress and stays visible after the download completes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        request.setTitle(ModuleApplication.getContext().getString(R.string.file_download));
        request.setDescription(ModuleApplication.getContext().getString(R.string.download_ongoing)+fileName);
        request.setVisibleInDownloadsUi(true);
        request.allowScanningByMediaScanner();
        request.setMimeType(FileUtils.getMimeType(fileName));

        // A destination is set only when external storage is mounted. Photos and videos go under
        // DCIM and everything else under Downloads. When storage is not mounted, no destination is
        // set and DownloadManager picks the location.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (isPhotoFile(fileName) || isVideoFile(fileName)) {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, fileName);
            } else {
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            }
        }

        // The service is kept in a field because checkDownloadTask queries through it when
        // broadcasts arrive.
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long downloadId = downloadManager.enqueue(request);

        downloadIds.add(downloadId);
        ToastManager.show(context, R.string.start_download);
    }

    public void onDestroy() {
        context.unregisterReceiver(downloadReceiver);
    }

    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast queries every tracked id. Every one found finished or failed is
            // removed, and ids still tracked are queried again on later broadcasts.
            List<Long> finishedIds = new ArrayList<Long>();
            // The broadcast's own download id is not read. Every tracked id is checked instead, so
            // one broadcast can settle several downloads.
            for (Long downloadId : downloadIds) {
                if (downloadId != null) {
                    Long finishedId = checkDownloadTask(downloadId);
                    if (finishedId != null) {
                        finishedIds.add(finishedId);
                    }
                }
            }
            // Removal waits until after the loop because changing downloadIds inside the for-each
            // would throw ConcurrentModificationException.
            downloadIds.removeAll(finishedIds);
        }
    };

    /**
     * Returns the id once the download has reached a final state, successful or failed. It returns
     * null while the download is paused, pending or running, or when the query finds no row for
     * the id. Every path closes the cursor before returning.
     */
    private Long checkDownloadTask(long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);

        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    String fileUri = null;
                    // Above API 23 the path comes from COLUMN_LOCAL_URI, converted from a file URI
                    // into an absolute path; older versions read COLUMN_LOCAL_FILENAME directly. A
                    // null URI leaves fileUri null, and notifyDownloadFinished ignores that.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        String urlstr = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                        if (urlstr != null) {
                            Uri fileuri = Uri.parse(urlstr);
                            File pathurl = new File(fileuri.getPath());
                            fileUri = pathurl.getAbsolutePath();
                        }
                    } else {
                        fileUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    }
                    c.close();
                    notifyDownloadFinished(fileUri);
                    return downloadId;
                case DownloadManager.STATUS_FAILED:
                    c.close();
                    ToastManager.show(context, R.string.download_failed);
                    return downloadId;
            }
        }
        c.close();
        return null;
    }

    private void notifyDownloadFinished(String fileUri) {
        // A null or empty path produces neither a toast nor a media scan.
        if (TextUtils.isEmpty(fileUri)) {
            return;
        }
        String fileName = FileUtils.getFileName(fileUri);

        if (FileDownloadManager.isVideoFile(fileUri)) {
            try {
                // For a video, the toast names the folder: the path up to its last separator, so
                // "/storage/emulated/0/DCIM/clip.mp4" gives "/storage/emulated/0/DCIM". If the
                // path has no separator, lastIndexOf returns -1 and substring throws. The catch
                // then shows the plain finish toast instead.
                String absolutePath = fileUri.substring(0, fileUri.lastIndexOf(File.separator));
                ToastManager.showToastLong(context,
                        context.getString(R.string.video_saved, absolutePath));
            } catch (Exception ex) {
                ex.printStackTrace();
                ToastManager.show(context,
                        context.getString(R.string.file_download_finish, fileName));
            }

        } else {
            ToastManager.show(context,
                    context.getString(R.string.file_download_finish, fileName));
        }

        Uri contentUri = Uri.parse("file://" + fileUri);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(contentUri);
        context.sendBroadcast(intent);
    }
}
