/*
 * Runs the screen where a user creates a club: an avatar, name, category, introduction, phone
 * number and two switches are collected and then sent as a create command. Tapping a row opens an
 * editor, category chooser, camera or gallery, and each result returns through onActivityResult
 * into the shared fields and text views. The complete menu item starts a fixed chain:
 * clearFixedOrientation validates, uploadAvatar uploads the image file, onUploadComplete stores
 * the returned URI, and setupActionBar builds and sends the create request. onRestComplete then
 * reports success and finishes, while the state, error and upload-failure callbacks re-enable the
 * menu item and hide progress.
 */
package com.taltevo.android.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.group.event.RefreshClubEvent;
import com.taltevo.android.group.fragment.ClubEditorFragment;
import com.taltevo.android.group.utils.ClubHelper;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.category.CategoryChoosenFragment;
import com.taltevo.android.rest.group.CreateRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.ObservableScrollView;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.support.camera.ZlCameraActivity;
import com.taltevo.android.utils.ImageUtils;
import com.taltevo.android.utils.KeyboardChangeListener;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.storage.UploadedUri;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.ClubType;
import com.taltevo.rest.group.CreateGroupCommand;
import com.taltevo.rest.group.CreateRestResponse;
import com.taltevo.rest.group.DescriptionType;
import com.taltevo.rest.group.GroupJoinPolicy;
import com.taltevo.rest.group.GroupPostFlag;
import com.taltevo.rest.group.GroupPrivacy;
import com.taltevo.rest.group.TouristPostPolicyFlag;
import com.taltevo.rest.visibility.VisibilityScope;
import com.taltevo.rest.visibility.VisibleRegionType;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own callback for the create request, the avatar upload and runtime permission
 * results, so all network and permission outcomes land back in this activity.
 */
