/*
 * Decrypts a cached encrypted file into a plain temporary copy and shows that copy in a preview
 * fragment chosen from the file. The fragment submits itself to the file-manager thread pool as
 * both the job and its listener. The run method decrypts on the pool, and onFutureDone posts the
 * handoff to the handler after a delay. The plain copy is removed in onDestroyView, or by run
 * itself if the view is already gone when decryption ends, unless the opened fragment asks through
 * finishActivity to keep it. A lock shared by both paths on viewDestroyed decides which of them
 * does the deletion.
 */
package com.taltevo.android.oa.filemanager.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.oa.filemanager.FileManagerConstants;
import com.taltevo.android.oa.filemanager.utils.FileManagerOpenListener;
import com.taltevo.android.oa.filemanager.utils.FileManagerUtil;
import com.taltevo.android.oa.filemanager.utils.XorCryptUtli;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

import java.io.File;

/**
 * <ul>
 * <li>解密打开文件</li>
 * </ul>
 */
public class FileManagerOpenFileFragment extends BaseFragment implements FutureListener<String>, ThreadPool.Job<String>, FileManagerOpenListener {
    private NetworkImageView iconView;
    private ImageView loadingView;
    private FrameLayout previewFrame;

    private String fileName;
    private String iconUrl;
    private String fileUri;

    private Handler handler;
    private String encryptedPath;
    private String decryptedPath;

    /**
     * When false, the decrypted copy survives view destruction; finishActivity sets it, and every
     * new view resets it to true.
     */
    private boolean deleteOnDestroy = true;
    /**
     * Guarded by this fragment's lock; it tells run whether a view still exists to receive the
     * decrypted path.
     */
    private boolean viewDestroyed;

    private void initViews() {
        LinearLayout loadingLayout = (LinearLayout) findViewByRes(R.id.linear_filemanger_loading);
        iconView = (NetworkImageView) findViewByRes(R.id.iv_filemanager_icon);
        loadingView = (ImageView) findViewByRes(R.id.iv_filemanager_loading);
        TextView hintView = (TextView) findViewByRes(R.id.tv_filemanger_hint);
        ProgressBar progressBar = (ProgressBar) findViewByRes(R.id.pb_filemanager_progress);
        previewFrame = (FrameLayout) findViewByRes(R.id.frame_filemanager_preview);

        Animation rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnim.setInterpolator(lin);
        // Replaces the animation's own interpolator so that the rotation keeps a constant speed.
        loadingView.startAnimation(rotateAnim);
    }

    private void initListeners() {

    }

    private void parseArgument() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            boolean downloadPermision = arguments.getBoolean("download_permision");
            long fileId = arguments.getLong("file_id");
            long catalogId = arguments.getLong("catalog_id");
            fileName = arguments.getString("file_name");
            iconUrl = arguments.getString("file_icon_url");
            String fileUrl = arguments.getString("file_url");
            fileUri = arguments.getString("file_uri");
            long fileSize = arguments.getLong("file_size");
            long fileCreateTime = arguments.getLong("file_create_time");
        }
    }

    private void loadDisplayName() {
        // Created here, on the thread that runs onViewCreated, so that onFutureDone can post the
        // handoff back to it whichever thread calls it.
        handler = new Handler();
        if (Utils.isNullString(iconUrl)) {
            RequestManager.applyPortrait(iconView, FileManagerUtil.getAttachmentTypeImageResId(fileName), iconUrl);
        } else {
            RequestManager.applyPortrait(iconView, R.drawable.ic_file_other, iconUrl);
        }

        // Same derivation as in the download fragment: the encrypted copy is keyed by the file URI
        // and the plain copy is named by the base name of the file name, so both fragments agree
        // on the files.
        encryptedPath = FileManagerConstants.FILE_MANAGER_EXTERNAL_STORAGE_DIRECTORY_CACHE_PATH + "/" + FileManagerUtil.getKeyByUri(fileUri);
        decryptedPath = FileManagerConstants.FILE_MANAGER_EXTERNAL_CACHE_PATH + "/" + baseName(fileName);
        // This fragment is both the job and its listener: run executes on the pool, then
        // onFutureDone receives its result.
        FileManagerConstants.FILE_MANAGER_THREAD_POOL.submit(this, this);
    }

    private static String baseName(String name) {
        return name == null ? null : new File(name).getName();
    }

    @Override
    public void onFutureDone(Future<String> future) {
        // Waits 1000 ms before handing off, then runs on the handler's thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String path = future.get();
                // A null path means decryption failed or the view was destroyed first, and nothing
                // is shown then.
                if (!Utils.isNullString(path)) {
                    // Passes this fragment as the open listener so that the child can call
                    // finishActivity.
                    Fragment fragment = FileManagerUtil.newInstanceOpenFragment(getContext(), path, fileName, FileManagerOpenFileFragment.this);
                    FragmentManager fragmentManager = getFragmentManager();
                    if (fragment != null && fragmentManager != null) {
                        Bundle arguments = fragment.getArguments();
                        if (arguments == null) {
                            arguments = new Bundle();
                        }
                        // Merges this fragment's arguments over the child's own; where keys are
                        // equal, this fragment's values win.
                        arguments.putAll(getArguments());
                        fragment.setArguments(arguments);
                        fragmentManager.beginTransaction()
                                .add(R.id.frame_filemanager_preview, fragment)
                                .show(fragment)
                                .commitAllowingStateLoss();
                        previewFrame.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, 1000);
    }

    @Override
    public String run(ThreadPool.JobContext jc) {
        // Decrypts into the plain path. The path is returned for display only while the view
        // exists.
        File cache = new File(decryptedPath);
        if (XorCryptUtli.decrypt(new File(encryptedPath), cache)) {
            // The lock pairs with onDestroyView. If the view is destroyed before this block, the
            // copy is deleted here; if after, onDestroyView deletes it, so one of them removes it
            // while deleteOnDestroy is true.
            synchronized (this) {
                if (!viewDestroyed) {
                    return cache.getPath();
                }
                if (deleteOnDestroy) {
                    cache.delete();
                }
            }
        }

        return null;
    }

    @Override
    public void finishActivity(boolean delete) {
        // Set before finishing so that the onDestroyView that follows reads it; false leaves the
        // decrypted copy on disk.
        deleteOnDestroy = delete;

        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public void unsupport() {

    }

    @Override
    public void failure() {

    }

    @Override
    public void success() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        synchronized (this) {
            // Set under the same lock as run's check, so a decryption that finishes from now on
            // sees the view as gone and deletes its own copy.
            viewDestroyed = true;
            if (deleteOnDestroy) {
                File file = new File(decryptedPath);
                if (file.exists()) {
                    file.delete();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        synchronized (this) {
            // Cleared before the job is submitted, so run returns the path for this new view.
            viewDestroyed = false;
        }
        parseArgument();
        initViews();
        initListeners();
        loadDisplayName();

        // Reset after loading starts, so each new view deletes its plain copy by default even if
        // an earlier finishActivity turned deletion off.
        deleteOnDestroy = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filemanager_open_file, null);
    }

}
