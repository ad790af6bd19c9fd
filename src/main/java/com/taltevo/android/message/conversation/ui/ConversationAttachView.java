/*
 * Panel of attachment shortcuts under the conversation input: album, camera, and a phone-number
 * row that stays hidden until setItemVisibility(true) is called. A click first checks the needed
 * permission. If the permission is missing, it asks through the attached fragment when there is
 * one, otherwise through the activity. onRequestPermissionsResult routes the answer into
 * onPermissionGranted or onPermissionDenied, and a grant starts the same picker the click would
 * have. Results return to whichever host launched the picker, under REQUEST_CODE_ALBUM or
 * REQUEST_CODE_CAMERA. attachActivity must be called before any click, since permission checks,
 * intents and toasts all use the activity.
 */
package com.taltevo.android.message.conversation.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taltevo.android.R;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.support.camera.ZlCameraActivity;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.rest.user.UserInfo;

import java.util.List;

public class ConversationAttachView extends LinearLayout implements PermissionUtils.PermissionListener {
    /**
     * Required host. The optional fragment below, when set, takes precedence for launching
     * activities and requesting permissions.
     */
    private Activity activity;
    private Fragment fragment;
    private EditText handleView;
    private LinearLayout albumView;
    private LinearLayout cameraView;
    private LinearLayout phoneNumView;
    /**
     * Output file for the current camera capture, created anew on each launch. The host reads it
     * through getCameraPicturePath when the camera result arrives, and can restore it with
     * setCameraPicturePath.
     */
    private String cameraPicturePath;