public class CreateClubActivity extends BaseFragmentActivity implements RestCallback, UploadRestCallback, Constant,
        PermissionUtils.PermissionListener {

    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult; each must differ
     * from the others in this group.
     */
    private static final int REQUEST_TAKE_PICTURE = 0;
    private static final int REQUEST_TAKE_PICTURE_FROM_CAMERA = 1;
    private static final int REQUEST_TAKE_PICTURE_FROM_GALLERY = 2;
    private static final int REQUEST_NAME = 3;
    private static final int REQUEST_CATEGORY = 4;
    private static final int REQUEST_DESC = 5;

    /**
     * Permission request codes share numbers with the activity request codes above, but they
     * arrive through onPermissionGranted and onPermissionDenied rather than onActivityResult, so
     * the two sets are never compared with each other.
     */
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 4;
    private static final int REQUEST_CODE_GELLARY_PERMISSION = 2;

    private NetworkImageView avatarView;
    private TextView nameView;
    private TextView categoryView;
    private TextView descView;

    private String categoryName;

    /**
     * Stays null until a category is picked, and it is passed back to the chooser so the current
     * choice can be shown there.
     */
    private Long categoryId;

    /**
     * avatarPath is the local file that is uploaded; cameraPath is the temp file offered to the
     * camera; avatarUri is the server URI from the upload; needCompress is forwarded to the upload
     * request.
     */
    private String avatarPath;
    private String cameraPath;
    private String avatarUri;
    private boolean needCompress;
    private MenuItem completeMenuItem;

    private BottomDialog avatarDialog;

    private ObservableScrollView scrollView;
    private EditText phoneEdit;
    private SwitchCompat verifySwitch;
    private SwitchCompat publicSwitch;
    private KeyboardChangeListener keyboardListener;

    /**
     * Routes taps on the four rows registered in initListener; any other view id is ignored.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // The avatar row opens the album/camera picker dialog built in fixLocaleOnNougat.
            if (v.getId() == R.id.layout_avatar) {
                fixLocaleOnNougat();
            } else if (v.getId() == R.id.layout_name) {
                // Opens the name editor with the current text, or an empty string when the view
                // has no text, so an existing name can be edited instead of retyped; the hint
                // includes the club type title.
                startActivityForResult(ClubEditorFragment.buildNameIntent(CreateClubActivity.this,
                        getString(R.string.club_name),
                        getString(R.string.club_name_input_hint, ClubHelper.getTitle(clubType)),
                        nameView.getText() != null ? nameView.getText().toString() : "",
                        20), REQUEST_NAME);
            } else if (v.getId() == R.id.layout_category) {
                startActivityForResult(CategoryChoosenFragment.buildIntent(CreateClubActivity.this,
                        1, 0L, categoryId, false), REQUEST_CATEGORY);
            } else if (v.getId() == R.id.layout_desc) {
                startActivityForResult(ClubEditorFragment.buildDescIntent(CreateClubActivity.this,
                        getString(R.string.club_intro),
                        descView.getText() != null ? descView.getText().toString() : "",
                        getString(R.string.club_please_input_intro),
                        30), REQUEST_DESC);
            }
        }
    };

    /**
     * Set once in onCreate from the launching intent and used for the title, the name hint, the
     * command and the success handling.
     */
    private ClubType clubType;

    /**
     * Starts this screen for a club type code; onCreate reads it back under the same "key_type"
     * key.
     */
    public static void actionActivity(Context context, byte type) {
        Intent intent = new Intent(context, CreateClubActivity.class);
        intent.putExtra("key_type", type);
        context.startActivity(intent);
    }

    /**
     * Must run after isWindowTranslucent, because scrollView and phoneEdit are bound there and
     * would still be null here.
     */
    private void initListener() {
        scrollView.setOnScrollListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Only a scroll the user drives by touch hides the keyboard, so scrolling the
                // layout in code leaves the phone field's keyboard open.
                if (scrollView.isTouch()) {
                    SmileyUtils.hideSoftInput(CreateClubActivity.this, phoneEdit);
                }
            }
        });
        findViewById(R.id.layout_avatar).setOnClickListener(clickListener);
        findViewById(R.id.layout_name).setOnClickListener(clickListener);
        findViewById(R.id.layout_category).setOnClickListener(clickListener);
        findViewById(R.id.layout_desc).setOnClickListener(clickListener);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped before the switch, including for request codes
        // that would otherwise reach super.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_TAKE_PICTURE_FROM_CAMERA:
                // The camera writes to the prepared cameraPath by default; an "output_path" extra
                // in the result replaces it. With no result data, compression defaults to true.
                avatarPath = cameraPath;
                if (data != null) {
                    avatarPath = data.getStringExtra("output_path");
                    needCompress = data.getBooleanExtra("need_compress", true);
                } else {
                    needCompress = true;
                }
                redirectToMainIfNeeded();
                break;
            case REQUEST_CATEGORY:
                // Category, name and description results read their values from getExtras(), so
                // these cases expect the result intent to carry extras.
                categoryId = data.getExtras().getLong("key_category_id");
                categoryName = data.getExtras().getString("key_category_name");
                setTextIfChanged(categoryView, categoryName);
                break;
            case REQUEST_NAME:
                setTextIfChanged(nameView, data.getExtras().getString("result"));
                break;
            case REQUEST_DESC:
                setTextIfChanged(descView, data.getExtras().getString("result"));
                break;
            case REQUEST_TAKE_PICTURE_FROM_GALLERY:
                if (data != null) {
                    // The chooser is opened with a request count of 1, so only the first returned
                    // image is used; a null list leaves the previous avatar in place.
                    ArrayList<Image> files = data.getParcelableArrayListExtra("files");
                    if (files != null) {
                        avatarPath = files.get(0).urlPath;
                        needCompress = files.get(0).needCompress;
                        redirectToMainIfNeeded();
                    }
                }
                break;
            // This case updates only the compression flag and redisplays the current avatarPath;
            // it does not change the path.
            case REQUEST_TAKE_PICTURE:
                if (data != null) {
                    needCompress = data.getBooleanExtra("need_compress", true);
                } else {
                    needCompress = true;
                }
                redirectToMainIfNeeded();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the chosen avatar file, if it exists, in the avatar view.
     */
    private void redirectToMainIfNeeded() {
        if (TextUtils.isEmpty(avatarPath)) {
            return;
        }

        // A path to a file that no longer exists is ignored, and the previously shown avatar
        // stays.
        File file = new File(avatarPath);
        if (!file.exists()) {
            return;
        }

        // The thumbnail is decoded at the size of the avatar_height_84 dimension, and the bitmap
        // is set after applyPortrait, so the decoded image is the last one applied to the view.
        Bitmap bitmap = ImageUtils.decodeThumbnail(avatarPath, getResources().getDimensionPixelOffset(R.dimen.avatar_height_84));
        RequestManager.applyPortrait(avatarView, avatarPath);
        avatarView.setImageBitmap(bitmap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uc_create);

        // With no "key_type" extra the NORMAL code is used, so a plain launch creates a normal
        // club.
        clubType = ClubType.fromCode(getIntent().getByteExtra("key_type", ClubType.NORMAL.getCode()));

        setTitle(getString(R.string.club_create) + ClubHelper.getTitle(clubType));
        // Binds the views and the keyboard listener; it must follow setContentView, because
        // findViewById returns null before a layout is set.
        isWindowTranslucent();
        initListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_complete, menu);
        completeMenuItem = menu.findItem(R.id.menu_complete);
        // The item starts enabled; the request and upload callbacks toggle it later, so they rely
        // on this field having been set by the menu callback.
        completeMenuItem.setEnabled(true);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // keyboardListener is created in isWindowTranslucent during onCreate, so it is always set
        // by the time the activity is destroyed.
        keyboardListener.destroy();
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_complete) {
            // The upload starts only when every required field passes validation; a failed check
            // shows a toast and leaves the screen unchanged.
            if (clearFixedOrientation()) {
                uploadAvatar();
            }
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    private boolean clearFixedOrientation() {
        // Fields are checked in screen order (avatar, name, category, introduction), and only the
        // first missing one is reported. The phone number is not checked here.
        if (Utils.isNullString(avatarPath)) {
            ToastManager.showToastShort(this, R.string.club_set_avatar);
            return false;
        } else if (Utils.isNullString(nameView.getText().toString())) {
            ToastManager.showToastShort(this, R.string.club_set_name);
            return false;
        } else if (Utils.isNullString(categoryView.getText().toString())) {
            ToastManager.showToastShort(this, R.string.club_set_category);
            return false;
        } else if (Utils.isNullString(descView.getText().toString())) {
            ToastManager.showToastShort(this, R.string.club_please_input_intro);
            return false;
        }

        return true;
    }

    private void setupActionBar() {

        // Called only from onUploadComplete, so avatarUri already holds the uploaded image's URI
        // or whatever value it had before.
        CreateGroupCommand cmd = new CreateGroupCommand();
        cmd.setName(nameView.getText().toString());
        cmd.setAvatar(avatarUri);
        cmd.setCategoryId(categoryId);
        cmd.setDescription(descView.getText().toString());
        cmd.setPrivateFlag(GroupPrivacy.PUBLIC.getCode());
        cmd.setTag("");

        cmd.setVisibilityScope(VisibilityScope.ALL.getCode());
        // Both the visibility scope and the visible region are tied to the current community id,
        // the same id later set as the community id.
        cmd.setVisibilityScopeId(CommunityHelper.getCommunityId());

        cmd.setPostFlag(GroupPostFlag.ALL.getCode());

        //园区
        cmd.setVisibleRegionType(VisibleRegionType.COMMUNITY.getCode());
        cmd.setVisibleRegionId(CommunityHelper.getCommunityId());
        //命名空间
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());

        // The verify switch decides whether joining needs approval (checked) or is free
        // (unchecked); the public switch decides whether tourists can interact with posts or are
        // hidden from them.
        GroupJoinPolicy joinPolicy = verifySwitch.isChecked() ? GroupJoinPolicy.NEED_APPROVE : GroupJoinPolicy.FREE;
        cmd.setJoinPolicy(joinPolicy.getCode());

        //创建类型
        cmd.setClubType(clubType.getCode());

        //游客发帖权限
        TouristPostPolicyFlag touristPostPolicyFlag = publicSwitch.isChecked() ? TouristPostPolicyFlag.INTERACT : TouristPostPolicyFlag.HIDE;
        cmd.setTouristPostPolicy(touristPostPolicyFlag.getCode());

        //手机号
        cmd.setPhoneNumber(phoneEdit.getText().toString().trim());

        cmd.setDescriptionType(DescriptionType.TEXT.getCode());

        cmd.setCommunityId(CommunityHelper.getCommunityId());

        // The activity receives the result through onRestComplete, onRestError and
        // onRestStateChanged, which are set up by the setRestCallback call.
        CreateRequest request = new CreateRequest(this, cmd);
        request.setRestCallback(this);
        executeRequest(request.call());
    }


    private void isWindowTranslucent() {
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        avatarView = (NetworkImageView) findViewById(R.id.img_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        categoryView = (TextView) findViewById(R.id.tv_category);
        descView = (TextView) findViewById(R.id.tv_desc);
        verifySwitch = (SwitchCompat) findViewById(R.id.verify_switch_compat);
        publicSwitch = (SwitchCompat) findViewById(R.id.public_switch_compat);
        phoneEdit = (EditText) findViewById(R.id.tv_phone);
        // When the keyboard closes, the phone field loses focus, so its cursor does not stay
        // active after the keyboard hides.
        keyboardListener = new KeyboardChangeListener(this);

        keyboardListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                if (!isShow) {
                    phoneEdit.clearFocus();
                }
            }
        });
    }

    @Override
    public boolean onRestError(RestRequestBase request, int i, String s) {
        hideProgress();
        completeMenuItem.setEnabled(true);
        // Hides progress and re-enables the menu item for any error. Only error code 10000 shows
        // the improper-content dialog and returns true; every other code returns false.
        if (request.getErrCode() == 10000) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.content_contains_improper_words)
                    .setPositiveButton(R.string.forum_know, null)
                    .create().show();
            return true;
        }
        return false;
    }

    @Override
    public boolean onRestComplete(RestRequestBase base, RestResponseBase response) {
        // A null response is treated as handled without a toast, event or finish.
        if (response == null) {
            return true;
        }

        if (response instanceof CreateRestResponse) {
            ((CreateRestResponse) response).getResponse();
            ToastManager.showToastLong(this, getString(ClubHelper.getCreateVerifyFlag(clubType) ? R.string.club_apply_success : R.string.club_create_success));

            // The joined count for this club type is bumped locally by one, for example from 2 to
            // 3, before the refresh event is posted to listeners for the same type.
            ClubHelper.setJoinedCount(clubType, ClubHelper.getJoinedCount(clubType) + 1);
            //发送event
            RefreshClubEvent refreshClubEvent = new RefreshClubEvent(clubType);
            EventBus.getDefault().post(refreshClubEvent);

            // The screen closes only for a CreateRestResponse; other response types stay on the
            // form.
            finish();
        }
        return true;
    }

    @Override
    public void onRestStateChanged(RestRequestBase base, RestRequestBase.RestState restState) {
        switch (restState) {
            // The item is disabled while the create request runs, which blocks a second submit
            // until the request is done or quit.
            case IDEL:
                completeMenuItem.setEnabled(true);
                break;
            case RUNNING:
                completeMenuItem.setEnabled(false);
                break;
            case DONE:
            case QUIT:
                completeMenuItem.setEnabled(true);
                hideProgress();
                break;
            default:
                break;
        }
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse restResponse) {
        // If the upload returns no URI, avatarUri keeps its earlier value, and the create request
        // is still sent.
        UploadedUri uri = restResponse.getResponse();
        if (null != uri) {
            avatarUri = uri.getUri();
        }
        // Starts the second network step, so creating the club always follows a finished upload.
        setupActionBar();
    }

    @Override
    public void onUploadFailed(UploadRequest request, String error) {
        // Undoes what uploadAvatar set up (progress and the disabled menu item) so the user can
        // try again.
        hideProgress();
        completeMenuItem.setEnabled(true);
        ToastManager.showToastShort(this, R.string.file_upload_failed);
    }

    private void fixLocaleOnNougat() {
        // The dialog is built once and reused. Item id 1 is the album and id 0 is the camera, and
        // the click handler branches on these ids.
        if (avatarDialog == null) {
            ArrayList<BottomDialogItem> items = new ArrayList<>();
            items.add(new BottomDialogItem(1, R.string.picture_album));
            items.add(new BottomDialogItem(0, R.string.picture_camera));
            avatarDialog = new BottomDialog(this, items, new BottomDialog.OnBottomDialogClickListener() {
                @Override
                public void onClick(BottomDialogItem item) {
                    // Each choice makes a new temp file name, for example portrait_tmp_<current
                    // millis>.jpg, so a new camera capture does not write over an earlier one.
                    File tmp = FileManager.getTempFile(ModuleApplication.getContext(), "portrait_tmp_" + System.currentTimeMillis() + ".jpg");
                    cameraPath = tmp.toString();
                    int id = item.id;
                    // Without the permission, only a request is made here; onPermissionGranted
                    // later opens the same screen using the cameraPath stored above.
                    if (id == 0) {
                        if (!PermissionUtils.hasPermissionForCamera(CreateClubActivity.this)) {
                            PermissionUtils.requestPermissions(CreateClubActivity.this, PermissionUtils.PERMISSION_CAMERA, REQUEST_CODE_CAMERA_PERMISSION);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(CreateClubActivity.this, ZlCameraActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("output_path", cameraPath);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, REQUEST_TAKE_PICTURE_FROM_CAMERA);
                        }
                    } else if (id == 1) {
                        if (!PermissionUtils.hasPermissionForStorage(CreateClubActivity.this)) {
                            PermissionUtils.requestPermissions(CreateClubActivity.this, PermissionUtils.PERMISSION_STORAGE, REQUEST_CODE_GELLARY_PERMISSION);
                        } else {
                            Intent intent = new Intent(CreateClubActivity.this,
                                    ImageChooserActivity.class);
                            intent.putExtra("img_request_num", 1);
                            intent.putExtra("key_show_original_btn", false);
                            startActivityForResult(intent, REQUEST_TAKE_PICTURE_FROM_GALLERY);
                        }
                    }
                }
            });
        }
        avatarDialog.show();
    }

    private void uploadAvatar() {
        // A path whose file has been removed since it was chosen makes this method do nothing: no
        // progress is shown and no request is sent.
        if (avatarPath != null && new File(avatarPath).exists()) {
            completeMenuItem.setEnabled(false);
            // The menu item is disabled before the request starts and re-enabled only in
            // onUploadFailed or the create request's state and error callbacks.
            UploadRequest request = new UploadRequest(this, avatarPath, this);
            showProgress(getString(R.string.club_creating));
            request.setNeedCompress(needCompress);
            request.call();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtils handles the results and calls onPermissionGranted or onPermissionDenied
        // on this listener; only results it does not consume go to super.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Repeats the launch from the picker dialog after the grant, using the request code to
        // tell camera apart from gallery.
        if (requestCode == REQUEST_CODE_CAMERA_PERMISSION) {
            Intent intent = new Intent();
            intent.setClass(CreateClubActivity.this, ZlCameraActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("output_path", cameraPath);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_TAKE_PICTURE_FROM_CAMERA);
        } else if (requestCode == REQUEST_CODE_GELLARY_PERMISSION) {
            Intent intent = new Intent(CreateClubActivity.this,
                    ImageChooserActivity.class);
            intent.putExtra("img_request_num", 1);
            intent.putExtra("key_show_original_btn", false);
            startActivityForResult(intent, REQUEST_TAKE_PICTURE_FROM_GALLERY);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // A refused permission shows an explanatory dialog instead of opening the camera or
        // gallery.
        PermissionUtils.showPermissionDialog(R.string.flavor_app_name, this, requestCode);
    }

    private void setTextIfChanged(TextView textView, String result) {
        String oldResult = textView.getText().toString();
        // An unchanged value leaves any error on the view in place. A new value clears the error
        // and replaces the text; a null result differs from any text, so the view is set to null.
        if (oldResult.equals(result)) {
            return;
        }
        textView.setError(null);
        textView.setText(result);
    }
}
