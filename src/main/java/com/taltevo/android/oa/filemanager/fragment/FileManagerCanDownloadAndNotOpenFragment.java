/*
 * Shows a file's icon, name and size for a user who may download but not preview it, with three
 * panels (downloaded, loading, failure) of which the shown methods make one visible at a time.
 * After the storage permission check, prepareView computes the paths. It shows the downloaded
 * panel if the stored copy at decryptedPath exists; otherwise it shows the failure panel, whose
 * retry button starts the download. When a download finishes, a pool job runs XorCryptUtli.encrypt
 * from cachePath into decryptedPath. showDownloaded then runs XorCryptUtli.decrypt back into
 * cachePath, which the open button hands to a viewer. Save decrypts into the public downloads
 * directory, and onDestroyView deletes cachePath.
 */
package com.taltevo.android.oa.filemanager.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.oa.filemanager.DownloadJob;
import com.taltevo.android.oa.filemanager.FileManagerConstants;
import com.taltevo.android.oa.filemanager.utils.FileManagerUtil;
import com.taltevo.android.oa.filemanager.utils.XorCryptUtli;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.attachment.utils.DownLoadThread;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

import java.io.File;

//我有下载权，不能预览文件，只能下载到本地
public class FileManagerCanDownloadAndNotOpenFragment extends BaseFragment implements DownLoadThread.FileDownloadListener {

    private NetworkImageView iconView;
    private TextView nameText;
    private TextView sizeText;
    private LinearLayout downloadLayout;
    private TextView openButton;
    private LinearLayout loadingLayout;
    private TextView loadingHint;
    private ProgressBar loadingProgress;
    private LinearLayout failureLayout;
    private TextView retryButton;
    private String fileName;
    private String iconUrl;
    private String fileUrl;
    private String fileUri;
    private long fileSize;
    /**
     * Created in prepareView on the UI thread; pool listeners post their view updates through it.
     */
    private Handler handler;
    /**
     * Holds the raw download first, then the plain copy rebuilt by decryptFile for the open
     * button; onDestroyView removes it.
     */
    private String cachePath;
    /**
     * Stored copy keyed by fileUri; its existence decides which panel prepareView shows, and it is
     * kept after the view is destroyed.
     */
    private String decryptedPath;
    private TextView saveButton;

    /**
     * onRequestPermissionsResult routes the permission result here; a grant runs initialize, and a
     * refusal finishes the host activity.
     */
    private PermissionUtils.PermissionListener permissionListener = new PermissionUtils.PermissionListener() {
        @Override
        public void onPermissionGranted(int requestCode) {
            initialize();
        }

        @Override
        public void onPermissionDenied(int requestCode) {
            getActivity().finish();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filemanager_can_download_and_not_open, null);
    }

    private void bindViews() {
        LinearLayout contentLayout = (LinearLayout) findViewByRes(R.id.linear_filemanager_content);
        iconView = (NetworkImageView) findViewByRes(R.id.iv_filemanager_icon);
        nameText = (TextView) findViewByRes(R.id.tv_filemanager_name);
        sizeText = (TextView) findViewByRes(R.id.tv_filemanager_size);
        downloadLayout = (LinearLayout) findViewByRes(R.id.linear_filemanager_download);
        TextView downloadHintText = (TextView) findViewByRes(R.id.tv_filemanager_download_hint);
        openButton = (TextView) findViewByRes(R.id.tv_filemanager_download_open);
        saveButton = (TextView) findViewByRes(R.id.tv_filemanager_save);
        loadingLayout = (LinearLayout) findViewByRes(R.id.linear_filemanager_loading);
        loadingHint = (TextView) findViewByRes(R.id.tv_filemanager_loading_hint);
        loadingProgress = (ProgressBar) findViewByRes(R.id.pb_filemanager_loading_progress);
        failureLayout = (LinearLayout) findViewByRes(R.id.linear_filemanager_failure);
        TextView failureHint = (TextView) findViewByRes(R.id.tv_filemanager_failure_hint);
        retryButton = (TextView) findViewByRes(R.id.tv_filemanager_failure_retry);
    }

