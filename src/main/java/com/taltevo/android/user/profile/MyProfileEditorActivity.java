/*
 * Shows the signed-in user's profile, lets each field be edited, and saves the whole profile to
 * the server after every change. The profile lives in the shared userInfo field, loaded from
 * UserInfoCache. Each editor writes one field into userInfo and then calls setupActionBar: the
 * text screen, date picker, gender picker and avatar upload all do this. setupActionBar redraws
 * the views and sends a SetUserInfoRequest with id 1. A successful reply stores userInfo back in
 * the cache, while an error reloads it from the cache and drops the unsaved edit.
 */
package com.taltevo.android.user.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.app.NamespaceHelper;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.events.user.UserPhoneChangedEvent;
import com.taltevo.android.gallery.AlbumPreviewActivity;
import com.taltevo.android.gallery.picturepicker.PicturePicker;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.rest.user.SetUserInfoRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialog;
import com.taltevo.android.sdk.widget.dialog.timepicker.TimePickerDialogCallback;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.sdk.widget.picker.PickerView;
import com.taltevo.android.tools.UserInfoUtils;
import com.taltevo.android.user.account.RealNameAuthenticationActivity;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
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
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>我的资料编辑</p>
 */
public class MyProfileEditorActivity extends BaseFragmentActivity implements RestCallback, UploadRestCallback, Constant, PermissionUtils.PermissionListener {
    public static final String TAG = MyProfileEditorActivity.class.getSimpleName();
    /**
     * Request code for the email text editor; onActivityResult matches it to put the returned text
     * in front of the email list.
     */
    public static final int REQUEST_CODE_MAIL = 0x4;
    /**
     * Request code given to the real-name screen; any OK result for it switches the row to the
     * authenticated text.
     */
    public static final int REQUEST_CODE_REALNAME = 0x7;

    /**
     * Starts this screen with no extras; the profile is read from the cache, not from the intent.
     */
    public static void actionActivity(Context context) {
        Intent intent = new Intent(context, MyProfileEditorActivity.class);
        context.startActivity(intent);
    }

    private CircleImageView portraitView;
    private TextView nameView;
    private TextView birthdayView;
    private TextView sexView;
    private TextView professionView;
    private TextView briefDescView;
    private TextView emailView;
    private TextView realNameView;

    /**
     * Path of the temporary JPEG that the picker writes to, renamed with the current time on each
     * dialog choice and read again when the pick returns.
     */
    private String photoPath;
    /**
     * Last upload result; set to null after a successful save.
     */
    private UploadedUri uploadedUri;
    /**
     * Built on the first avatar tap and reused after that.
     */
    private BottomDialog avatarDialog;
    private PickerView genderPicker;
    //用户资料
    private UserInfo userInfo;
    /**
     * Set only when the real-name row is shown; otherwise it stays null and is passed as is to the
     * authentication screen.
     */
    private Boolean realNameAuthed;

