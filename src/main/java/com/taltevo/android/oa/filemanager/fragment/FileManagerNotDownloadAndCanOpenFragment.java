/*
 * Shows a download screen for a remote file, then hands off to FileManagerOpenFileFragment. On
 * view creation it reads the arguments, binds views and calls startLoading. If an encrypted copy
 * keyed by the file URI already exists, startLoading opens it at once; otherwise it submits a
 * DownloadJob that writes the plain file to the download path and reports back through the
 * FileDownloadListener methods. Size reports drive the bar and the percentage text, and an error
 * shows a retry page that restarts the download. A finished download is encrypted into the cache
 * path on the thread pool, the plain copy is deleted, and the opening fragment is added.
 */
package com.taltevo.android.oa.filemanager.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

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
import com.taltevo.android.utils.Utils;
import com.taltevo.android.vendor.modual.attachment.utils.DownLoadThread;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

import java.io.File;

/**
 * <ul>
 * <li>解密打开文件：下载</li>
 * </ul>
 */
public class FileManagerNotDownloadAndCanOpenFragment extends BaseFragment implements UiProgress.Callback, DownLoadThread.FileDownloadListener {
    private FrameLayout mContainerFrame;
    private FrameLayout mContentFrame;
    private UiProgress mUiProgress;

    private LinearLayout mPreviewLayout;
    private NetworkImageView mIconView;
    private TextView mHintView;
    private ProgressBar mProgressBar;
    private FrameLayout mOpenFrame;

    private String mFileName;
    private String mIconUrl;
    private String mFileUrl;
    /**
     * Source of the cache key that names the encrypted copy, so the same URI maps to the same
     * cached file on every visit.
     */
    private String mFileUri;

    private Handler mHandler;
    /**
     * Encrypted copy that stays between visits; if it exists, startLoading skips the download.
     */
    private String mCachePath;
    /**
     * Temporary plain download target, named by the base name of the file name; it is deleted once
     * its encrypted copy is written.
     */
    private String mDownloadPath;

    private void initViews() {
        mContainerFrame = (FrameLayout) findViewByRes(R.id.frame_filemanager_container);
        mContentFrame = (FrameLayout) findViewByRes(R.id.frame_filemanager_content);

        mPreviewLayout = (LinearLayout) findViewByRes(R.id.linear_filemanager_preview);
        mIconView = (NetworkImageView) findViewByRes(R.id.iv_filemanager_icon);
        mHintView = (TextView) findViewByRes(R.id.tv_filemanager_hint);
        mProgressBar = (ProgressBar) findViewByRes(R.id.pb_filemanager_progress);
        mOpenFrame = (FrameLayout) findViewByRes(R.id.frame_filemanager_to_open);

        mUiProgress = new UiProgress(getContext(), this);
        mUiProgress.attach(mContainerFrame, mContentFrame);
        // Download progress is shown by this fragment's own bar in the preview layout, so the page
        // holder starts in its content state rather than loading.
        mUiProgress.loadingSuccess();
    }

    private void initListeners() {

    }

