/*
 * Helpers for the android.hardware.Camera API. They turn the window rotation into degrees, compute
 * the preview display orientation for front or back cameras, pick a preview size, build the matrix
 * that maps camera face coordinates into view pixels, and snap sensor orientation to multiples of
 * 90 with hysteresis.
 */
package com.taltevo.android.vendor.module.aclink.main.face.facedetect;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

public class CameraUtil {

    private static Point getDisplaySize(Activity activity, Point point) {
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        return point;
    }

    /**
     * A facing value of 1 is the front camera, whose preview is mirrored. Example: front
     * orientation 270 and degrees 90 give (360 - 0) % 360 = 0. A back camera with orientation 90
     * and degrees 0 gives 90.
     */
    public static int getDisplayOrientation(int degrees, int cameraId) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int result;
        if (cameraInfo.facing == 1) {
            result = (360 - ((cameraInfo.orientation + degrees) % 360)) % 360;
        } else {
            result = ((cameraInfo.orientation - degrees) + 360) % 360;
        }
        return result;
    }

    /**
     * Maps rotation constants 0 to 3 to 0, 90, 180 and 270 degrees; any other value returns 0.
     */
    public static int getDisplayRotation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        if (rotation == 0) {
            return 0;
        }
        if (rotation != 1) {
            return rotation != 2 ? rotation != 3 ? 0 : 270 : 180;
        }
        return 90;
    }

    /**
     * Among sizes whose width/height is within 0.001 of targetRatio, it keeps the one whose height
     * is closest to the display's shorter side. Example: on a 1080x2340 screen with a target near
     * 1.7778, 1920x1080 matches with height difference 0. A null or empty list returns null.
     */
    public static Camera.Size getOptimalPreviewSize(Activity activity, List<Camera.Size> list, double targetRatio) {
        if (list == null) return null;
        Camera.Size size = null;
        Point point = new Point();
        getDisplaySize(activity, point);
        int min = Math.min(point.x, point.y);
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size candidate : list) {
            double ratio = (((double) candidate.width) * 1.0d) / ((double) candidate.height);
            if (!(Math.abs(ratio - targetRatio) > 0.001d) && Math.abs(candidate.height - min) < minDiff) {
                minDiff = (double) Math.abs(candidate.height - min);
                size = candidate;
            }
        }
        // No size matches the ratio: take the one closest in height
        if (size == null) {
            double minHeightDiff = Double.MAX_VALUE;
            for (Camera.Size candidate : list) {
                if (((double) Math.abs(candidate.height - min)) < minHeightDiff) {
                    minHeightDiff = (double) Math.abs(candidate.height - min);
                    size = candidate;
                }
            }
        }
        return size;
    }

    public static void prepareMatrix(Matrix matrix, boolean mirror, int displayOrientation, int viewWidth, int viewHeight) {
        // Camera face coordinates span -1000 to 1000. The steps run in order: mirror, rotate,
        // scale the 2000-unit span to the view size, then move the origin to the view center.
        // Example: x = 1000 in a 1080-wide view gives 540 + 540 = 1080, the right edge.
        matrix.setScale(mirror ? -1.0f : 1.0f, 1.0f);
        matrix.postRotate((float) displayOrientation);
        matrix.postScale(((float) viewWidth) / 2000.0f, ((float) viewHeight) / 2000.0f);
        matrix.postTranslate(((float) viewWidth) / 2.0f, ((float) viewHeight) / 2.0f);
    }

    //roundOrientation数值计算
    public static int roundOrientation(int orientation, int orientationHistory) {
        // An orientationHistory of -1 means there is no previous value, so the new orientation is
        // always rounded.
        boolean changeOrientation = true;
        if (orientationHistory != -1) {
            int abs = Math.abs(orientation - orientationHistory);
            // Uses circular distance, so 350 against 10 counts as 20 degrees. A change under 50
            // degrees keeps the previous orientation.
            if (Math.min(abs, 360 - abs) < 50) {
                changeOrientation = false;
            }
        }
        // Rounds to the nearest multiple of 90 and wraps at 360. Example: 150 gives 195 / 90 = 2,
        // so 180; 350 gives 4 * 90 = 360, so 0.
        return changeOrientation ? ((orientation + 45) / 90) * 90 % 360 : orientationHistory;
    }
}