    private void parseArgument() {
        Bundle args = getArguments();
        if (args != null) {
            boolean download = args.getBoolean("download_permision");
            long id = args.getLong("file_id");
            long catalogId = args.getLong("catalog_id");
            fileName = args.getString("file_name");
            iconUrl = args.getString("file_icon_url");
            fileUrl = args.getString("file_url");
            fileUri = args.getString("file_uri");
            // Kept so prepareView can show the formatted size.
            fileSize = args.getLong("file_size");
            long fileCreateTime = args.getLong("file_create_time");
        }
    }

    private void prepareView() {
        // Starts the bar at 1 of 100; onDownloadStart and onDownloadSize replace this once a
        // download runs.
        loadingHint.setText(getString(R.string.oa_file_download_progress_format, 1));
        loadingProgress.setMax(100);
        loadingProgress.setProgress(1);
        if (Utils.isNullString(iconUrl)) {
            RequestManager.applyPortrait(iconView, FileManagerUtil.getAttachmentTypeImageResId(fileName), iconUrl);
        } else {
            RequestManager.applyPortrait(iconView, R.drawable.ic_file_other, iconUrl);
        }
        nameText.setText(fileName);
        sizeText.setText(FileManagerUtil.formatSize(fileSize));
        // Must be set before any download or decrypt job is submitted, since their results are
        // posted through it.
        handler = new Handler();
        cachePath = FileManagerConstants.FILE_MANAGER_EXTERNAL_CACHE_PATH + "/" + localFileName(fileName);
        decryptedPath = FileManagerConstants.FILE_MANAGER_EXTERNAL_STORAGE_DIRECTORY_CACHE_PATH + "/" + FileManagerUtil.getKeyByUri(fileUri);
        // Without a stored copy, the failure panel with its retry button is the starting state, so
        // nothing downloads until the user taps retry.
        if (new File(decryptedPath).exists()) {
            showDownloaded();
        } else {
            downloadUI();
        }
    }

