/*
 * Groups Android runtime permissions into named arrays with matching codes 1 to 7, checks whether
 * a group is granted, and shows a rationale AlertDialog before asking the system. The codes have
 * two jobs: they pick the dialog title, message and resource text, and they can be handed on as
 * the system request code. The flow the methods support is: a hasPermissionFor check, then a
 * requestPermissions dialog whose positive button starts the platform request, then the host's
 * result callback forwarded to onRequestPermissionResult, which tells a PermissionListener.
 * showPermissionDialog covers the later case by sending the user to the app's system settings
 * page. Every member is static, and no mutable state is kept between calls.
 */
package com.taltevo.android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.taltevo.android.sdk.utils.R;

/**
 * The arrays below go to the system request as they are, and the platform reports grantResults in
 * the same order as the permissions array.
 */
public class PermissionUtils {

    /**
     * Both location levels are listed together, and hasPermissionForLocation needs both granted,
     * so a coarse-only grant counts as not granted.
     */
    public static final String[] PERMISSION_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Checked as a pair by hasPermissionForStorage, where both must be granted.
     */
    public static final String[] PERMISSION_STORAGE = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    public static final String[] PERMISSION_PHONE_STATE = {
            Manifest.permission.READ_PHONE_STATE};
    public static final String[] PERMISSION_CAMERA = {
            Manifest.permission.CAMERA};
    public static final String[] PERMISSION_CONTACTS = {
            Manifest.permission.READ_CONTACTS};
    public static final String[] PERMISSION_AUDIO = {
            Manifest.permission.RECORD_AUDIO};
    /**
     * Checked as a pair by hasPermissionForCalendar, where both must be granted.
     */
    public static final String[] PERMISSION_CALENDAR = {
            Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CALENDAR};

    /**
     * Codes 1 to 7 key getPermissionText, getPermissionTitle and getPermissionMessage, and any
     * other value gives empty text. The three-argument requestPermissions also sends one of these
     * codes to the system as the request code.
     */
    public static final int PERMISSION_REQUEST_CODE_LOCATION = 1;
    public static final int PERMISSION_REQUEST_CODE_STORAGE = 2;
    public static final int PERMISSION_REQUEST_CODE_PHONE_STATE = 3;
    public static final int PERMISSION_REQUEST_CODE_CAMERA = 4;
    public static final int PERMISSION_REQUEST_CODE_CONTACTS = 5;
    public static final int PERMISSION_REQUEST_CODE_AUDIO = 6;
    public static final int PERMISSION_REQUEST_CODE_CALENDAR = 7;

