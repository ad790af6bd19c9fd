/*
 * Edits the settings of an existing club (avatar, category, description, phone number, join
 * approval and tourist post policy) and lets the user exit or dissolve it. The club arrives as
 * JSON in the launching intent and is parsed once into a GroupDTO. Each edit changes that object,
 * and updateGroup then sends every field of it in one UpdateGroupCommand. A new avatar takes a
 * longer path: choice dialog, then camera or gallery (after a permission check), then
 * onActivityResult, showAvatar, uploadAvatar and onUploadComplete, which stores the uploaded uri
 * and calls updateGroup. Server replies come back to onRestComplete keyed by request id and are
 * rebroadcast as EventBus events tagged with the club type.
 */
package com.taltevo.android.group;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.group.event.FinishClubEvent;
import com.taltevo.android.group.event.RefreshClubEvent;
import com.taltevo.android.group.fragment.ClubEditorFragment;
import com.taltevo.android.group.utils.ClubHelper;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.category.CategoryChoosenFragment;
import com.taltevo.android.rest.group.DeleteByIdRequest;
import com.taltevo.android.rest.group.QuitAndTransferPrivilegeRequest;
import com.taltevo.android.rest.group.UpdateRequest;
import com.taltevo.android.scan.logon.PcLogonStepActivity;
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
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.ClubType;
import com.taltevo.rest.group.DeleteGroupByIdCommand;
import com.taltevo.rest.group.DescriptionType;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupJoinPolicy;
import com.taltevo.rest.group.QuitAndTransferPrivilegeCommand;
import com.taltevo.rest.group.TouristPostPolicyFlag;
import com.taltevo.rest.group.UpdateGroupCommand;
import com.taltevo.rest.visibility.VisibilityScope;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the REST, upload, permission and switch callbacks itself, so every request started
 * here reports back to this same instance.
 */
