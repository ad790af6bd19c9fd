/*
 * Fills a read-only file card from three fragment arguments: file_name, file_icon_url and
 * file_size. onCreateView only inflates the layout. onViewCreated then reads the arguments and
 * puts the icon, the name and the formatted size into views of that layout, so it relies on
 * onCreateView having run first.
 */
package com.taltevo.android.oa.filemanager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.oa.filemanager.utils.FileManagerUtil;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;

//我没有下载权，也不能预览文件：只显示文件的名称和大小
public class FileManagerNotDownloadAndNotOpenFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filemanager_not_download_and_not_open, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the name and the URL stay null and the size is 0, and the views are
        // still filled with those values rather than left untouched.
        Bundle args = getArguments();
        String fileName = args == null ? null : args.getString("file_name");
        String iconUrl = args == null ? null : args.getString("file_icon_url");
        long fileSize = args == null ? 0 : args.getLong("file_size");
        NetworkImageView iconView = findViewByRes(R.id.iv_filemanager_icon);
        // With no icon URL, the resource chosen from the file name is passed; with a URL, the
        // generic other-file resource is passed along with it.
        if (Utils.isNullString(iconUrl)) {
            RequestManager.applyPortrait(iconView, FileManagerUtil.getAttachmentTypeImageResId(fileName), iconUrl);
        } else {
            RequestManager.applyPortrait(iconView, R.drawable.ic_file_other, iconUrl);
        }
        ((TextView) findViewByRes(R.id.tv_filemanager_name)).setText(fileName);
        ((TextView) findViewByRes(R.id.tv_filemanager_size)).setText(FileManagerUtil.formatSize(fileSize));
    }
}
