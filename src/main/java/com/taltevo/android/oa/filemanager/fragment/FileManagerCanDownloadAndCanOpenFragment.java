/*
 * Shows a file the user may download and preview inside the app. After the storage permission
 * check, initialize reads the arguments, binds views and either opens the stored copy at
 * decryptedPath or downloads the file to cachePath. Download progress arrives through the
 * FileDownloadListener callbacks. On finish, a pool job runs XorCryptUtli.encrypt from cachePath
 * into decryptedPath and deletes the raw file, then a handler post opens a child
 * FileManagerOpenFileFragment or shows an error. Once the file is open, menuVisible exposes two
 * menu actions. Each one decrypts the stored copy into the public downloads directory, then either
 * toasts or launches a viewer.
 */
package com.taltevo.android.oa.filemanager.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.filemanager.DownloadJob;
import com.taltevo.android.oa.filemanager.FileManagerConstants;
import com.taltevo.android.oa.filemanager.utils.FileManagerUtil;
import com.taltevo.android.oa.filemanager.utils.XorCryptUtli;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.attachment.utils.DownLoadThread;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

import java.io.File;

//我有下载权，可以下载文件
public class FileManagerCanDownloadAndCanOpenFragment extends BaseFragment implements DownLoadThread.FileDownloadListener, UiProgress.Callback {

    private LinearLayout previewLayout;
    private NetworkImageView iconView;
    private TextView hintText;
    private ProgressBar progressBar;
    private FrameLayout openContainer;

    private String fileName;
    private String iconUrl;
    private String fileUrl;
    private String fileUri;