    /**
     * Sends each row click to its editor by view id. The text rows open TextEditorActivity with a
     * request code that onActivityResult maps back to a field: 1 is name, 5 is profession, 6 is
     * signature and REQUEST_CODE_MAIL is email.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Dialog item ids 2, 0 and 1 (view larger, camera, album) are the values
            // AvatarListener branches on.
            if(v.getId() == R.id.portrait || v.getId() == R.id.info_portrait){
                if (avatarDialog == null) {
                    ArrayList<BottomDialogItem> list = new ArrayList<>();
                    list.add(new BottomDialogItem(2, R.string.picture_view_larger_pic));
                    list.add(new BottomDialogItem(0, R.string.picture_camera));
                    list.add(new BottomDialogItem(1, R.string.picture_upload));
                    avatarDialog = new BottomDialog(MyProfileEditorActivity.this, list, new AvatarListener());
                }
                avatarDialog.show();
            } else if(v.getId() == R.id.info_name){
                startActivityForResult(TextEditorActivity.buildIntent(MyProfileEditorActivity.this, 1,
                    R.string.user_info_name, R.string.info_editor_error_length_16, R.string.info_editor_error_length_16,
                    nameView.getText().toString(), 16, 1, true, false, true, R.string.info_editor_name), 1);
            } else if(v.getId() == R.id.info_birthday){
                // Birthday skips the text editor. The confirmed date is formatted by
                // DateUtils.getYearMonthDay and saved at once, and nothing happens if userInfo was
                // never loaded.
                TimePickerDialog timePickerDialog = new TimePickerDialog(MyProfileEditorActivity.this, TimePickerDialog.PickerType.YYYY_MM_DD);
                timePickerDialog.setTimePickerDialogCallback(new TimePickerDialogCallback() {
                    @Override
                    public void onConfirm(String selectedTime, long timeInMillis) {
                        if(userInfo != null){
                            userInfo.setBirthday(DateUtils.getYearMonthDay(timeInMillis));
                            setupActionBar();
                        }
                    }

                    @Override
                    public void onClear() {

                    }
                });
                // The clear action is hidden, so the empty onClear is never needed. The picker
                // opens on the stored birthday when that string parses to a date.
                timePickerDialog.showClear(false);
                if(userInfo != null && !Utils.isNullString(userInfo.getBirthday())){
                    Date date = DateUtils.changeStringToDate(userInfo.getBirthday());
                    if(date != null){
                        timePickerDialog.setInitialPickerTime(date.getTime());
                    }
                }
                timePickerDialog.show(MyProfileEditorActivity.this);
            } else if(v.getId() == R.id.info_sex){
                // The choice is handled by the positive-click listener set in initViews.
                genderPicker.show();
            } else if(v.getId() == R.id.info_profession){
                startActivityForResult(TextEditorActivity.buildIntent(MyProfileEditorActivity.this, 5,
                    R.string.user_info_profession, R.string.info_editor_error_length_16, R.string.info_editor_error_length_16,
                    professionView.getText().toString(), 16, 1, true, false, true, R.string.info_editor_profession), 5);
            } else if(v.getId() == R.id.info_briefDesc){
                startActivityForResult(TextEditorActivity.buildIntent(MyProfileEditorActivity.this, 6,
                    R.string.user_info_signature, R.string.info_editor_error_length_40, R.string.info_editor_error_length_40,
                    briefDescView.getText().toString(), 40, 2, true, true, true, R.string.info_editor_signature), 6);
            } else if(v.getId() == R.id.info_email){
                startActivityForResult(TextEditorActivity.buildIntent(MyProfileEditorActivity.this, REQUEST_CODE_MAIL,
                    R.string.user_info_email, 0, R.string.info_editor_error_length_32,
                    emailView.getText().toString(), 32, 1, true, false, true, R.string.info_editor_email, 32), REQUEST_CODE_MAIL);
            } else if (v.getId() == R.id.info_realname) {
                RealNameAuthenticationActivity.request(MyProfileEditorActivity.this, realNameAuthed, REQUEST_CODE_REALNAME, 2);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Reports RESULT_CANCELED to the caller on back, even when fields were saved during the
        // visit.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
    /**
     * Reloads userInfo from UserInfoCache and redraws every field from it. Used at start and after
     * a failed save, so a rejected edit is replaced by the cached copy.
     */
    private void redirectToMainIfNeeded() {
        userInfo = UserInfoCache.getUserInfo();

        clearFixedOrientation();
    }

