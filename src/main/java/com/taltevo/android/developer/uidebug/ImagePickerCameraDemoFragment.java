/*
 * Demo screen that hosts an ImageViewPicker from the camera-picker layout and shows upload state
 * and results in a text view. The fragment and picker form a loop: the callback routes the
 * picker's permission requests and activity launches to this fragment, and the fragment's result
 * overrides hand those results back to the picker. The upload button starts the upload, and the
 * callback writes its progress, failure or result list into resultView.
 */
package com.taltevo.android.developer.uidebug;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.sdk.widget.ImageViewPicker;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.rest.forum.AttachmentDTO;

import java.util.ArrayList;

public class ImagePickerCameraDemoFragment extends BaseFragment {

    private ImageViewPicker imagePicker;
    private Button uploadButton;
    private TextView resultView;

    /**
     * Created along with the fragment, but its methods touch resultView, which is bound only in
     * onViewCreated; the picker receives this callback after that binding.
     */
    private ImageViewPicker.Callback callback = new ImageViewPicker.Callback() {

        @Override
        public void hideProgress() {
            ImagePickerCameraDemoFragment.this.hideProgress();
        }

        @Override
        public void onUploadCompleted(ArrayList<AttachmentDTO> uploadedAttachments) {

            StringBuilder builder = new StringBuilder();
            builder.append("\n\n\n结果：\n");
            int i = 0;
                for (AttachmentDTO attachment : uploadedAttachments) {
                    // Headings are 1-based because i is pre-incremented: three attachments get
                    // headings numbered 1, 2 and 3, each followed by that attachment's URL and
                    // URI.
                    builder.append("第" + (++i) + "张图：\n");
                    builder.append("url = "+attachment.getContentUrl());
                    builder.append("uri = "+attachment.getContentUri());
                    builder.append("\n\n");
                }
            resultView.setText(builder);
        }

        @Override
        public void onUploadFailed() {
            resultView.setText("上传失败");
        }

        @Override
        public void onUploading() {
            resultView.setText("上传中");
        }

        @Override
        public void requestPermissions(int requestCode, @NonNull String permission[]) {
            // Fragment.requestPermissions takes the permissions first and the code second, the
            // reverse of this callback's order.
            ImagePickerCameraDemoFragment.this.requestPermissions(permission, requestCode);
        }

        @Override
        public void showProgress(String message) {
            ImagePickerCameraDemoFragment.this.showProgress(message);
        }

        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            // Launching from the fragment rather than its activity delivers the result to
            // onActivityResult below, which passes it on to the picker.
            ImagePickerCameraDemoFragment.this.startActivityForResult(intent, requestCode);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes each result to the picker unfiltered; imagePicker is bound in onViewCreated, so
        // this relies on the view having been created.
        this.imagePicker.handleActivityResult(requestCode, resultCode, data);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_demo_image_picker_camera, container, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results follow the same path back to the picker as activity results.
        this.imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imagePicker = (ImageViewPicker) findViewByRes(R.id.image_view_picker);
        uploadButton = (Button) findViewByRes(R.id.btn_upload);
        uploadButton.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                imagePicker.uploadImage();
            }
        });
        resultView = (TextView)findViewByRes(R.id.tv_result);
        // Set last so resultView is already bound before any callback method can write to it.
        imagePicker.setCallback(callback);
    }
}
