package com.taltevo.android.modual.thirdparty;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;

/**
 * 第三方app下载(仅支持Android)
 */
public class ThirdPartyAppDownloadFragment extends BaseFragment implements UiProgress.Callback{
    public static final String KEY_DOWNLOAD_URL = "downloadUrl";

    private String downloadUrl;
    private FrameLayout container;

    private void loadDisplayName() {
        Bundle args = getArguments();
        if(args != null) {
            downloadUrl = args.getString(KEY_DOWNLOAD_URL);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so UiProgress can be attached to it in onViewCreated.
        this.container = new FrameLayout(getContext());
        return this.container;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadDisplayName();
        setTitle(R.string.thirdparty_app_install);

        UiProgress mUiProgress = new UiProgress(getContext(), this);
        mUiProgress.attach(container, null);
        mUiProgress.error(-1, getString(R.string.thirdparty_app_install_hint), getString(R.string.thirdparty_app_install_now));
    }

    @Override
    public void todoAfterError() {
        // Returns early when the callback arrives after the fragment is detached or while its
        // activity is finishing.
        if(getActivity() == null || getActivity().isFinishing() || !isAdded()) {
            return;
        }
        if(Utils.isNullString(downloadUrl)){
             new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dialog_title_hint)
                    .setMessage(R.string.thirdparty_app_download_url_empty)
                    .create()
                    .show();
        } else {
            try{
                Intent action = new Intent("android.intent.action.VIEW");
                action.setData(Uri.parse(downloadUrl));
                startActivity(new Intent(action));
            } catch (Exception e) {
                // Any failure to start the viewer, such as no app handling the URI, ends in a
                // toast.
                e.printStackTrace();
                ToastManager.show(getContext(), R.string.thirdparty_app_download_failed);
            }
        }
    }

    @Override
    public void todoAfterEmpty() {
    }

    @Override
    public void todoAfterNetworkBlocked() {

    }
}