    private void parseArgument() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            boolean downloadPermision = arguments.getBoolean("download_permision");
            long fileId = arguments.getLong("file_id");
            long catalogId = arguments.getLong("catalog_id");
            mFileName = arguments.getString("file_name");
            mIconUrl = arguments.getString("file_icon_url");
            mFileUrl = arguments.getString("file_url");
            mFileUri = arguments.getString("file_uri");
            long fileSize = arguments.getLong("file_size");
            long fileCreateTime = arguments.getLong("file_create_time");
        }
    }

    private void startLoading() {
        // With no icon URL, the resource passed is picked from the file name's type; with a URL, a
        // generic resource goes along with it.
        if (Utils.isNullString(mIconUrl)) {
            RequestManager.applyPortrait(mIconView, FileManagerUtil.getAttachmentTypeImageResId(mFileName), mIconUrl);
        } else {
            RequestManager.applyPortrait(mIconView, R.drawable.ic_file_other, mIconUrl);
        }
        // Starts at 1 of 100 so the bar and the text show activity before the first size report
        // arrives.
        mHintView.setText(getString(R.string.oa_file_loading_progress_format, 1));
        mProgressBar.setMax(100);
        mProgressBar.setProgress(1);

        // Created here, on the thread that runs the view callbacks, before loadDisplayName passes
        // it to the DownloadJob; a retry reuses the same handler.
        mHandler = new Handler();

        mCachePath = FileManagerConstants.FILE_MANAGER_EXTERNAL_STORAGE_DIRECTORY_CACHE_PATH + "/" + FileManagerUtil.getKeyByUri(mFileUri);
        mDownloadPath = FileManagerConstants.FILE_MANAGER_EXTERNAL_CACHE_PATH + "/" + baseName(mFileName);
        if (new File(mCachePath).exists()) {
            showOpenFragment();
        } else {
            loadDisplayName();
        }
    }

    private static String baseName(String name) {
        // Keeps only the last path segment, for example "docs/plan.pdf" becomes "plan.pdf"; null
        // stays null.
        return name == null ? null : new File(name).getName();
    }

    private void showOpenFragment() {
        if (isHostFinishing()) {
            return;
        }
        FileManagerOpenFileFragment fragment = new FileManagerOpenFileFragment();
        // Passes the same arguments along, so the child derives the same cache path from the file
        // URI and the same plain path from the file name.
        fragment.setArguments(getArguments());

        mPreviewLayout.setVisibility(View.GONE);
        mOpenFrame.setVisibility(View.VISIBLE);

        // commitAllowingStateLoss lets the add go through even when it lands after the host's
        // state was saved, for example when the background encryption finishes late.
        getFragmentManager().beginTransaction()
                .add(R.id.frame_filemanager_to_open, fragment)
                .show(fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onDownloadError() {
        mUiProgress.error(R.drawable.uikit_blankpage_error_interface_icon, getString(R.string.load_error),
                getString(R.string.retry));
    }

    @Override
    public void onDownloadFinish() {
        mUiProgress.loadingSuccess();

        // 加密下载的文件到缓存目录，并删除明文文件
        FileManagerConstants.FILE_MANAGER_THREAD_POOL.submit(new ThreadPool.Job() {
            @Override
            public Object run(ThreadPool.JobContext jc) {
                File cache = new File(mDownloadPath);
                XorCryptUtli.encrypt(cache, new File(mCachePath));
                cache.delete();

                return mCachePath;
            }
        }, new FutureListener() {
            @Override
            public void onFutureDone(Future future) {
                // The handoff waits until the job has run, because the child decrypts from
                // mCachePath.
                showOpenFragment();
            }
        }, true);
    }

    @Override
    public void onDownloadStart() {

    }

    @Override
    public void onDownloadSize(int size, int total) {
        // Skips the update once the host activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        mProgressBar.setMax(total);
        mProgressBar.setProgress(size);
        // The percentage uses long arithmetic so that size times 100 cannot overflow an int. For
        // example, size 512 and total 2048 give 51200 / 2048 = 25, and a total of 0 gives 0
        // instead of dividing by zero.
        mHintView.setText(ModuleApplication.getContext().getString(R.string.oa_file_loading_progress_format, total > 0 ? (int) (size * 100L / total) : 0));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the arguments fill the name, URL and URI fields, and the views must exist
        // before startLoading sets the icon and the progress.
        parseArgument();
        initViews();
        initListeners();
        startLoading();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filemanager_not_download_and_can_open, null);
    }

    @Override
    public void todoAfterError() {
        // Retries only the download; the handler and paths set up by startLoading are reused.
        loadDisplayName();
    }

    @Override
    public void todoAfterNetworkBlocked() {

    }

    @Override
    public void todoAfterEmpty() {

    }

    private void loadDisplayName() {
        FileManagerConstants.FILE_MANAGER_THREAD_POOL.submit(new DownloadJob(mHandler, mFileUrl, mDownloadPath, this));
    }

}
