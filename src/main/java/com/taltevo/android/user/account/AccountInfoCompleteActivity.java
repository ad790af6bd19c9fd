/*
 * Lets a newly registered user set an avatar, nickname and gender, sends them to the server, then
 * moves on to real-name authentication when it is needed. Tapping the avatar opens a bottom
 * dialog. The chosen source asks for camera or storage permission if it is missing, then launches
 * the picture picker with request code 1. The picked file at photoPath is uploaded at once, and
 * the returned UploadedUri waits in avatarUri until the commit menu item sends it with the
 * nickname and gender. On success the cached UserInfo is updated, and the activity either finishes
 * with RESULT_OK or opens the real-name screen with request code 2000, whose result then closes
 * this one.
 */
package com.taltevo.android.user.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import com.taltevo.android.R;
import com.taltevo.android.app.NamespaceHelper;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.gallery.picturepicker.PicturePicker;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.rest.user.SetUserInfoRequest;
import com.taltevo.android.sdk.widget.CleanableEditText;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.tools.UserInfoUtils;
import com.taltevo.android.user.profile.Gender;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.custom.rongjiang.activity.RjRealNameAuthenticationActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.storage.UploadedUri;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.user.SetUserInfoCommand;
import com.taltevo.rest.user.UserInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 功能描述：注册完善信息界面。<br/>
 */

public class AccountInfoCompleteActivity extends BaseFragmentActivity implements RestCallback, UploadRestCallback, PermissionUtils.PermissionListener {

    private CircleImageView avatarView;
    private CleanableEditText nickNameEdit;
    private RadioGroup genderGroup;
    /**
     * Temp file path picked anew on each dialog choice. It is set before any permission prompt, so
     * onPermissionGranted and uploadAvatar can still use it afterwards.
     */
    private String photoPath;
    /**
     * Result of the last finished upload. It is null until an avatar is uploaded and is cleared
     * after a save, so submitUserInfo sends avatar fields only when a new upload exists.
     */
    private UploadedUri avatarUri;
    private BottomDialog bottomDialog;
    /**
     * Read from the picker result and passed to the UploadRequest; it is true when the picker sets
     * no extra.
     */
    private boolean needCompress;

    /**
     * Builds the dialog on the first tap only and reuses it afterwards, so one AvatarListener
     * handles every later choice.
     */
    private MildClickListener avatarClickListener = new MildClickListener() {

        @Override
        public void onMildClick(View v) {
            if (bottomDialog == null) {
                ArrayList<BottomDialogItem> alisttems = new ArrayList<>();
                alisttems.add(new BottomDialogItem(1, R.string.picture_album));
                alisttems.add(new BottomDialogItem(0, R.string.picture_camera));
                bottomDialog = new BottomDialog(AccountInfoCompleteActivity.this, alisttems, new AvatarListener());
            }
            bottomDialog.show();
        }
    };