    /**
     * Copies userInfo into the views and does nothing when it is null. Only the first email is
     * shown, and an empty email list leaves the old text in place. The gender row is set only when
     * a gender is stored.
     */
    private void clearFixedOrientation() {
        if(userInfo != null){
            nameView.setText(userInfo.getNickName());
            birthdayView.setText(userInfo.getBirthday());
            professionView.setText(userInfo.getOccupation());
            briefDescView.setText(userInfo.getStatusLine());

            if(CollectionUtils.isNotEmpty(userInfo.getEmails())){
                emailView.setText(userInfo.getEmails().get(0));
            }

            RequestManager.applyPortrait(portraitView, R.color.bg_transparent, R.drawable.user_avatar_icon, userInfo.getAvatarUrl());

            if (userInfo.getGender() != null) {
                updateGenderText(userInfo.getGender());
            }
            // The real-name row is shown only when NamespaceHelper.isZhenZhiHui() is true. It then
            // shows authenticated or unauthenticated per UserInfoUtils.isRealName and records the
            // same answer in realNameAuthed.
            if (!NamespaceHelper.isZhenZhiHui()) {
                findViewById(R.id.info_realname).setVisibility(View.GONE);
            } else {
                realNameAuthed = false;
                String realNameTv = getString(R.string.unauth);
                if (UserInfoUtils.isRealName(userInfo)) {
                    realNameAuthed = true;
                    realNameTv = getString(R.string.auth_succeed);
                }
                realNameView.setText(realNameTv);
            }
        }
    }

    /**
     * Saves the full profile. It redraws the views first so the edit shows before the server
     * answers, then sends every editable field in one command, not just the changed one. Id 1 is
     * what onRestComplete checks, and nothing is sent without userInfo.
     */
    private void setupActionBar() {
        if(userInfo == null){
            return;
        }

        clearFixedOrientation();

        SetUserInfoCommand cmd = new SetUserInfoCommand();
        cmd.setNickName(userInfo.getNickName());
        cmd.setAvatarUri(userInfo.getAvatarUri());
        cmd.setGender(userInfo.getGender());
        cmd.setBirthday(userInfo.getBirthday());
        cmd.setStatusLine(userInfo.getStatusLine());
        cmd.setOccupation(userInfo.getOccupation());
        // Only the first email is sent, matching what the email row shows.
        if (CollectionUtils.isNotEmpty(userInfo.getEmails())) {
            cmd.setEmail(userInfo.getEmails().get(0));
        }

        SetUserInfoRequest request = new SetUserInfoRequest(this, cmd);
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private class AvatarListener implements BottomDialog.OnBottomDialogClickListener {

        @Override
        public void onClick(BottomDialogItem item) {
            //取消
            if(item.id == 65536){
                return;
            }

            // A new temp name is made for every non-cancel choice, including view-larger, which
            // does not use it.
            File file = FileManager.getTempFile(ModuleApplication.getContext(), "portrait_tmp_" + System.currentTimeMillis() + ".jpg");
            photoPath = file.toString();

            // When camera or album permission is missing, the request types 4 and 2 are what
            // onPermissionGranted switches on to resume the same pick with this photoPath.
            if(item.id == 0){
                if (!PermissionUtils.hasPermissionForCamera(MyProfileEditorActivity.this)) {
                    PermissionUtils.requestPermissions(MyProfileEditorActivity.this, PermissionUtils.PERMISSION_CAMERA, 4);
                } else {
                    PicturePicker.action(MyProfileEditorActivity.this, 0, PicturePicker.TYPE.TYPE_CAMERA, 1024, 1024, 1, 1, photoPath);
                }
            } else if(item.id == 1){
                if (!PermissionUtils.hasPermissionForStorage(MyProfileEditorActivity.this)) {
                    PermissionUtils.requestPermissions(MyProfileEditorActivity.this, PermissionUtils.PERMISSION_STORAGE, 2);
                } else {
                    PicturePicker.action(MyProfileEditorActivity.this, 0, PicturePicker.TYPE.TYPE_ALBUM, 1024, 1024, 1, 1, photoPath);
                }
            } else if (item.id == 2) {
                AlbumPreviewActivity.activeActivity(MyProfileEditorActivity.this, userInfo.getAvatarUrl());
            }
        }
    }

    /**
     * Builds the gender picker and adds its view straight to the activity's content frame, wires
     * each row to clickListener, and looks up the value views. It must run after setContentView
     * and before initData, which fills those views.
     */
    private void initViews() {
        genderPicker = new PickerView(this);
        View genderPickerView = genderPicker.getView();
        View decorView = getWindow().getDecorView();
        ViewGroup content = decorView.findViewById(android.R.id.content);
        content.addView(genderPickerView);
        genderPicker.setOnPositiveClickListener(new PickerView.OnPositiveClickListener() {
            @Override
            public void onClick(int index) {
                // The chosen label is turned back into a code by comparing it with the same string
                // resources that fill the list below, so labels and codes must stay in step.
                // Example: picking female while MALE is stored sets FEMALE and saves, and picking
                // the current value sends nothing.
                Byte orignGender = userInfo.getGender();
                String item = genderPicker.getItem(index);

                byte nextGender;
                if (getString(R.string.male).equals(item)) {
                    nextGender = Gender.MALE.getCode();
                } else if (getString(R.string.female).equals(item)) {
                    nextGender = Gender.FEMALE.getCode();
                } else {
                    nextGender = Gender.SECRET.getCode();
                }

                if (orignGender == null || nextGender != orignGender) {
                    userInfo.setGender(nextGender);
                    setupActionBar();
                }
            }
        });
        List<String> dataList = new ArrayList<>();
        dataList.add(getString(R.string.male));
        dataList.add(getString(R.string.female));
        dataList.add(getString(R.string.secret));
        genderPicker.setDataList(dataList);

        findViewById(R.id.info_birthday).setOnClickListener(clickListener);
        findViewById(R.id.info_name).setOnClickListener(clickListener);
        findViewById(R.id.info_portrait).setOnClickListener(clickListener);
        findViewById(R.id.info_profession).setOnClickListener(clickListener);
        findViewById(R.id.info_sex).setOnClickListener(clickListener);
        findViewById(R.id.info_briefDesc).setOnClickListener(clickListener);
        findViewById(R.id.info_email).setOnClickListener(clickListener);
        findViewById(R.id.info_realname).setOnClickListener(clickListener);

        portraitView = findViewById(R.id.portrait);
        nameView = findViewById(R.id.name);
        birthdayView = findViewById(R.id.birthday);
        sexView = findViewById(R.id.sex);
        professionView = findViewById(R.id.profession);
        briefDescView = findViewById(R.id.briefDesc);
        emailView = findViewById(R.id.email);
        realNameView = findViewById(R.id.tv_realname);
    }

    private void initData() {
        portraitView.setOnClickListener(clickListener);

        redirectToMainIfNeeded();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile_editor);

        initViews();
        initData();
    }

