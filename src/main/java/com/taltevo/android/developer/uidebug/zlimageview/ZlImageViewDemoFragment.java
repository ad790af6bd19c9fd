/*
 * Inflates a layout with a URL field, a load button and an image view. Each tap on the button
 * reads the field and asks the shared ZlImageLoader to draw the image into the view through a
 * Glide DrawableImageViewTarget.
 */
package com.taltevo.android.developer.uidebug.zlimageview;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.taltevo.android.R;
import com.taltevo.android.sdk.widget.zlimageview.ZlImageLoader;

/**
 * UI debug: loads the image at the URL typed in through ZlImageLoader.
 */
public class ZlImageViewDemoFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zlimageview_demo, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final EditText urlInput = view.findViewById(R.id.et_image_url);
        final ImageView imageView = view.findViewById(R.id.iv_image);
        view.findViewById(R.id.btn_load).setOnClickListener(v -> {
            // Trimming first means a field of only spaces counts as empty and starts no load.
            String url = urlInput.getText().toString().trim();
            if (!url.isEmpty()) {
                ZlImageLoader loader = ZlImageLoader.get();
                // Uses the loader's own URL request options, and the last argument is passed as
                // null. requireContext is read at tap time, not when the listener is set.
                loader.loadImage(requireContext(), new DrawableImageViewTarget(imageView),
                        loader.getRequestUrlOptions(), url, null);
            }
        });
    }
}