    /**
     * Maps dialog item ids to a picture source: 0 is the camera and 1 is the album, matching the
     * items built in avatarClickListener. Each branch either starts the picker or requests the
     * missing permission with code 4 for camera or 2 for storage, which onPermissionGranted maps
     * back to the same picker call.
     */
    private class AvatarListener implements BottomDialog.OnBottomDialogClickListener {
        @Override
        public void onClick(BottomDialogItem item) {
            // cancel item
            if (item.id == 65536) {
                return;
            }

            // The timestamp gives each attempt its own temp file, e.g. portrait_tmp_<millis>.jpg.
            File output = FileManager.getTempFile(ModuleApplication.getContext(), "portrait_tmp_" + System.currentTimeMillis() + ".jpg");
            photoPath = output.toString();

            switch (item.id) {
                case 0:
                    if(!PermissionUtils.hasPermissionForCamera(AccountInfoCompleteActivity.this)){
                        PermissionUtils.requestPermissions(AccountInfoCompleteActivity.this, PermissionUtils.PERMISSION_CAMERA, 4);
                    }else {
                        // Request code 1 is what onActivityResult checks before starting the
                        // upload.
                        PicturePicker.action(AccountInfoCompleteActivity.this, 1, PicturePicker.TYPE.TYPE_CAMERA, 1024, 1024, 1, 1, photoPath);
                    }
                    break;
                case 1:
                    if(!PermissionUtils.hasPermissionForStorage(AccountInfoCompleteActivity.this)){
                        PermissionUtils.requestPermissions(AccountInfoCompleteActivity.this, PermissionUtils.PERMISSION_STORAGE, 2);
                    }else {
                        PicturePicker.action(AccountInfoCompleteActivity.this, 1, PicturePicker.TYPE.TYPE_ALBUM, 1024, 1024, 1, 1, photoPath);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful picker result starts the upload; a cancelled pick leaves avatarUri as
        // it was.
        if (resultCode == RESULT_OK && requestCode == 1) {
            needCompress = data.getBooleanExtra("need_compress", true);
            uploadAvatar();

        }else if(resultCode == RESULT_OK && requestCode == 2000){
            // A missing isRealName extra counts as authenticated, so RESULT_OK is returned. Either
            // way, this screen closes once the real-name screen reports RESULT_OK.
            boolean bool = data.getBooleanExtra("isRealName", true);
            if (bool) {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        UserInfoUtils.exitOffline(this);
        LogonActivity.actionActivity(this);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_accomplete);
        // The home item is handled in onOptionsItemMildSelected, which routes it through
        // onBackPressed.
        setSupportHomeButtonFinish(false);

        avatarView = (CircleImageView) findViewById(R.id.img_avatar);
        nickNameEdit = (CleanableEditText) findViewById(R.id.et_alias);
        genderGroup = (RadioGroup) findViewById(R.id.radio_group);

        // Clears any error shown on the field once it gains focus.
        nickNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nickNameEdit.setError(null);
                }
            }
        });