    /**
     * Maps a code to a string resource. A null context or an unknown code returns an empty string
     * rather than throwing, so showPermissionDialog can always format its message.
     */
    public static String getPermissionText(Context context, int requestCode) {
        if (context == null)
            return "";

        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_CALENDAR:
                return context.getString(R.string.permission_caneldar);
            case PERMISSION_REQUEST_CODE_LOCATION:
                return context.getString(R.string.permission_location);
            case PERMISSION_REQUEST_CODE_STORAGE:
                return context.getString(R.string.permission_storage);
            case PERMISSION_REQUEST_CODE_PHONE_STATE:
                return context.getString(R.string.permission_phone_state);
            case PERMISSION_REQUEST_CODE_CAMERA:
                return context.getString(R.string.permission_camera);
            case PERMISSION_REQUEST_CODE_CONTACTS:
                return context.getString(R.string.permission_contacts);
            case PERMISSION_REQUEST_CODE_AUDIO:
                return context.getString(R.string.permission_audio);
            default:
                return "";
        }
    }

    /**
     * Below API 23 (Marshmallow) permissions are granted at install time, so the check returns
     * true without asking the platform. The other hasPermissionFor methods use the same gate.
     */
    public static boolean hasPermissionForAudio(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        int permRecordAudio = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        return permRecordAudio == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both calendar permissions must be granted, because one alone does not cover read and write.
     */
    public static boolean hasPermissionForCalendar(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        int permRead = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR);
        int permWrite = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR);
        return permRead == PackageManager.PERMISSION_GRANTED && permWrite == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same version gate as the other checks, for a single camera permission.
     */
    public static boolean hasPermissionForCamera(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        int permCamera = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        return permCamera == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissionForContacts(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        int permContacts = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS);
        return permContacts == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissionForLocation(Context context) {
        // 為兼容6.0系統以下版本，僅在6.0及以上系統做此判斷
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // 定位：對應兩個權限
        int permissionFineLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int permissionCoarseLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        return permissionFineLocation == PackageManager.PERMISSION_GRANTED && permissionCoarseLocation == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Same version gate, for a single phone-state permission.
     */
    public static boolean hasPermissionForPhone(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        int permPhoneState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        return permPhoneState == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissionForStorage(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        int permWrite = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permRead = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        return permWrite == PackageManager.PERMISSION_GRANTED && permRead == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Takes the arguments of the host's onRequestPermissionsResult. It returns false when nothing
     * was reported (null or empty permissions, or no listener) and true when the listener was
     * called. One denial is enough: grantResults {GRANTED, DENIED} calls onPermissionDenied once
     * and stops, and only an all-granted result calls onPermissionGranted.
     */
    public static boolean onRequestPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, @Nullable PermissionListener listener) {
        if (permissions == null || permissions.length == 0) {
            return false;
        }

        if (listener == null) {
            return false;
        }

        int length = permissions.length;
        // grantResults is indexed by the permissions length, so it must hold at least that many
        // entries.
        for (int index = 0; index < length; index++) {
            if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                listener.onPermissionDenied(requestCode);
                return true;
            }
        }
        listener.onPermissionGranted(requestCode);
        return true;
    }

    /**
     * Both callbacks get the request code unchanged, so one listener can serve several groups by
     * switching on it.
     */
    public interface PermissionListener {
        void onPermissionGranted(int requestCode);
        void onPermissionDenied(int requestCode);
    }

    /**
     * The request code doubles as the dialog code, so it needs to be one of 1 to 7 for a specific
     * title and message. No callback is passed, so tapping the negative button only closes the
     * dialog.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        requestPermissions(activity, permissions, new int[]{requestCode}, requestCode, null);
    }

    /**
     * True only when every permission in the array needs a rationale. It is false for null or
     * empty input, and false as soon as one does not. Example: fine location needs one but coarse
     * does not, so the result is false. The platform also returns false before the first request
     * and after the user chose not to be asked again.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String[] permissions) {
        if (permissions==null || permissions.length == 0) {
            return false;
        }

        for (String permission : permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Explains the permission chosen by permissionCode (through getPermissionText) and offers the
     * app's system settings page. It does nothing for a null or finishing activity, so no dialog
     * is attached to a window that is closing.
     */
    public static void showPermissionDialog(int requestCode, final Activity activity, int permissionCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The permission text is passed as the format argument of the permission_apply_msg
        // resource.
        String message = activity.getString(R.string.permission_apply_msg, getPermissionText(activity, permissionCode));
        // The negative button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_apply_for)
                .setMessage(message)
                .setNegativeButton("暂时不要", null)
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        // Opens the settings screen in its own task, apart from this app's back
                        // stack.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI with this app's name selects this app's details page in
                        // system settings.
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                        // The activity is closed right after settings is launched, so the user
                        // does not come back to it from settings.
                        activity.finish();
                    }
                }).create().show();
    }

    /**
     * permissionCode picks the dialog text and requestCode goes to the system, so the two may
     * differ.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int permissionCode, int requestCode) {
        requestPermissions(activity, permissions, new int[]{permissionCode}, requestCode, null);
    }

    /**
     * Only permissionCodes[0] decides the dialog text, and the rest are not read.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int[] permissionCodes, int requestCode) {
        requestPermissions(activity, permissions, permissionCodes, requestCode, null);
    }

    /**
     * Builds a hard-coded Chinese title from the first code only. Any non-empty array gets the
     * fixed prefix added after the switch, so an unknown first code still yields the bare prefix.
     * Only null or empty arrays yield an empty title.
     */
    private static String getPermissionTitle(Context context, int[] permissionCodes) {
        String title = "";
        if (permissionCodes != null && permissionCodes.length > 0) {
            switch (permissionCodes[0]) {
                case PERMISSION_REQUEST_CODE_CALENDAR:
                    title = "日历权限";
                    break;
                case PERMISSION_REQUEST_CODE_LOCATION:
                    title = "定位权限";
                    break;
                case PERMISSION_REQUEST_CODE_STORAGE:
                    title = "存储权限";
                    break;
                case PERMISSION_REQUEST_CODE_PHONE_STATE:
                    title = "手机信息";
                    break;
                case PERMISSION_REQUEST_CODE_CAMERA:
                    title = "相机权限";
                    break;
                case PERMISSION_REQUEST_CODE_AUDIO:
                    title = "麦克风权限";
                    break;
                case PERMISSION_REQUEST_CODE_CONTACTS:
                    title = "通讯录权限";
                    break;
                default:
                    title = "";
                    break;
            }

            title = "应用想要获取" + title;
        }

        return title;
    }

    /**
     * Uses the same first-code rule as getPermissionTitle but adds no prefix, so an unknown code
     * gives an empty message.
     */
    private static String getPermissionMessage(Context context, int[] permissionCodes) {
        String message = "";
        if (permissionCodes != null && permissionCodes.length > 0) {
            switch (permissionCodes[0]) {
                case PERMISSION_REQUEST_CODE_CALENDAR:
                    message = "授权后可添加日程信息到手机日历中";
                    break;
                case PERMISSION_REQUEST_CODE_LOCATION:
                    message = "授权后可获取位置信息";
                    break;
                case PERMISSION_REQUEST_CODE_STORAGE:
                    message = "授权后可存储及使用多媒体内容";
                    break;
                case PERMISSION_REQUEST_CODE_PHONE_STATE:
                    message = "授权后可获取手机硬件信息";
                    break;
                case PERMISSION_REQUEST_CODE_CAMERA:
                    message = "授权后可使用相机拍摄照片";
                    break;
                case PERMISSION_REQUEST_CODE_AUDIO:
                    message = "授权后可录制语音";
                    break;
                case PERMISSION_REQUEST_CODE_CONTACTS:
                    message = "授权后可将联系人保存到手机通讯录中";
                    break;
                default:
                    message = "";
                    break;
            }
        }

        return message;
    }

    /**
     * Shows the rationale dialog before the system prompt, and the system is asked only when the
     * user accepts. The result then arrives in the activity's onRequestPermissionsResult under
     * requestCode. A null or finishing activity, or null or empty codes, return before any dialog,
     * so nothing is requested.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int[] permissionCodes, int requestCode, RequestCallBack back) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (permissionCodes == null || permissionCodes.length <= 0) {
            return;
        }

        // Not cancelable, so back and outside taps do nothing and the user must pick one of the
        // two buttons.
        new AlertDialog.Builder(activity)
                .setTitle(getPermissionTitle(activity, permissionCodes))
                .setMessage(getPermissionMessage(activity, permissionCodes))
                .setCancelable(false)
                .setNegativeButton("暂时不要", (dialog, which) -> {
                    // The callback is optional and fires only for this button, before the dialog
                    // is closed.
                    if (back != null) back.onRequestDenied();
                    dialog.dismiss();
                })
                .setPositiveButton("好的", (dialog, which) -> ActivityCompat.requestPermissions(activity, permissions, requestCode))
                .create().show();
    }

    /**
     * Fragment version of the Activity method. It does not reject null or empty codes, which only
     * give an empty title and message. Because the request goes through the fragment, the result
     * arrives in the fragment's onRequestPermissionsResult.
     */
    public static void requestPermissions(Fragment fragment, String[] permissions,
                                          int[] permissionCodes, int requestCode,
                                          RequestCallBack back) {
        // getActivity is null-checked before isFinishing is called on it, and a fragment not yet
        // added or already removed gets no dialog.
        if (fragment == null || fragment.getActivity() == null
                || !fragment.isAdded() || fragment.getActivity().isFinishing()) {
            return;
        }

        // The dialog is attached to the host activity, while the text is built from the fragment's
        // context.
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle(getPermissionTitle(fragment.getContext(), permissionCodes))
                .setMessage(getPermissionMessage(fragment.getContext(), permissionCodes))
                .setCancelable(false)
                .setNegativeButton("暂时不要", (dialog, which) -> {
                    if (back != null) back.onRequestDenied();
                    dialog.dismiss();
                })
                .setPositiveButton("好的", (dialog, which) -> fragment.requestPermissions(permissions, requestCode))
                .create().show();
    }

    /**
     * requestPermisson 點拒絕後的回調
     */
    public interface RequestCallBack {
        /**
         * Called only when the user refuses in the rationale dialog. A denial in the system prompt
         * comes through PermissionListener instead.
         */
        void onRequestDenied();
    }

}
