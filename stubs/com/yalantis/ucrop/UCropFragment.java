package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the app's fork of uCrop (com.yalantis:ucrop), which no registry serves: the crop screen.
 * It shows the source picture (rotated by rotateByAngle(int)); cropAndSaveImage() crops it to the
 * aspect ratio from the center, scales it into the maximum size, writes it to the output Uri and
 * tells the host (a UCropFragmentCallback) the result.
 */
public class UCropFragment extends Fragment {

    public static final String TAG = "UCropFragment";
    private static final int MAX_DECODE_SIDE = 2048;

    /** The fork's callback for a change of the picture's rotation or scale. */
    public interface TransformListener {
        void onTransformChanged(float rotation);
    }

    public static class UCropResult {
        /** The result code: Activity.RESULT_OK or UCrop.RESULT_ERROR. */
        public int mResultCode;
        /** The result Intent. */
        public Intent mResultData;

        public UCropResult(int resultCode, Intent data) {
            mResultCode = resultCode;
            mResultData = data;
        }
    }

    private UCropFragmentCallback callback;
    private TransformListener transformListener;
    private ImageView imageView;
    private Bitmap source;
    private float rotation;

    public static UCropFragment newInstance(Bundle uCrop) {
        UCropFragment fragment = new UCropFragment();
        fragment.setArguments(uCrop);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        callback = (UCropFragmentCallback) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        imageView = new ImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        source = decodeSource();
        imageView.setImageBitmap(source);
        notifyTransform();
        return imageView;
    }

    private Bitmap decodeSource() {
        Uri input = getArguments() == null ? null : getArguments().getParcelable(UCrop.EXTRA_INPUT_URI);
        if (input == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = requireContext().getContentResolver().openInputStream(input)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_DECODE_SIDE) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = requireContext().getContentResolver().openInputStream(input)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private void notifyTransform() {
        if (imageView != null) {
            imageView.setRotation(rotation);
        }
        if (transformListener != null) {
            transformListener.onTransformChanged(rotation);
        }
    }

    /** Rotates the picture by the angle (degrees). */
    public void rotateByAngle(int angle) {
        rotation = (rotation + angle) % 360;
        notifyTransform();
    }

    /** Resets the rotation. */
    public void resetRotation() {
        rotation = 0;
        notifyTransform();
    }

    /** Resets the scale: this crop view is never scaled, so it only reports the transform. */
    public void resetScale() {
        notifyTransform();
    }

    public void setTransformListener(TransformListener listener) {
        transformListener = listener;
    }

    /** Crops and saves, then hands the result to the host. */
    public void cropAndSaveImage() {
        callback.loadingProgress(true);
        UCropResult result;
        try {
            Uri output = cropAndSave();
            result = new UCropResult(Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            result = new UCropResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        callback.loadingProgress(false);
        callback.onCropFinish(result);
    }

    private Uri cropAndSave() throws IOException {
        Bundle args = requireArguments();
        Uri output = args.getParcelable(UCrop.EXTRA_OUTPUT_URI);
        if (source == null || output == null) {
            throw new IOException("no picture to crop");
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap picture = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

        float ratioX = args.getFloat(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float ratioY = args.getFloat(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        int width = picture.getWidth();
        int height = picture.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            if (width * ratioY > height * ratioX) {
                width = Math.round(height * ratioX / ratioY);
            } else {
                height = Math.round(width * ratioY / ratioX);
            }
        }
        // This stub always takes the centred region of the rotated picture that fits the aspect
        // ratio, since it has no pan or zoom; uCrop instead crops the region the user framed by
        // moving and zooming the picture.
        Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);

        int maxX = args.getInt(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxY = args.getInt(UCrop.EXTRA_MAX_SIZE_Y, 0);
        if (maxX > 0 && maxY > 0 && (width > maxX || height > maxY)) {
            float scale = Math.min(maxX / (float) width, maxY / (float) height);
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
        }

        String format = args.getString(UCrop.EXTRA_COMPRESSION_FORMAT, Bitmap.CompressFormat.JPEG.name());
        // Like uCrop, a file Uri is written by its path.
        try (OutputStream out = "file".equals(output.getScheme())
                ? new FileOutputStream(output.getPath())
                : requireContext().getContentResolver().openOutputStream(output)) {
            if (out == null) {
                throw new IOException("cannot write " + output);
            }
            cropped.compress(Bitmap.CompressFormat.valueOf(format), 90, out);
        }
        return output;
    }
}
