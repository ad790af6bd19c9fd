package com.taltevo.android.oa.filemanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.oa.filemanager.widget.X5WebView;
import com.taltevo.android.utils.Utils;

import java.io.File;

public class FileManagerX5WebViewFragment extends BaseFragment {

    private X5WebView webView;

    private String url;

    public static FileManagerX5WebViewFragment newInstance(String noticeUrlString) {
        Bundle bundle = new Bundle();
        bundle.putString("url", noticeUrlString);
        FileManagerX5WebViewFragment x5WebViewFragment = new FileManagerX5WebViewFragment();
        x5WebViewFragment.setArguments(bundle);
        return x5WebViewFragment;
    }

    private void parseArgument() {
        // Assumes creation through newInstance, which is what supplies the arguments bundle.
        url = this.getArguments().getString("url");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filemanager_x5_webview, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parseArgument();

        webView = (X5WebView) findViewByRes(R.id.filemanager_x5wb_webview);
        //拦截长按，避免选择文字
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setInitialScale(100);

        if(!Utils.isNullString(url)){
            if(url.startsWith("http://") || url.startsWith("https://")){
                webView.loadUrl(url);
            }else if(url.startsWith("file://")){
                webView.loadUrl(url);
            }else {
                webView.loadUrl("file://" + url);
            }

            File file = new File(url.startsWith("file://") ? url.substring("file://".length()) : url);
            if(file.exists() && file.isFile()){
                setTitle(file.getName());
            }
        }
    }


}