    /**
     * Passed to the image chooser as img_request_num, so by default one image can be picked.
     */
    private int maxImageCount = 1;
    public static final int REQUEST_CODE_ALBUM = 1002;
    public static final int REQUEST_CODE_CAMERA = 1001;
    /**
     * Assigned as a field initializer, which runs before any constructor body, so it is already
     * non-null when initViews attaches it to the three rows.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.conversation_ll_album) {
                if (!PermissionUtils.hasPermissionForStorage(activity)) {
                    if (null != fragment) {
                        // 2 is the storage request code; onPermissionGranted matches on it to
                        // resume the album flow.
                        PermissionUtils.requestPermissions(fragment, PermissionUtils.PERMISSION_STORAGE, new int[]{2}, 2, null);
                    } else {
                        PermissionUtils.requestPermissions(activity, PermissionUtils.PERMISSION_STORAGE, 2);
                    }
                    return;
                }
                Intent intent = new Intent(activity, ImageChooserActivity.class);
                intent.putExtra("img_request_num", maxImageCount);
                if (null != fragment){
                    fragment.startActivityForResult(intent, REQUEST_CODE_ALBUM);
                }else{
                    activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
                }
            } else if (v.getId() == R.id.conversation_ll_camera) {
                if (!PermissionUtils.hasPermissionForCamera(activity)){
                    if (null != fragment) {
                        // 4 is the camera request code, matched in onPermissionGranted to resume
                        // the camera flow.
                        PermissionUtils.requestPermissions(fragment, PermissionUtils.PERMISSION_CAMERA, new int[]{4}, 4, null);
                    } else {
                        PermissionUtils.requestPermissions(activity, PermissionUtils.PERMISSION_CAMERA, 4);
                    }
                    return;
                }
                // The path is created before launching so the host can find the picture
                // afterwards. The field keeps it even if the launch below fails.
                cameraPicturePath = FileManager.createImagePath(activity);
                try {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), ZlCameraActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("output_path", cameraPicturePath);
                    intent.putExtras(bundle);

                    if (null != fragment){
                        fragment.startActivityForResult(intent, REQUEST_CODE_CAMERA);
                    }else {
                        activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
                    }
                } catch (ActivityNotFoundException e) {
                    // Reached when no activity handles the intent; the user sees a toast instead
                    // of the app crashing.
                    e.printStackTrace();
                    ToastManager.show(activity, R.string.no_camera_apps);
                }
            } else if (v.getId() == R.id.conversation_ll_phone_num) {
                // Nothing happens when the cached user info, or its phone list, is null or empty.
                UserInfo userInfo = UserInfoCache.getUserInfo();
                if (null != userInfo) {
                    List<String> phones = userInfo.getPhones();
                    if (null != phones && phones.size() > 0) {
                        // Only append when at least one phone number is present
                        boolean hasPhone = false;
                        for (String phone : phones) {
                            if (!Utils.isNullString(phone)) {
                                hasPhone = true;
                                break;
                            }
                        }
                        if (!hasPhone)
                            return;

                        // Appends the cached account value to the end of the current input.
                        // setHandleView must have been called first, or this dereferences null.
                        handleView.setText(handleView.getText().toString() + UserInfoCache.getAccount());
                    }
                }
            }
        }
    };

    public void attachActivity(Activity activity){
        this.activity = activity;
    }

    public void attachFragment(Fragment fragment){
        this.fragment = fragment;
    }

    public String getCameraPicturePath(){
        return cameraPicturePath;
    }

    @Override
    public void onPermissionDenied(int resultCode) {
        // Shows the app's permission explanation dialog for the denied request code.
        PermissionUtils.showPermissionDialog(R.string.flavor_app_name,activity,resultCode);
    }

    @Override
    public void onPermissionGranted(int resultCode) {

        // Resumes the album flow that the click abandoned while waiting for storage access.
        if (resultCode == 2) {
            Intent intent = new Intent(activity, ImageChooserActivity.class);
            intent.putExtra("img_request_num", maxImageCount);
            if (null != fragment){
                fragment.startActivityForResult(intent, REQUEST_CODE_ALBUM);
            }else{
                activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
            }
        } else if (resultCode == 4) {
            // Resumes the camera flow for request code 4, creating a new output path just as a
            // click does.
            cameraPicturePath = FileManager.createImagePath(activity);
            try {
                Intent intent = new Intent();
                intent.setClass(getContext(), ZlCameraActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("output_path", cameraPicturePath);
                intent.putExtras(bundle);

                if (null != fragment){
                    fragment.startActivityForResult(intent, REQUEST_CODE_CAMERA);
                }else {
                    activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
                }
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                ToastManager.show(activity, R.string.no_camera_apps);
            }
        }
    }

    /**
     * Hosts must forward their permission results here. Returns whatever PermissionUtils reports
     * for the request code.
     */
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        return PermissionUtils.onRequestPermissionResult(requestCode , permissions,grantResults,this);
    }

    public void setCameraPicturePath(String cameraPicturePath) {
        this.cameraPicturePath = cameraPicturePath;
    }

    public void setHandleView(EditText handleView) {
        this.handleView = handleView;
    }

    /**
     * initViews also reads this, but it runs inside the constructor while the field is still
     * false, so the phone row always starts hidden.
     */
    boolean itemVisible;
    public void setItemVisibility(boolean visible){
        itemVisible = visible;
        if (visible) {
            phoneNumView.setVisibility(VISIBLE);
        }else{
            phoneNumView.setVisibility(GONE);
        }

    }

    public void setMaxImageCount(int maxImageCount) {
        this.maxImageCount = maxImageCount;
    }

    public ConversationAttachView(Context context) {
        super(context);
        initViews();
    }

    public ConversationAttachView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ConversationAttachView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates the panel as children of this view. The three rows must exist in the layout, or
        // the listener calls below fail on null.
        LayoutInflater.from(getContext()).inflate(R.layout.conversation_fragment_others, this, true);
        albumView = (LinearLayout) findViewById(R.id.conversation_ll_album);
        cameraView = (LinearLayout) findViewById(R.id.conversation_ll_camera);
        phoneNumView = (LinearLayout) findViewById(R.id.conversation_ll_phone_num);
        albumView.setOnClickListener(clickListener);
        cameraView.setOnClickListener(clickListener);
        phoneNumView.setOnClickListener(clickListener);
        if (itemVisible) {
            phoneNumView.setVisibility(VISIBLE);
        }else{
            phoneNumView.setVisibility(GONE);
        }
    }
}