        avatarView.setOnClickListener(avatarClickListener);
        loadUserInfo();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_commit, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.action_commit) {
            // Only a valid nickname lets the commit go out; the answer arrives in onRestComplete
            // or onRestError.
            if (checkNickName()) {
                submitUserInfo();
            }
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    /**
     * Rejects a nickname that is null or empty, as Utils.isNullString judges it, and one longer
     * than 16 characters, each with its own toast. For example, 16 characters pass and 17 fail.
     * The check uses String.length, which counts UTF-16 units, and the text is not trimmed.
     */
    private boolean checkNickName() {
        if (nickNameEdit.getText() == null || Utils.isNullString(nickNameEdit.getText().toString())) {
            ToastManager.showToastShort(this, getString(R.string.nick_name_empty_hint));
            return false;
        }

        if (nickNameEdit.getText().toString().length() > 16) {
            ToastManager.showToastShort(this, getString(R.string.info_editor_error));
            return false;
        }
        return true;
    }

    /**
     * No checked button, or any other id, gives the SECRET code.
     */
    private byte getSelectedGender() {
        int id = genderGroup.getCheckedRadioButtonId();
        if (R.id.rbtn_male == id) {
            return Gender.MALE.getCode();
        } else if (R.id.rbtn_female == id) {
            return Gender.FEMALE.getCode();
        } else {
            return Gender.SECRET.getCode();
        }
    }

    /**
     * Sends the nickname and gender shown on screen. Avatar fields are added only when an upload
     * has finished since the last save. Id 1 lets onRestComplete recognise this request.
     */
    private void submitUserInfo() {
        SetUserInfoCommand cmd = new SetUserInfoCommand();
        if (avatarUri != null) {
            cmd.setAvatarUri(avatarUri.getUri());
            cmd.setAvatarUrl(avatarUri.getUrl());
        }
        cmd.setNickName(nickNameEdit.getText().toString());
        cmd.setGender(getSelectedGender());

        SetUserInfoRequest request = new SetUserInfoRequest(this, cmd);
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }


    /**
     * Uploads only when the picker left a file at photoPath; otherwise nothing happens and no
     * dialog is shown. The dialog is hidden again in onUploadComplete or onUploadFailed.
     */
    private void uploadAvatar() {
        if (photoPath != null && new File(photoPath).exists()) {
            UploadRequest request = new UploadRequest(this, photoPath, this);
            request.setNeedCompress(needCompress);
            request.call();

            showProgressDialog(2);
        }
    }

    /**
     * Fills the form from the cached user, if one exists. The nickname is trimmed and the cursor
     * is put at its end. Only MALE and FEMALE check a button; other codes leave the group as the
     * layout sets it.
     */
    private void loadUserInfo() {
        UserInfo infoList = UserInfoCache.getUserInfo();
        if (infoList == null) {
            return;
        }

        String name = infoList.getNickName();
        if (!Utils.isNullString(name)) {
            nickNameEdit.setText(name.trim());
            nickNameEdit.setSelection(name.trim().length());
        }

        Byte gender = infoList.getGender();
        if (gender != null) {
            switch (Gender.fromCode(gender)) {
                case MALE:
                    genderGroup.check(R.id.rbtn_male);
                    break;
                case FEMALE:
                    genderGroup.check(R.id.rbtn_female);
                    break;
            }
        }

        if (infoList.getAvatarUrl() != null) {
            RequestManager.applyPortrait(avatarView, R.drawable.logon_avatar_empty_selector, infoList.getAvatarUrl());
        }
    }

    /**
     * 4 and 2 are the codes AvatarListener used for camera and storage, and photoPath is the one
     * it set before asking. Any other code does nothing.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        switch (requestCode){
            case 4:
                PicturePicker.action(AccountInfoCompleteActivity.this, 1, PicturePicker.TYPE.TYPE_CAMERA, 1024, 1024, 1, 1, photoPath);
                break;
            case 2:
                PicturePicker.action(AccountInfoCompleteActivity.this, 1, PicturePicker.TYPE.TYPE_ALBUM, 1024, 1024, 1, 1, photoPath);
                break;
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        PermissionUtils.showPermissionDialog(R.string.flavor_app_name,this, requestCode);
    }

    /**
     * When PermissionUtils handles the result, it reports through onPermissionGranted or
     * onPermissionDenied, and the default handling is skipped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, AccountInfoCompleteActivity.this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Only the SetUserInfoRequest with id 1 is handled. The cache is updated from the values
        // on screen, not from the response.
        if (request.getId() == 1) {
            UserInfo userInfo = UserInfoCache.getUserInfo();
            if (userInfo == null) {
                userInfo = new UserInfo();
            }
            userInfo.setGender(getSelectedGender());
            userInfo.setNickName(nickNameEdit.getText().toString());
            if (avatarUri != null){
                userInfo.setAvatarUri(avatarUri.getUri());
                userInfo.setAvatarUrl(avatarUri.getUrl());
            }
            // saveUserInfo stores the user by its id, so a user made above, without one, is not
            // cached.
            if (userInfo.getId() != null) {
                UserInfoCache.saveUserInfo(userInfo);
            }

            // Cleared so a later commit does not resend this avatar unless a new one is uploaded.
            avatarUri = null;
            // A user without real-name status is sent to a real-name screen chosen by
            // NamespaceHelper.isZhiHuiRongJiang, with code 2000 for onActivityResult; one with it
            // finishes here with RESULT_OK.
            boolean bool = UserInfoUtils.isRealName(userInfo);
            if (!bool) {
                if(NamespaceHelper.isZhiHuiRongJiang()){
                   RjRealNameAuthenticationActivity.actionActivity(AccountInfoCompleteActivity.this,2000,0);
                }else{
                    RealNameAuthenticationActivity.request(AccountInfoCompleteActivity.this, 2000, 0);
                }
            } else {
                setResult(RESULT_OK);
                finish();
            }
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        // Every failure shows the same toast and leaves the form as it is, so the user can commit
        // again.
        ToastManager.showToastShort(this, R.string.info_editor_update_error);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Shows the progress dialog while a request runs and hides it when the request quits or is
        // done.
        switch (state) {
            case RUNNING:
                showProgressDialog(3);
                break;
            case QUIT:
            case DONE:
                hideProgress();
                break;
        }
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        // Keeps the URI for the next commit and shows the new picture at once. The server profile
        // only changes in submitUserInfo.
        avatarUri = response.getResponse();
        RequestManager.applyPortrait(avatarView, R.drawable.logon_avatar_empty_normal_btn, avatarUri.getUrl());
        hideProgress();
    }

    @Override
    public void onUploadFailed(UploadRequest request, String message) {
        hideProgress();
        ToastManager.showToastShort(this, getString(R.string.upload_failed));
    }

    /**
     * The result is RESULT_OK once the info is saved and real-name authentication is done or not
     * needed. A null activity is ignored.
     */
    public static void request(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, AccountInfoCompleteActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
}