    /**
     * Request code for the avatar pick; both PicturePicker calls pass 0 as their second argument.
     */
    private static final int REQUEST_CAMERA = 0x0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK are ignored for every request code, the default branch included.
        if (resultCode != RESULT_OK) {
            return;
        }
        // With no intent data the result stays an empty string, so a non-empty text field would
        // then be saved as empty.
        String result = "";
        if (data != null) {
            Bundle extra = data.getExtras();
            result = extra.getString("result");
        }

        switch (requestCode) {
            case REQUEST_CAMERA: {
                isWindowTranslucent();
                break;
            }
            // Example: with the name shown as Tom, a result of Tim sets the nickname and saves,
            // while a result of Tom does nothing.
            case 1: {
                if (isTextChanged(nameView, result)) {
                    userInfo.setNickName(result);
                    setupActionBar();
                }
                break;
            }
            // Code 2 writes the result into the birthday with the same changed-text check.
            case 2: {
                if (isTextChanged(birthdayView, result)) {
                    userInfo.setBirthday(result);
                    setupActionBar();
                }
                break;
            }
            case 5: {
                if (isTextChanged(professionView, result)) {
                    userInfo.setOccupation(result);
                    setupActionBar();
                }
                break;
            }
            case 6: {
                if (isTextChanged(briefDescView, result)) {
                    userInfo.setStatusLine(result);
                    setupActionBar();
                }
                break;
            }
            // The new email is inserted in front of the list rather than replacing entry 0, so
            // earlier entries stay after it. Only entry 0 is shown and sent.
            case REQUEST_CODE_MAIL: {
                if (isTextChanged(emailView, result)) {
                    if (CollectionUtils.isEmpty(userInfo.getEmails())) {
                        List<String> emails = new ArrayList<>();
                        emails.add(result);
                        userInfo.setEmails(emails);
                    } else {
                        userInfo.getEmails().add(0, result);
                    }
                    setupActionBar();
                }
                break;
            }
            // Any OK result shows the authenticated text; realNameAuthed keeps its old value until
            // clearFixedOrientation runs again.
            case REQUEST_CODE_REALNAME:
                if (realNameView != null) {
                    realNameView.setText(R.string.auth_succeed);
                }
                break;
            default: {
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    /**
     * If the picker left a file at photoPath, uploads it without compression and shows a progress
     * message. The outcome arrives in onUploadComplete or onUploadFailed.
     */
    private void isWindowTranslucent() {
        if (photoPath != null && new File(photoPath).exists()) {
            UploadRequest uploadRequest = new UploadRequest(MyProfileEditorActivity.this, photoPath, this);
            uploadRequest.setNeedCompress(false);
            uploadRequest.call();
            showProgress(getString(R.string.profile_picture_uploading));
        }
    }

    /**
     * Maps a stored gender code to its label; any case other than the three listed keeps the
     * secret label.
     */
    private void updateGenderText(byte value) {
        int resValue = R.string.secret;
        switch (Gender.fromCode(value)) {
            case SECRET: {
                resValue = R.string.secret;
                break;
            }
            case MALE: {
                resValue = R.string.male;
                break;
            }
            case FEMALE: {
                resValue = R.string.female;
                break;
            }
            default:
                break;
        }
        sexView.setText(resValue);
    }

    /**
     * Runs on the main thread. It reloads userInfo from the cache but does not redraw the views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserPhoneChangedEvent(UserPhoneChangedEvent event) {
        if (isFinishing()) {
            return;
        }

        userInfo = UserInfoCache.getUserInfo();
    }

    /**
     * Resumes the pick that waited for permission: type 2 opens the album and type 4 the camera,
     * both writing to the photoPath chosen before the request. Other types are ignored.
     */
    @Override
    public void onPermissionGranted(int type) {
        switch (type) {
            case 2:
                PicturePicker.action(this, 0, PicturePicker.TYPE.TYPE_ALBUM, 1024, 1024, 1, 1, photoPath);
                break;
            case 4:
                PicturePicker.action(this, 0, PicturePicker.TYPE.TYPE_CAMERA, 1024, 1024, 1, 1, photoPath);
                break;
        }
    }

    @Override
    public void onPermissionDenied(int type) {
        // Passes the denied type on so the dialog can refer to the permission that was refused.
        PermissionUtils.showPermissionDialog(R.string.flavor_app_name, MyProfileEditorActivity.this, type);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtils handles the result and calls back into this listener when it returns
        // true; otherwise the platform handler runs.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only the profile save with id 1 is acted on: the edited userInfo becomes the cached copy and
     * the views are redrawn. Every request returns true.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        if (request.getId() == 1) {//修改用户资料
            uploadedUri = null;
            UserInfoCache.saveUserInfo(userInfo);
            clearFixedOrientation();
            ToastManager.show(this, R.string.toast_save_success);
        }
        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int error, String message) {
        // Any failure drops local edits by reloading the cached profile, so the screen matches
        // what was last saved.
        redirectToMainIfNeeded();
        ToastManager.showToastShort(this, R.string.info_editor_update_error);
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Shows the progress indicator while a request runs and hides it once the request is done
        // or has quit.
        switch (state) {
            case RUNNING:
                showProgress();
                break;
            case QUIT:
            case DONE:
                hideProgress();
                break;
            default:
                break;
        }
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        uploadedUri = response.getResponse();
        hideProgress();
        if (uploadedUri != null && userInfo != null) {
            userInfo.setAvatarUri(uploadedUri.getUri());
            userInfo.setAvatarUrl(uploadedUri.getUrl());
        }
        setupActionBar();
    }

    @Override
    public void onUploadFailed(UploadRequest request, String message) {
        hideProgress();
    }

    /**
     * True when the view's text differs from the given string; a null string always counts as
     * changed.
     */
    private boolean isTextChanged(TextView textView, String string) {
        return !textView.getText().toString().equals(string);
    }
}