    /**
     * Created in loadContent on the calling (UI) thread, so runnables posted from pool listeners
     * run on that thread's Looper; null until initialize has run.
     */
    private Handler handler;
    /**
     * Target of the raw download in the external cache, named by localFileName; the encrypt job
     * deletes it once decryptedPath is written.
     */
    private String cachePath;
    /**
     * Named by the key derived from fileUri, not by the file name, so a later visit with the same
     * URI finds the stored copy and skips the download.
     */
    private String decryptedPath;
    /**
     * Stays false until openFile, so the two menu actions cannot run before decryptedPath exists.
     */
    private boolean menuVisible = false;
    private FrameLayout containerLayout;
    private FrameLayout contentLayout;
    private UiProgress uiProgress;
    /**
     * onRequestPermissionsResult routes the permission result here; a grant runs the same
     * initialize that onViewCreated would have run.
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

    @Override
    public void onPrepareOptionsMenu(@Nullable Menu menu) {
        if(menu == null) {
            return;
        }
        MenuItem downloadItem = menu.findItem(R.id.menu_action_download);
        MenuItem openOtherItem = menu.findItem(R.id.menu_action_open_other);
        // Both items share one flag; onPrepareOptionsMenu runs again when openFile calls
        // supportInvalidateOptionsMenu.
        downloadItem.setVisible(menuVisible);
        openOtherItem.setVisible(menuVisible);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_filemanager_download, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_download ||
                item.getItemId() == R.id.menu_action_open_other) {
            boolean isDownload = (item.getItemId() == R.id.menu_action_download);

            // Example: fileName "docs/report.pdf" gives DOWNLOADS_PATH + "/report.pdf", because
            // localFileName keeps only the last path segment.
            String path = FileManagerConstants.FILE_MANAGER_EXTERNAL_STORAGE_DIRECTORY_DOWNLOADS_PATH + "/" + localFileName(fileName);
            File src = new File(decryptedPath);
            File dest = new File(path);
            // The boolean result picks between the success path and the save-failure toast; dest
            // is the readable copy.
            boolean success = XorCryptUtli.decrypt(src, dest);
            if (success) {
                // The scan-file broadcast asks the media scanner to index dest so other apps can
                // list it.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(dest);
                intent.setData(uri);
                getContext().sendBroadcast(intent);

                if (isDownload) {
                    ToastManager.show(getContext(), getString(R.string.oa_file_save_phone_format, FileManagerConstants.FILE_MANAGER_EXTERNAL_STORAGE_DIRECTORY_DOWNLOADS_PATH));
                } else{
                    FragmentActivity activity = getActivity();
                    // A detached fragment has no activity; the event is still reported as handled.
                    if (activity == null) {
                        return true;
                    }
                    FileManagerUtil.openFile(activity, dest);
                }
            } else {
                ToastManager.show(getContext(), R.string.toast_save_fail);
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filemanager_can_download_and_can_open, null);
    }

    private void bindViews() {
        containerLayout = (FrameLayout) findViewByRes(R.id.frame_filemanager_container);
        contentLayout = (FrameLayout) findViewByRes(R.id.frame_filemanager_content);

        previewLayout = (LinearLayout) findViewByRes(R.id.linear_filemanager_preview);
        iconView = (NetworkImageView) findViewByRes(R.id.iv_filemanager_icon);
        hintText = (TextView) findViewByRes(R.id.tv_filemanager_hint);
        progressBar = (ProgressBar) findViewByRes(R.id.pb_filemanager_progress);
        openContainer = (FrameLayout) findViewByRes(R.id.frame_filemanager_to_open);

        uiProgress = new UiProgress(getContext(),this);
        uiProgress.attach(containerLayout,contentLayout);
        uiProgress.loadingSuccess();
    }

    private void parseArgument() {
        Bundle args = getArguments();
        if (args != null) {
            args.getBoolean("download_permision");
            args.getLong("file_id");
            args.getLong("catalog_id");
            fileName = args.getString("file_name");
            iconUrl = args.getString("file_icon_url");
            fileUrl = args.getString("file_url");
            fileUri = args.getString("file_uri");
            args.getLong("file_size");
            args.getLong("file_create_time");
        }
    }

    private void loadContent() {
        //loading
        if (Utils.isNullString(iconUrl)) {
            RequestManager.applyPortrait(iconView, FileManagerUtil.getAttachmentTypeImageResId(fileName), iconUrl);
        } else {
            RequestManager.applyPortrait(iconView, R.drawable.ic_file_other, iconUrl);
        }
        // Starts the bar at 1 of 100 until onDownloadSize replaces the max with the real byte
        // total.
        hintText.setText(getString(R.string.oa_file_loading_progress_format, 1));
        progressBar.setMax(100);
        progressBar.setProgress(1);

        handler = new Handler();
        cachePath = FileManagerConstants.FILE_MANAGER_EXTERNAL_CACHE_PATH + "/" + localFileName(fileName);
        decryptedPath = FileManagerConstants.FILE_MANAGER_EXTERNAL_STORAGE_DIRECTORY_CACHE_PATH + "/" + FileManagerUtil.getKeyByUri(fileUri);
        // If the stored copy exists, the file is opened without any network access.
        if (new File(decryptedPath).exists()) {
            openFile();
        } else {
            downloadFile();
        }
    }

    private void openFile() {
        // Runs from a posted runnable after background work, so the host may already be closing.
        if (isHostFinishing()) {
            return;
        }
        previewLayout.setVisibility(View.GONE);
        openContainer.setVisibility(View.VISIBLE);
        Fragment fragment = new FileManagerOpenFileFragment();
        Bundle args = getArguments();
        // The child gets the same arguments Bundle, so it sees the same file keys.
        fragment.setArguments(args);
        getFragmentManager()
                .beginTransaction()
                .add(R.id.frame_filemanager_to_open, fragment)
                .show(fragment)
                .commitAllowingStateLoss();
        menuVisible = true;
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onDownloadSize(int downloadSize, int totalSize) {
        // Progress may arrive after the fragment is detached; the views are then left alone.
        if(isHostFinishing() || !isAdded()){
            return;
        }
        progressBar.setMax(totalSize);
        progressBar.setProgress(downloadSize);
        // The long cast keeps the product from overflowing: 30,000,000 × 100 exceeds the int
        // range, but as a long 3,000,000,000 / 60,000,000 = 50; a totalSize of 0 shows 0.
        int downloadProgress = totalSize > 0 ? (int) ((long) downloadSize * 100 / totalSize) : 0;
        hintText.setText(ModuleApplication.getContext().getString(R.string.oa_file_loading_progress_format, downloadProgress));
    }

    @Override
    public void onDownloadStart() {

    }

    @Override
    public void onDownloadError() {
        uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon, getStaticString(R.string.load_error), getStaticString(R.string.retry));
    }

    @Override
    public void onDownloadFinish() {
        uiProgress.loadingSuccess();
        ThreadPool.Job job = new ThreadPool.Job<String>() {
            @Override
            public String run(ThreadPool.JobContext jc) {
                File src = new File(cachePath);
                File dest = new File(decryptedPath);
                // The raw download is deleted whatever encrypt returns; on failure dest is removed
                // too, so the existence check in loadContent never finds a partial copy.
                boolean encrypted = XorCryptUtli.encrypt(src, dest);
                src.delete();
                if (!encrypted) {
                    dest.delete();
                    return null;
                }
                return decryptedPath;
            }
        };
        FutureListener<String> listener = new FutureListener<String>() {
            @Override
            public void onFutureDone(final Future<String> future) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success is judged by the file on disk, not by the future's value; a
                        // failed job has already deleted dest.
                        if (new File(decryptedPath).exists()) {
                            openFile();
                        } else {
                            onDownloadError();
                        }
                    }
                });
            }
        };
        FileManagerConstants.FILE_MANAGER_THREAD_POOL.submit(job, listener);

    }

    @Override
    public void todoAfterEmpty() {
    }

    @Override
    public void todoAfterError() {
        uiProgress.loadingSuccess();
        // The retry reuses the handler and paths set by the first loadContent.
        downloadFile();
    }

    @Override
    public void todoAfterNetworkBlocked() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A true result means PermissionUtils consumed the result and called permissionListener.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, permissionListener)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Request code 2 matches the one handled in onRequestPermissionsResult; the lambda passed
        // here finishes the host activity.
        if (!PermissionUtils.hasPermissionForStorage(getContext())) {
            PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_STORAGE, new int[]{2}, 2, () -> {
                getActivity().finish();
            });
            return;
        }
        initialize();
    }

    /**
     * loadContent must come last: it reads the parsed strings and the bound views, and it creates
     * handler, cachePath and decryptedPath, which the download callbacks use.
     */
    private  void initialize() {
        parseArgument();
        bindViews();
        prepareState();
        loadContent();
    }

    private void prepareState() {

    }

    /**
     * String.valueOf turns null into "null", and getName strips directories: "../a.txt" becomes
     * "a.txt", while "", "." and ".." become "_", "_." and "_..".
     */
    private static String localFileName(String name) {
        String base = new File(String.valueOf(name)).getName();
        if (base.isEmpty() || ".".equals(base) || "..".equals(base)) {
            return "_" + base;
        }
        return base;
    }

    private void downloadFile() {

        // DownloadJob receives the UI handler, the source URL, the cachePath target and this
        // fragment as the listener for the download callbacks above.
        ThreadPool.Job job = new DownloadJob(handler, fileUrl, cachePath, this);
        FileManagerConstants.FILE_MANAGER_THREAD_POOL.submit(job);
    }
}
