/*
 * Previews a local file in SuperFileView, first starting the QbSdk engine when its core is not yet
 * ready. onViewCreated reads the path argument and calls init, which binds the views and the page
 * holder, registers the file view's callbacks and layout listeners, then calls loadDisplayName.
 * Callback codes from the file view move the page holder between loading, content and a delayed
 * cannot-preview error. Global layout passes keep long clicks swallowed and certain reader menus
 * hidden. Engine start-up errors offer a retry that reruns loadDisplayName, and the started flag
 * keeps a late start-up callback from showing the file outside onStart to onStop.
 */
package com.taltevo.android.oa.filemanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.oa.filemanager.widget.SuperFileView;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.io.File;

/**
 * <ul>
 * <li>使用X5内核预览文件</li>
 * </ul>
 */
public class FileManagerSuperFileFragment extends BaseFragment implements UiProgress.Callback {
    private SuperFileView superFileView;
    private FrameLayout containerFrame;
    private UiProgress uiProgress;
    /**
     * Set from the arguments in onViewCreated before init, which needs it for the title and for
     * displayFile.
     */
    private String filePath;

    /**
     * True between onStart and onStop; a late engine start-up callback shows the file only while
     * this holds.
     */
    private boolean started;

    /**
     * Shows the cannot-preview error with no retry label; the file view callback schedules it and
     * code 12 cancels it.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon, FileManagerSuperFileFragment.this.getStaticString(R.string.oa_file_file_not_previewed), null);
        }
    };

    /**
     * Returns true to consume every long press.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            return true;
        }
    };


    public static FileManagerSuperFileFragment newInstance(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        FileManagerSuperFileFragment fragment = new FileManagerSuperFileFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_filemanager_super_file, null);
    }

    public void init() {
        File file = new File(filePath);
        // The title is set only for an existing regular file; otherwise init sets no title.
        if (file.exists() && file.isFile()) {
            setTitle(file.getName());
        }

        containerFrame = (FrameLayout) findViewByRes(R.id.fl_container);
        superFileView = (SuperFileView) findViewByRes(R.id.filemanager_sfv_superfileview);
        uiProgress = new UiProgress(getContext(), this);
        uiProgress.attach(containerFrame, null);

        this.superFileView.setOnGetFilePathListener(new SuperFileView.OnGetFilePathListener() {

            // Last code acted on by the branches below; codes that match none of them leave it
            // unchanged.
            private int lastCallback;

            @Override
            public void onCallBackAction(Integer integer, Object o, Object o2) {
                /*
                 * 以下是对不同状态的对应处理
                 */
                if (integer != null && integer.intValue() == 5045) {
                    lastCallback = integer;
                    uiProgress.loading();
                }

                // 未显示成功时，延时提示无法预览
                if (lastCallback != 12 && integer != null && integer.intValue() == 19) {
                    lastCallback = integer;
                    superFileView.postDelayed(timeoutTask, 1000);
                }

                if (integer != null && integer.intValue() == 12) {
                    lastCallback = integer;
                    superFileView.removeCallbacks(timeoutTask);
                    uiProgress.loadingSuccess();
                }

            }

            @Override
            public void onGetFilePath(SuperFileView fileView) {
                // Called by the file view when it asks for the file; displayFile gives it the path
                // read from the arguments.
                displayFile(fileView);
            }
        });

        // Runs on every layout pass, so the long-click settings are applied again whenever the
        // view tree changes.
        this.superFileView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                SuperFileView fileView = superFileView;
                fileView.setLongClickable(false);
                fileView.setOnLongClickListener(longClickListener);
            }
        });
        this.superFileView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Also runs on every layout pass, so child views added after the first pass get
                // the same menu hiding and background change.
                hideReaderMenus((ViewGroup) superFileView);
            }
        });

        loadDisplayName();
    }

    private void loadDisplayName() {

        // When the core is ready the file is shown at once; otherwise the engine is started and
        // the callbacks below move the page through its loading states.
        if (QbSdk.isTbsCoreInited()) {
            showContent();
            superFileView.show();
        } else {
            showLoading(getString(R.string.oa_file_x5_is_initialize));
            try {
                QbSdk.setDownloadWithoutWifi(true);
                QbSdk.initX5Environment(getContext(), new QbSdk.PreInitCallback() {
                    @Override
                    public void onCoreInitFinished() {
                    }

                    @Override
                    public void onViewInitFinished(boolean isInit) {
                        String logMessage = "onViewInitFinished: " + isInit;
                        if (isInit) {
                            showContent();

                            // Shows the file only when the view exists and the fragment is between
                            // onStart and onStop.
                            if (superFileView != null && started) {
                                superFileView.show();
                            }
                        } else {
                            showLoadError();
                        }
                    }
                });
                // Each engine download or install event keeps the page in its loading state.
                QbSdk.setTbsListener(new TbsListener() {

                    @Override
                    public void onInstallFinish(int i) {
                        showLoading(getString(R.string.oa_file_installation_complete));
                    }

                    @Override
                    public void onDownloadProgress(int i) {
                        showLoading(getString(R.string.download_ongoing));
                    }

                    @Override
                    public void onDownloadFinish(int i) {
                        showLoading(getString(R.string.oa_file_download_complete_tip));
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    private void showLoadError() {
        if (uiProgress != null) {
            uiProgress.error(R.drawable.uikit_blankpage_error_interface_icon, getString(R.string.oa_file_x5_initialize_failure), getString(R.string.retry));
        }
    }

    private void showContent() {
        if (uiProgress != null) {
            uiProgress.loadingSuccess();
        }
    }

    private void showLoading(String hint) {
        if (uiProgress != null) {
            uiProgress.loading();
        }
    }

    private void hideReaderMenus(ViewGroup viewGroup) {
        // Walks depth-first: each child is recursed into before its own class check, so matching
        // menus are hidden at any depth.
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            final View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                hideReaderMenus((ViewGroup) view);
            }
            if ("com.tencent.mtt.external.reader.internal.menuConfig.MenuView".equals(view.getClass().getName())) {
                view.setVisibility(View.GONE);
            }
            if ("com.tencent.mtt.external.reader.internal.QBSelectView".equals(view.getClass().getName())) {
                view.setVisibility(View.GONE);
            }
            // Every descendant, matched or not, gets a transparent background.
            view.setBackgroundResource(R.color.bg_transparent);
        }

    }

    private void displayFile(SuperFileView fileView) {
        fileView.displayFile(new File(filePath));
    }

    @Override
    public void todoAfterError() {
        loadDisplayName();
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterNetworkBlocked() {
        // A retry after a blocked network also restarts engine preparation.
        loadDisplayName();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        filePath = getArguments().getString("path");

        init();
    }

    @Override
    public void onStart() {
        super.onStart();

        started = true;
    }

    @Override
    public void onStop() {
        super.onStop();

        started = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (superFileView != null) {
            this.superFileView.onStopDisplay();
        }
        // The SDK keeps its listener statically: released here so it never reaches a detached
        // fragment.
        QbSdk.setTbsListener(null);
    }
}