public class ClubSettingActivity extends BaseFragmentActivity implements RestCallback,
        UploadRestCallback, Constant, PermissionUtils.PermissionListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * The data extra must be a GroupDTO serialized to JSON, because loadData parses it. The
     * clubType byte is read back in onCreate, which falls back to the NORMAL code when the extra
     * is absent.
     */
    public static void actionActivity(Context context, String data, byte clubType) {
        Intent intent = new Intent(context, ClubSettingActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("key_type", clubType);
        context.startActivity(intent);
    }

    private NetworkImageView avatarView;
    private TextView nameView;
    private EditText phoneView;
    private TextView categoryView;
    private TextView descView;
    private ObservableScrollView scrollView;
    private KeyboardChangeListener keyboardListener;
    private SwitchCompat verifySwitch;
    private SwitchCompat publicSwitch;
    private View transferContainer;

    private BottomDialog avatarDialog;
    private BottomDialog moreDialog;

    /**
     * Set in loadData and changed by every edit. updateGroup rebuilds its whole command from this
     * object, so whatever is stored here is what the server receives.
     */
    private GroupDTO group;
    /**
     * Before the camera opens this holds a fresh temp file path. After a gallery or camera result
     * it holds the chosen image path. showAvatar and uploadAvatar both read it.
     */
    private String avatarPath;
    private ClubType clubType;
    /**
     * Copied from the picker or camera result, defaulting to true when the result carries no flag,
     * and passed to the UploadRequest.
     */
    private boolean needCompress;


    /**
     * One click handler for every settings row, told apart by view id.
     */
    private MildClickListener mildClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View view) {
            if (view.getId() == R.id.layout_avatar) {
                // The dialog is built on first use and then reused. Its item ids 1 (album) and 0
                // (camera) are the cases AvatarListener switches on.
                if (avatarDialog == null) {
                    ArrayList<BottomDialogItem> list = new ArrayList<>();
                    list.add(new BottomDialogItem(1, R.string.picture_album));
                    list.add(new BottomDialogItem(0, R.string.picture_camera));
                    avatarDialog = new BottomDialog(ClubSettingActivity.this, list, new AvatarListener());
                }
                avatarDialog.show();
            } else if (view.getId() == R.id.layout_category) {
                // Request code 3 is handled in onActivityResult, which stores the chosen category
                // id and name. The current category id is passed in so the chooser can start from
                // it.
                ClubSettingActivity.this.startActivityForResult(CategoryChoosenFragment
                        .buildIntent(ClubSettingActivity.this, 1, 0L, group.getCategoryId(), false), 3);
            } else if (view.getId() == R.id.layout_desc) {
                DescriptionType descriptionType = DescriptionType.fromCode(group.getDescriptionType());
                // Only TEXT descriptions can be edited here, with request code 4. Any other type
                // opens the description URL instead.
                if (descriptionType == DescriptionType.TEXT) {
                    ClubSettingActivity.this.startActivityForResult(ClubEditorFragment.buildDescIntent(ClubSettingActivity.this,
                            getString(R.string.club_intro), TextUtils.isEmpty(group.getDescription()) ? "" : group.getDescription(),
                            getString(R.string.club_please_input_intro), 30), 4);
                } else {
                    UrlHandler.redirect(ClubSettingActivity.this, group.getDescriptionUrl());
                }

            } else if (view.getId() == R.id.transfer_authority_container) {
                if (null != group) {
                    long memberCount = group.getMemberCount();
                    // With one member or fewer this shows a notice and returns, so the member list
                    // is never opened for a transfer.
                    if (memberCount <= 1) {
                        new AlertDialog.Builder(ClubSettingActivity.this)
                                .setMessage(R.string.club_no_member_to_transfer)
                                .setPositiveButton(R.string.known, (dialog, which) -> {

                                })
                                .create()
                                .show();
                        return;
                    }

                    // Opens the member list with the caller's role, a true flag and the club type
                    // code.
                    MemberActivity.actionActivity(
                            ClubSettingActivity.this,
                            group.getId(),
                            group.getMemberRole(),
                            true,
                            clubType.getCode());
                }
            } else if (view.getId() == R.id.layout_logon) {
                PcLogonStepActivity.actionActivity(ClubSettingActivity.this,null);
            }
        }
    };

    /**
     * Handles the avatar dialog. Both choices need a permission, and each launch is repeated in
     * onPermissionGranted once the user allows it.
     */
    private class AvatarListener implements BottomDialog.OnBottomDialogClickListener {
        @Override
        public void onClick(BottomDialogItem item) {
            // An item with id 65536 returns without doing anything.
            if (item.id == 65536)
                return;
            // The temp path is made before the switch so the camera has a target file. The
            // timestamp in the name keeps successive captures from sharing a file. A gallery pick
            // later replaces avatarPath in onActivityResult case 2.
            File tmpFile = FileManager.getTempFile(
                    ModuleApplication.getContext(),
                    "portrait_tmp_" + System.currentTimeMillis() + ".jpg");
            avatarPath = tmpFile.toString();
            switch (item.id) {
                case 0:
                    // Permission request code 4 is the camera. onPermissionGranted reopens the
                    // camera with the same avatarPath, so the path set above must not change in
                    // between.
                    if (!PermissionUtils.hasPermissionForCamera(ClubSettingActivity.this)) {
                        PermissionUtils.requestPermissions(ClubSettingActivity.this, PermissionUtils.PERMISSION_CAMERA, 4);
                    } else {
                        Intent intentCamera = new Intent();
                        intentCamera.setClass(ClubSettingActivity.this, ZlCameraActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("output_path", avatarPath);
                        intentCamera.putExtras(bundle);
                        startActivityForResult(intentCamera, 1);
                    }
                    break;
                case 1:
                    // Permission request code 2 is storage, and the chooser opens with activity
                    // request code 2 and a limit of one image.
                    if (!PermissionUtils.hasPermissionForStorage(ClubSettingActivity.this)) {
                        PermissionUtils.requestPermissions(ClubSettingActivity.this, PermissionUtils.PERMISSION_STORAGE, 2);
                    } else {
                        // 从相册选(最多1张)
                        Intent intent = new Intent(ClubSettingActivity.this, ImageChooserActivity.class);
                        intent.putExtra("img_request_num", 1);
                        intent.putExtra("key_show_original_btn", false);
                        startActivityForResult(intent, 2);
                    }
                    break;
            }
        }
    }

    /**
     * Returns silently when there is no path or no file. Otherwise it shows progress and uploads.
     * onUploadComplete then starts the group update, and onUploadFailed hides the progress.
     */
    private void uploadAvatar() {
        if (avatarPath == null) {
            return;
        }

        File file = new File(avatarPath);
        if (!file.exists()) {
            return;
        }

        showProgress();
        UploadRequest request = new UploadRequest(this, avatarPath, this);
        request.setNeedCompress(needCompress);
        request.call();
    }

    private void initListener() {
        // 滑动关闭输入法
        scrollView.setOnScrollListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                // The keyboard is hidden only while the user is touching the scroll view, so
                // scrolls the code makes itself leave it open.
                if (scrollView.isTouch()){
                    SmileyUtils.hideSoftInput(ClubSettingActivity.this, phoneView);
                }
            }

        });

        // 软键盘关闭时，更新电话
        keyboardListener = new KeyboardChangeListener(this);
        keyboardListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                // Each time the keyboard closes, the phone text is copied into the group and a
                // full update is sent, even if the number did not change.
                if (!isShow) {
                    phoneView.clearFocus();
                    group.setPhoneNumber(phoneView.getText().toString());
                    updateGroup();
                }
            }
        });

        findViewById(R.id.layout_avatar).setOnClickListener(mildClickListener);
        findViewById(R.id.layout_category).setOnClickListener(mildClickListener);
        findViewById(R.id.layout_desc).setOnClickListener(mildClickListener);
        findViewById(R.id.layout_logon).setOnClickListener(mildClickListener);
        transferContainer.setOnClickListener(mildClickListener);
        verifySwitch.setOnCheckedChangeListener(this);
        publicSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Fills the views from the parsed group. It runs before initListener, so the setChecked calls
     * below do not reach onCheckedChanged and do not send an update.
     */
    private void loadData(){
        String value = getIntent().getStringExtra("data");
        group = GsonHelper.fromJson(value, GroupDTO.class);
        RequestManager.applyPortrait(avatarView, group.getAvatarUrl());
        nameView.setText(group.getName());
        categoryView.setText(group.getCategoryName());
        phoneView.setText(group.getPhoneNumber());
        verifySwitch.setChecked(ClubHelper.isNeedVerify(group));
        publicSwitch.setChecked(ClubHelper.isPublicTourist(group));
        DescriptionType descriptionType = DescriptionType.fromCode(group.getDescriptionType());
        if (descriptionType == DescriptionType.TEXT) {
            descView.setText(group.getDescription());
        } else {
            descView.setText(R.string.view);
        }
    }

    /**
     * Cancelled or failed results are dropped before any request code is checked. Codes 1 and 2
     * are the avatar sources, 3 is the category and 4 is the description.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 0:
                if (data != null) {
                    needCompress = data.getBooleanExtra("need_compress", true);
                } else {
                    needCompress = true;
                }

                if (validateAvatar()) {
                    showAvatar();
                }
                break;
            case 2:
                if (data == null) {
                    break;
                }
                // 获取照片URL列表
                ArrayList<Image> images = data.getParcelableArrayListExtra("files");
                if (images != null) {
                    avatarPath = images.get(0).urlPath;
                    needCompress = images.get(0).needCompress;
                    if (validateAvatar()) {
                        showAvatar();
                    }
                }
                break;
            case 4:
                // The edited text comes back under "result". setTextIfChanged clears any old error
                // before validateDescription checks the field again.
                Bundle bundle = data.getExtras();
                String value = bundle.getString("result");
                group.setDescription(value);
                setTextIfChanged(descView, value);
                validateDescription();
                updateGroup();
                break;
            case 3:
                bundle = data.getExtras();
                // The chosen category's id and name both go into the group, so the update command
                // and the on-screen label stay in step.
                long categoryId = bundle.getLong("key_category_id");
                String categoryName = bundle.getString("key_category_name");
                group.setCategoryId(categoryId);
                group.setCategoryName(categoryName);
                setTextIfChanged(categoryView, categoryName);
                validateCategory();
                updateGroup();
                break;
            // Camera result. When no data comes back, avatarPath keeps the temp file path set
            // before launch and compression defaults to on.
            case 1:
                if (data != null) {
                    avatarPath = data.getStringExtra("output_path");
                    needCompress = data.getBooleanExtra("need_compress", true);
                } else {
                    needCompress = true;
                }
                if (validateAvatar()) {
                    showAvatar();
                }
                break;
            default:
                // Any other request code goes to the base class.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.verify_switch_compat) {
            int code = isChecked
                    ? GroupJoinPolicy.NEED_APPROVE.getCode()
                    : GroupJoinPolicy.FREE.getCode();
            group.setJoinPolicy(code);
        } else if (buttonView.getId() == R.id.public_switch_compat) {
            int code = isChecked
                    ? TouristPostPolicyFlag.INTERACT.getCode()
                    : TouristPostPolicyFlag.HIDE.getCode();
            group.setTouristPostPolicy(code);
        }
        updateGroup();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_setting);
        // The club type is needed by initViews, so it is read first. The calls then run in a fixed
        // order: views, then data, then listeners, because loadData writes into the views and the
        // listeners read group.
        clubType = ClubType.fromCode(getIntent().getByteExtra("key_type", ClubType.NORMAL.getCode()));
        initViews();
        loadData();
        initListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_more, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the keyboard listener created in initListener.
        keyboardListener.destroy();
    }

    // the method defined for EventBus, must be 'public'
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishClubEvent event) {
        if (event == null) {
            return;
        }

        // Events for other club types are ignored, so only the screen for the matching type
        // closes. An activity that is already finishing is left alone.
        ClubType type = event.getType();
        if (type != clubType) {
            return;
        }

        if (isFinishing()) {
            return;
        }
        finish();
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        // The dialog holds exit (id 0) and dissolve (id 1), and BottomListener acts on those ids.
        if (item.getItemId() == R.id.menu_more) {
            if (moreDialog == null) {
                ArrayList<BottomDialogItem> list = new ArrayList<>();
                list.add(new BottomDialogItem(0, R.string.exit));
                list.add(new BottomDialogItem(1, R.string.club_dissolve, 1));
                moreDialog = new BottomDialog(ClubSettingActivity.this, list, new BottomListener());
            }
            moreDialog.show();
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // For a refused permission, a dialog is shown with the same request code.
        PermissionUtils.showPermissionDialog(R.string.flavor_app_name, this, requestCode);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // Repeats the launch that AvatarListener skipped: code 2 opens the gallery chooser, code 4
        // opens the camera with the stored avatarPath.
        if (requestCode == 2) {
            Intent intent = new Intent(ClubSettingActivity.this, ImageChooserActivity.class);
            intent.putExtra("img_request_num", 1);
            intent.putExtra("key_show_original_btn", false);
            startActivityForResult(intent, 2);
        } else if (requestCode == 4) {
            Intent intentCamera = new Intent();
            intentCamera.setClass(ClubSettingActivity.this, ZlCameraActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("output_path", avatarPath);
            intentCamera.putExtras(bundle);
            startActivityForResult(intentCamera, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        // PermissionUtils handles the result first and calls back onPermissionGranted or
        // onPermissionDenied. The base class gets the result only when PermissionUtils does not
        // consume it.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // The ids match those set in updateGroup (108), dissolveGroup (109) and quitGroup (110).
        switch (request.getId()) {
            case 108:
                ToastManager.showToastShort(this, R.string.club_update_success);
                EventBus.getDefault().post(new RefreshClubEvent(clubType));
                break;
            case 109:
                ToastManager.showToastShort(this, R.string.club_dissolve_success);
                // Posting FinishClubEvent also reaches this activity's onEvent with the same type,
                // so it closes itself as well. The stored joined count for this type then drops by
                // one.
                EventBus.getDefault().post(new FinishClubEvent(clubType));
                EventBus.getDefault().post(new RefreshClubEvent(clubType));
                ClubHelper.setJoinedCount(clubType, ClubHelper.getJoinedCount(clubType) - 1);
                break;
            case 110:
                ToastManager.showToastShort(this, R.string.exit_success);
                EventBus.getDefault().post(new FinishClubEvent(clubType));
                EventBus.getDefault().post(new RefreshClubEvent(clubType));
                ClubHelper.setJoinedCount(clubType, ClubHelper.getJoinedCount(clubType) - 1);
                break;
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Errors get no handling in this class.
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState restState) {
        // The progress shown while a request runs is hidden when it is DONE or QUIT. This also
        // hides the progress that uploadAvatar showed, once the update that follows the upload
        // finishes.
        switch (restState) {
            case RUNNING:
                showProgress();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
        }
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        // When the response has no uri, the update still runs with the previous avatar.
        UploadedUri uploadedUri = response.getResponse();
        if (null != uploadedUri) {
            group.setAvatar(uploadedUri.getUri());
        }
        updateGroup();
    }

    @Override
    public void onUploadFailed(UploadRequest request, String errorDescription) {
        hideProgress();
        ToastManager.showToastShort(ClubSettingActivity.this, R.string.file_upload_failed);
    }

    private class BottomListener implements BottomDialog.OnBottomDialogClickListener {
        @Override
        public void onClick(BottomDialogItem item) {
            // As in the avatar dialog, id 65536 returns without action.
            if (item.id == 65536)
                return;
            if (item.id == 0) {
                String content;
                // The warning text depends on member count: with one member or fewer the user is
                // told the club will be dissolved, otherwise that authority is transferred. Both
                // messages confirm into quitGroup.
                if (null != group && group.getMemberCount() <= 1){
                    content = getString(R.string.club_will_be_dissolved_after_exit, ClubHelper.getTitle(clubType));
                } else {
                    content = getString(R.string.club_authority_transfer_exit);
                }
                new AlertDialog.Builder(ClubSettingActivity.this)
                        .setTitle(R.string.club_confirm_to_exit)
                        .setMessage(content)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                quitGroup(group.getId());
                            }
                        })
                        .create()
                        .show();

            } else if (item.id == 1) {
                // Confirming dissolves the club by id through dissolveGroup.
                new AlertDialog.Builder(ClubSettingActivity.this)
                        .setTitle(R.string.club_confirm_to_dissolve)
                        .setMessage(R.string.club_can_not_be_undo)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dissolveGroup(group.getId());
                            }
                        })
                        .create()
                        .show();
            }
        }
    }

    /**
     * Shows a toast and returns false when avatarPath is null or empty. Callers go on to
     * showAvatar only when this returns true.
     */
    private boolean validateAvatar() {
        if (Utils.isNullString(avatarPath)) {
            ToastManager.showToastShort(this, R.string.toast_set_group_avatar);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Marks the category view with an error when it is empty. The callers in onActivityResult send
     * the update whatever this returns.
     */
    private boolean validateCategory() {
        if (Utils.isNullString(categoryView.getText().toString())) {
            categoryView.setError(getString(R.string.club_choose_category));
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same check as validateCategory, applied to the description view.
     */
    private boolean validateDescription() {
        if (Utils.isNullString(descView.getText().toString())) {
            descView.setError(getString(R.string.club_please_input_intro));
            return false;
        } else {
            return true;
        }
    }

    private void initViews() {
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        avatarView = (NetworkImageView) findViewById(R.id.img_avatar);
        nameView = (TextView) findViewById(R.id.tv_name);
        phoneView = (EditText) findViewById(R.id.tv_phone);
        categoryView = (TextView) findViewById(R.id.tv_category);
        descView = (TextView) findViewById(R.id.tv_desc);
        verifySwitch = (SwitchCompat) findViewById(R.id.verify_switch_compat);
        publicSwitch = (SwitchCompat) findViewById(R.id.public_switch_compat);
        transferContainer = findViewById(R.id.transfer_authority_container);
        // The transfer row is hidden for GUILD clubs, so its click case in mildClickListener is
        // reachable only for other types.
        transferContainer.setVisibility(clubType == ClubType.GUILD ? View.GONE : View.VISIBLE);
    }

    /**
     * Builds a complete command from group on every call, so one changed field still sends them
     * all. Visibility is always ALL, scoped to the current community id. Request id 108 routes the
     * reply to the update case in onRestComplete.
     */
    private void updateGroup() {
        UpdateGroupCommand cmd = new UpdateGroupCommand();
        cmd.setGroupId(group.getId());
        cmd.setName(group.getName());
        cmd.setDescription(group.getDescription());
        cmd.setAvatar(group.getAvatar());
        cmd.setVisibilityScope(VisibilityScope.ALL.getCode());
        cmd.setVisibilityScopeId(CommunityHelper.getCommunityId());
        cmd.setCategoryId(group.getCategoryId());
        cmd.setTag(group.getTag());
        cmd.setJoinPolicy(group.getJoinPolicy());
        cmd.setTouristPostPolicy(group.getTouristPostPolicy());
        cmd.setDescriptionType(group.getDescriptionType());
        cmd.setPhoneNumber(group.getPhoneNumber());
        RestRequestBase request = new UpdateRequest(ClubSettingActivity.this, cmd);
        request.setId(108);
        request.setRestCallback(ClubSettingActivity.this);
        executeRequest(request.call());
    }

    // Shows the chosen image as avatar and uploads it
    private void showAvatar() {
        File file = new File(avatarPath);
        if (!file.exists()) {
            return;
        }
        // The thumbnail is decoded at the 84 avatar dimension. applyPortrait is given the local
        // path first, and setImageBitmap then puts the decoded bitmap on screen right away, before
        // the upload.
        Bitmap bitmap = ImageUtils.decodeThumbnail(avatarPath, getResources().getDimensionPixelOffset(R.dimen.avatar_height_84));
        RequestManager.applyPortrait(avatarView, avatarPath);
        avatarView.setImageBitmap(bitmap);

        uploadAvatar();
    }

    /**
     * Leaves the view untouched when the text is equal, so an existing error is kept. When the
     * text differs, the error is cleared before the new text is set, and the caller's validate
     * method can set it again.
     */
    private void setTextIfChanged(TextView textView, String newText) {
        String text = textView.getText().toString();
        if (text.equals(newText)) return;
        textView.setError(null);
        textView.setText(newText);
    }

    /**
     * Request id 109 marks the reply as a dissolve in onRestComplete.
     */
    private void dissolveGroup(Long groupId) {
        DeleteGroupByIdCommand cmd = new DeleteGroupByIdCommand();
        cmd.setGroupId(groupId);
        RestRequestBase request = new DeleteByIdRequest(ClubSettingActivity.this, cmd);
        request.setId(109);
        request.setRestCallback(ClubSettingActivity.this);
        executeRequest(request.call());
    }

    /**
     * Request id 110 marks the reply as an exit in onRestComplete.
     */
    private void quitGroup(Long groupId) {
        QuitAndTransferPrivilegeCommand cmd = new QuitAndTransferPrivilegeCommand();
        cmd.setGroupId(groupId);
        RestRequestBase request = new QuitAndTransferPrivilegeRequest(ClubSettingActivity.this, cmd);
        request.setId(110);
        request.setRestCallback(ClubSettingActivity.this);
        executeRequest(request.call());
    }


}
