/*
 * Keeps the task's file values in one list and redraws every row from it after each change.
 * onActivityResult takes no request code, so the caller checks CreateTaskFragment.REQUEST_CODE_DOC
 * before passing in the picker's result; the method resolves a local path and starts an
 * UploadRequest with this view as its callback. onUploadComplete builds a file value from the
 * local file and the server reply, appends it and redraws; failures only show a toast.
 */
package com.taltevo.android.vendor.modual.task.view;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.tools.AttachmentUtils;
import com.taltevo.android.utils.FileUtils;
import com.taltevo.android.utils.FileUtils2;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.modual.task.activity.CreateTaskFragment;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.rest.generaltask.GeneralTaskFileValue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of a task being created or edited: one row a file with its delete icon, and an add row
 * that opens the system file picker. A picked file is uploaded at once and listed when the
 * content server has it; getInput() gives the task's file values.
 */
public class CreateTaskFileUploadView extends BaseCreateTaskView implements UploadRestCallback {

    /**
     * Starts empty and takes copies of the given entries, so adding or deleting here leaves the
     * caller's list unchanged; getInput returns this live list itself.
     */
    private List<GeneralTaskFileValue> files = new ArrayList<>();
    private LinearLayout rootView;
    private LinearLayout fileListLayout;

    public CreateTaskFileUploadView(Fragment fragment, ViewGroup container, List<GeneralTaskFileValue> files) {
        super(fragment, container);
        // A null list leaves the view with no files.
        if (files != null) {
            this.files.addAll(files);
        }
    }

    @Override
    public View createView() {
        rootView = new LinearLayout(getContext());
        rootView.setOrientation(LinearLayout.VERTICAL);
        fileListLayout = new LinearLayout(getContext());
        fileListLayout.setOrientation(LinearLayout.VERTICAL);
        rootView.addView(fileListLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView addView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.task_create_add_file_view, rootView, false);
        addView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // ACTION_GET_CONTENT with any MIME type and CATEGORY_OPENABLE lets the user pick
                // any file that can be opened as a stream.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(Intent.createChooser(intent, null), CreateTaskFragment.REQUEST_CODE_DOC);
            }
        });
        rootView.addView(addView);
        // Draws the files passed to the constructor; before this point refreshFiles returns early
        // because fileListLayout does not exist yet.
        refreshFiles();
        return rootView;
    }

    public List<GeneralTaskFileValue> getInput() {
        return files;
    }

    /**
     * The picked file's result; the file is uploaded and listed once uploaded.
     */
    public void onActivityResult(Intent data) {
        // A cancelled pick gives null data, and a detached view has no context; both cases end
        // quietly.
        if (data == null || data.getData() == null || getContext() == null) {
            return;
        }
        Uri uri = data.getData();
        String path = FileUtils2.getPath(getContext(), uri);
        // UploadRequest works from a file path, so a URI that FileUtils2 cannot map to one is
        // reported as a failed upload and nothing is sent.
        if (TextUtils.isEmpty(path)) {
            ToastManager.showToastShort(getContext(), R.string.upload_failed);
            return;
        }
        new UploadRequest(getContext(), path, this).call();
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        // A reply without a body counts as a failure, so no file value is added.
        if (response == null || response.getResponse() == null) {
            onUploadFailed(request, null);
            return;
        }
        // Name and size come from the local file the upload read; uri and url come from the server
        // reply.
        File file = new File(request.getFilePath());
        GeneralTaskFileValue value = new GeneralTaskFileValue();
        value.setFileName(file.getName());
        value.setFileSize((int) file.length());
        value.setUri(response.getResponse().getUri());
        value.setUrl(response.getResponse().getUrl());
        // Entries are appended in the order uploads finish, so with two uploads running the later
        // pick may be listed first.
        files.add(value);
        refreshFiles();
    }

    @Override
    public void onUploadFailed(UploadRequest request, String errorDescription) {
        if (getContext() != null) {
            ToastManager.showToastShort(getContext(), R.string.upload_failed);
        }
    }

    private void refreshFiles() {
        if (fileListLayout == null) {
            return;
        }
        // Rebuilds all rows each time; each delete listener captures its own file value, so it
        // still points at the right entry after the list changes.
        fileListLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final GeneralTaskFileValue file : files) {
            View row = inflater.inflate(R.layout.list_item_task_detail_file, fileListLayout, false);
            ((ImageView) row.findViewById(R.id.iv_file_type)).setBackgroundResource(AttachmentUtils.getAttachmentTypeImageResId(file.getFileName()));
            ((TextView) row.findViewById(R.id.tv_name)).setText(file.getFileName());
            ((TextView) row.findViewById(R.id.tv_size)).setText(FileUtils.getReadableFileSize(file.getFileSize() == null ? 0 : file.getFileSize()));
            row.findViewById(R.id.iv_delete).setOnClickListener(new MildClickListener() {
                @Override
                public void onMildClick(View v) {
                    // List.remove(Object) removes the first entry equal to this value; the rows
                    // are then redrawn.
                    files.remove(file);
                    refreshFiles();
                }
            });
            fileListLayout.addView(row);
        }
    }
}