    private void showDownloaded() {
        // Called before the buttons are wired, so openButton is disabled from the moment the panel
        // is shown.
        decryptFile();
        downloadLayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden panels' space in the layout.
        loadingLayout.setVisibility(View.INVISIBLE);
        failureLayout.setVisibility(View.INVISIBLE);
        openButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Opens the plain copy in cachePath that decryptFile wrote, not the stored copy.
                FileManagerUtil.openFile(activity, new File(cachePath));
            }
        });
        saveButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                saveToPhone();
            }
        });
    }
    private void saveToPhone(){
        // Example: fileName "x/report.pdf" is saved as DOWNLOADS_PATH + "/report.pdf".
        String path = FileManagerConstants.FILE_MANAGER_EXTERNAL_STORAGE_DIRECTORY_DOWNLOADS_PATH + "/" + localFileName(fileName);
        File src = new File(decryptedPath);
        File dest = new File(path);
        // Runs on the click's thread; the boolean chooses between the media-scan broadcast plus
        // path toast and the failure toast.
        boolean success = XorCryptUtli.decrypt(src, dest);
        if (success) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(dest);
            intent.setData(uri);
            getContext().sendBroadcast(intent);
            ToastManager.show(getContext(), getString(R.string.oa_file_save_phone_format, FileManagerConstants.FILE_MANAGER_EXTERNAL_STORAGE_DIRECTORY_DOWNLOADS_PATH));
        } else {
            ToastManager.show(getContext(), R.string.toast_save_fail);
        }
    }
    private void decryptFile() {
        // Re-enabled only in the listener, so a tap cannot open cachePath while the job is still
        // writing it.
        openButton.setEnabled(false);
        ThreadPool.Job job = new ThreadPool.Job<String>() {
            @Override
            public String run(ThreadPool.JobContext jc) {
                File src = new File(cachePath);
                File dest = new File(decryptedPath);
                // Note the argument order: it reads the stored copy at decryptedPath and writes
                // cachePath; the result is ignored.
                XorCryptUtli.decrypt(dest, src);
                return null;
            }
        };
        FutureListener<String> listener = new FutureListener<String>() {
            @Override
            public void onFutureDone(final Future<String> future) {
                // Posted through handler so the button is touched on the UI thread, whatever the
                // job's result.
                handler.post(() -> openButton.setEnabled(true));
            }
        };
        FileManagerConstants.FILE_MANAGER_THREAD_POOL.submit(job, listener);
    }

    private void downloadFile() {
        downloadLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        failureLayout.setVisibility(View.INVISIBLE);
        // DownloadJob gets the handler, URL, cachePath target and this fragment as the listener
        // for the callbacks below.
        ThreadPool.Job job = new DownloadJob(handler, fileUrl, cachePath, this);
        FileManagerConstants.FILE_MANAGER_THREAD_POOL.submit(job);
    }

    @Override
    public void onDownloadSize(int downloadSize, int totalSize) {
        loadingProgress.setMax(totalSize);
        loadingProgress.setProgress(downloadSize);
        // The long cast avoids int overflow: 40,000,000 bytes of 80,000,000 gives 4,000,000,000 /
        // 80,000,000 = 50; a totalSize of 0 shows 0.
        int downloadProgress = totalSize > 0 ? (int) ((long) downloadSize * 100 / totalSize) : 0;
        loadingHint.setText(getStaticString(R.string.oa_file_download_progress_format, downloadProgress));
    }

    @Override
    public void onDownloadStart() {
        // Max and progress are 0 until the first size report arrives.
        loadingProgress.setMax(0);
        loadingProgress.setProgress(0);
    }

    @Override
    public void onDownloadError() {
        ToastManager.show(getContext(), getString(R.string.download_failure));
        // After the toast, the failure panel and its retry button come back.
        downloadUI();
    }

    @Override
    public void onDownloadFinish() {
        ThreadPool.Job job = new ThreadPool.Job<String>() {
            @Override
            public String run(ThreadPool.JobContext jc) {
                File src = new File(cachePath);
                File dest = new File(decryptedPath);
                // The encrypt result is ignored and cachePath is not deleted here; showDownloaded
                // follows in every case.
                XorCryptUtli.encrypt(src, dest);
                return decryptedPath;
            }
        };
        FutureListener<String> listener = new FutureListener<String>() {
            @Override
            public void onFutureDone(final Future<String> future) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showDownloaded();
                    }
                });
            }
        };
        FileManagerConstants.FILE_MANAGER_THREAD_POOL.submit(job, listener);
    }

    /**
     * Shows only the failure panel and rewires retry to downloadFile; used both as the initial
     * state and after a download error.
     */
    public void downloadUI() {
        downloadLayout.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);
        failureLayout.setVisibility(View.VISIBLE);
        retryButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                downloadFile();
            }
        });
    }

    private void cleanUp() {

    }

    private static String localFileName(String name) {
        // String.valueOf turns null into "null", and getName drops directories: "../a.txt" becomes
        // "a.txt", while "", "." and ".." gain a leading "_".
        String base = new File(String.valueOf(name)).getName();
        if (base.isEmpty() || ".".equals(base) || "..".equals(base)) {
            return "_" + base;
        }
        return base;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A true result means PermissionUtils handled the result through permissionListener.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, permissionListener)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Request code 2 must match what onRequestPermissionsResult receives; the lambda passed
        // here finishes the host activity.
        if (!PermissionUtils.hasPermissionForStorage(getContext())) {
            PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_STORAGE, new int[]{2}, 2, () -> {
                getActivity().finish();
            });
            return;
        }
        initialize();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //删除解密后的临时文件
        if (cachePath == null) {
            return;
        }
        File file = new File(cachePath);
        if(file.exists()){
            file.delete();
        }
    }
    /**
     * prepareView must run last: it needs the parsed arguments and bound views, and it sets
     * handler and both paths used by every later job.
     */
    private void initialize() {
        parseArgument();
        bindViews();
        cleanUp();
        prepareView();
    }
}
