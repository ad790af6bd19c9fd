/*
 * Collects a guild membership application (contact name, phone, email, company, registered
 * capital, industry and an optional avatar) and submits it for the group id passed in the
 * launching intent. Company, capital and industry come back from child screens through
 * onActivityResult under request codes 3, 4 and 5. The avatar comes from the camera (result code
 * 1) or the gallery (result code 2), behind runtime permission checks whose codes 4 and 2 are
 * routed to onPermissionGranted. Tapping complete validates the form, uploads the avatar file
 * first if one exists, then sends the join command with the returned URI. On success a dialog
 * posts a RefreshClubEvent and finishes the screen.
 */
package com.taltevo.android.group;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.taltevo.android.R;
import com.taltevo.android.app.Constant;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.gallery.ImageChooserActivity;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.group.event.RefreshClubEvent;
import com.taltevo.android.group.fragment.ClubEditorFragment;
import com.taltevo.android.group.utils.ClubHelper;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.rest.group.RequestToJoinRequest;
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
import com.taltevo.rest.group.RequestToJoinGroupCommand;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class JoinGuildClubRequestActivity extends BaseFragmentActivity implements RestCallback, UploadRestCallback, Constant, PermissionUtils.PermissionListener {
    private ObservableScrollView scrollView;
    private NetworkImageView avatarImage;
    private EditText contactName;
    private EditText emailEdit;
    private EditText phoneEdit;
    private TextView organizationView;
    private TextView capitalView;
    private TextView industryView;
    /**
     * Read from the "groupId" extra in onCreate and sent unchanged in the join command.
     */
    private Long groupId;
    /**
     * Last capital choice, handed back to the chooser when the capital row is reopened; the value
     * actually sent is read from capitalView.
     */
    private String registeredCapital;
    /**
     * Last industry choice, kept the same way as registeredCapital for the industry chooser.
     */
    private String industryType;
    private ClubType clubType = ClubType.GUILD;
    private KeyboardChangeListener keyboardListener;

    /**
     * Local file of the chosen avatar, set by camera or gallery results; if this file exists at
     * submit time, it is uploaded before the join request.
     */
    private String avatarPath;
    /**
     * Server URI returned by the avatar upload; stays null when nothing was uploaded and is sent
     * as-is in the command.
     */
    private String avatarUri;
    /**
     * Target temp file for the camera, assigned on every sheet tap so that a launch deferred by a
     * permission prompt still has a path.
     */
    private String cameraPath;

    /**
     * Built lazily on first avatar tap and reused afterwards.
     */
    private BottomDialog avatarDialog;
    /**
     * Taken from the camera or gallery result, defaulting to true, and forwarded to UploadRequest.
     */
    private boolean needCompress;
    /**
     * Assigned in onCreateOptionsMenu; submit and the network callbacks toggle it to block a
     * second submission while a request is in flight.
     */
    private MenuItem completeItem;

    /**
     * The id travels as a Serializable extra, which is why onCreate casts getSerializableExtra
     * back to Long.
     */
    public static void actionActivity(Context context, Long groupId) {
        Intent intent = new Intent(context, JoinGuildClubRequestActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_guild_club);
        setTitle(getString(R.string.subscribe) + ClubHelper.getTitle(clubType));
        groupId = (Long) getIntent().getSerializableExtra("groupId");
        // Views must be bound here before initListener, which attaches listeners to scrollView and
        // the row layouts and would otherwise hit null fields.
        setupActionBar();
        initListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_complete, menu);
        completeItem = menu.findItem(R.id.menu_complete);
        completeItem.setEnabled(true);
        return true;
    }

    private void initListener() {
        scrollView.setOnScrollListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Only scrolls the user drives by touch hide the keyboard, so programmatic
                // scrolling leaves input open.
                if (scrollView.isTouch()) {
                    SmileyUtils.hideSoftInput(JoinGuildClubRequestActivity.this, scrollView);
                }
            }
        });

        findViewById(R.id.layout_organization).setOnClickListener(clickListener);
        findViewById(R.id.layout_capital).setOnClickListener(clickListener);
        findViewById(R.id.layout_industry).setOnClickListener(clickListener);
        findViewById(R.id.layout_avatar).setOnClickListener(clickListener);

        // When the keyboard hides, focus is cleared from the three text fields; the listener is
        // released in onDestroy.
        keyboardListener = new KeyboardChangeListener(this);
        keyboardListener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                if (!isShow) {
                    contactName.clearFocus();
                    emailEdit.clearFocus();
                    phoneEdit.clearFocus();
                }
            }
        });
    }

    /**
     * Each row opens a child screen whose request code must match a case in onActivityResult: 3
     * for company, 4 for capital, 5 for industry.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.layout_avatar) {
                isWindowTranslucent();

            } else if (v.getId() == R.id.layout_organization) {
                // The current company text, or "" when absent, is passed as the starting value;
                // the edited text comes back under code 3 in the "result" extra.
                startActivityForResult(ClubEditorFragment.buildDescIntent(JoinGuildClubRequestActivity.this,
                        JoinGuildClubRequestActivity.this.getString(R.string.club_company_name),
                        organizationView.getText() == null ? "" : organizationView.getText().toString(), getString(R.string.club_please_input_company_name), 0, 132), 3);

            } else if (v.getId() == R.id.layout_capital) {
                // The chooser returns its pick under code 4 in the "KEY_TEXT" extra.
                ClubChooseTextActivity.actionActivityForResult(JoinGuildClubRequestActivity.this
                        , JoinGuildClubRequestActivity.this.getString(R.string.club_registered_capital), 0, registeredCapital, 4);

            } else if (v.getId() == R.id.layout_industry) {
                // Same chooser screen, returning under code 5 in "KEY_TEXT".
                ClubChooseTextActivity.actionActivityForResult(JoinGuildClubRequestActivity.this
                        , JoinGuildClubRequestActivity.this.getString(R.string.club_industroy), 1, industryType, 5);

            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_complete) {
            // Submission runs only when every field passes validation; the item is consumed either
            // way, and the upload or join continues asynchronously.
            if (clearFixedOrientation()) {
                fixLocaleOnNougat();
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result returns before the switch, leaving all fields unchanged.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {
            case 0:
                if (data != null) {
                    // needCompress falls back to true whenever the result carries no intent.
                    needCompress = data.getBooleanExtra("need_compress", true);
                } else {
                    needCompress = true;
                }
                redirectToMainIfNeeded();

                break;
            case 1:
                //拍照
                avatarPath = cameraPath;
                if (data != null) {
                    avatarPath = data.getStringExtra("output_path");
                    needCompress = data.getBooleanExtra("need_compress", true);
                } else {
                    needCompress = true;
                }
                redirectToMainIfNeeded();
                break;
            case 2:
                if (null != data) {
                    ArrayList<Image> list = data.getParcelableArrayListExtra("files");
                    if (list != null) {
                        // Only the first image is used, matching the single-image limit set when
                        // the chooser was launched.
                        avatarPath = list.get(0).urlPath;
                        needCompress = list.get(0).needCompress;
                        redirectToMainIfNeeded();
                    }
                }
                break;
            case 3:
                setTextIfChanged(organizationView, data.getExtras().getString("result"));
                break;
            case 4:
                // The pick is stored twice: in the field for reopening the chooser, and in the
                // view that validation and the command read.
                registeredCapital = data.getExtras().getString("KEY_TEXT");
                setTextIfChanged(capitalView, data.getExtras().getString("KEY_TEXT"));
                break;
            case 5:
                industryType = data.getExtras().getString("KEY_TEXT");
                setTextIfChanged(industryView, data.getExtras().getString("KEY_TEXT"));
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // keyboardListener is created in onCreate, so it is set by the time this runs.
        keyboardListener.destroy();
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // These codes mirror the launches in the avatar sheet. Code 2 (storage) opens the gallery
        // with result code 2, and code 4 (camera) opens the camera with result code 1. cameraPath
        // was already set when the sheet item was tapped.
        switch (requestCode) {
            case 2:
                Intent intent = new Intent(JoinGuildClubRequestActivity.this, ImageChooserActivity.class);
                intent.putExtra("img_request_num", 1);
                intent.putExtra("key_show_original_btn", false);
                startActivityForResult(intent, 2);
                break;
            case 4:
                Intent it = new Intent();
                it.setClass(this, ZlCameraActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("output_path", cameraPath);
                it.putExtras(bundle);
                startActivityForResult(it, 1);
                break;
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {
        // The dialog receives the same request code, so it knows which permission was refused.
        PermissionUtils.showPermissionDialog(R.string.flavor_app_name, JoinGuildClubRequestActivity.this, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtils gets first chance at the result, with this activity as its listener;
        // only results it does not report as handled fall through to the superclass.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static boolean checkEmail(String email) {
        boolean flag = false;

        try {
            flag = Patterns.EMAIL_ADDRESS.matcher(email).matches();
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * Shows the chosen avatar in the form. It does nothing when avatarPath is empty or the file is
     * missing, and otherwise decodes a thumbnail sized to the avatar_height_84 dimension.
     */
    private void redirectToMainIfNeeded() {
        final Bitmap avatarThumbBitmap;
        int avatarSize;
        if (TextUtils.isEmpty(avatarPath)) {
            return;
        }

        if (!new File(avatarPath).exists()) {
            return;
        }

        avatarSize = this.getResources().getDimensionPixelOffset(R.dimen.avatar_height_84);
        avatarThumbBitmap = ImageUtils.decodeThumbnail(avatarPath, avatarSize);
        RequestManager.applyPortrait(avatarImage, avatarPath);
        avatarImage.setImageBitmap(avatarThumbBitmap);
    }


    /**
     * Checks run in a fixed order (name, phone, email, company, capital, industry) and stop at the
     * first failure, so only one toast appears per tap. Email must be non-empty and also pass
     * checkEmail.
     */
    private boolean clearFixedOrientation() {
        if (Utils.isNullString(contactName.getText().toString())) {
            ToastManager.showToastShort(this, R.string.club_please_input_name);
            return false;
        }

        if (Utils.isNullString(phoneEdit.getText().toString())) {
            ToastManager.showToastShort(this, R.string.club_please_input_phone);
            return false;
        }

        if (Utils.isNullString(emailEdit.getText().toString()) || !checkEmail(emailEdit.getText().toString())) {
            ToastManager.showToastShort(this, R.string.club_please_input_email);
            return false;
        }

        if (Utils.isNullString(organizationView.getText().toString())) {
            ToastManager.showToastShort(this, R.string.club_please_input_company_name);
            return false;
        }

        if (Utils.isNullString(capitalView.getText().toString())) {
            ToastManager.showToastShort(this, R.string.club_choose_registered_capital);
            return false;
        }

        if (Utils.isNullString(industryView.getText().toString())) {
            ToastManager.showToastShort(this, R.string.club_choose_industroy);
            return false;
        }

        return true;
    }

    /**
     * Binds every view field used by the listeners, the validation and the command builder.
     */
    private void setupActionBar() {
        scrollView = (ObservableScrollView) findViewById(R.id.scrollView);
        avatarImage = (NetworkImageView) findViewById(R.id.img_avatar);
        contactName = (EditText) findViewById(R.id.tv_contact);
        emailEdit = (EditText) findViewById(R.id.tv_email);
        phoneEdit = (EditText) findViewById(R.id.tv_phone);
        organizationView = (TextView) findViewById(R.id.tv_organization);
        capitalView = (TextView) findViewById(R.id.tv_capital);
        industryView = (TextView) findViewById(R.id.tv_industry);
    }

    /**
     * Shows the avatar source sheet. Item id 1 is the album and id 0 is the camera, and these ids
     * are the ones the click switch tests.
     */
    private void isWindowTranslucent() {

        if (avatarDialog == null) {
            ArrayList<BottomDialogItem> items = new ArrayList<>();

            items.add(new BottomDialogItem(1, R.string.picture_album));
            items.add(new BottomDialogItem(0, R.string.picture_camera));

            avatarDialog = new BottomDialog(this, items, new BottomDialog.OnBottomDialogClickListener() {
                @Override
                public void onClick(BottomDialogItem item) {
                    // Each pick gets a fresh timestamped temp file name, and cameraPath is set
                    // before the permission check.
                    File file = FileManager.getTempFile(ModuleApplication.getContext(),
                            "portrait_tmp_" + System.currentTimeMillis() + ".jpg");
                    cameraPath = file.toString();

                    switch (item.id) {
                        case 0:
                            // Without camera permission, the request uses code 4 and the launch
                            // resumes in onPermissionGranted; otherwise the camera opens at once
                            // with result code 1.
                            if (!PermissionUtils.hasPermissionForCamera(JoinGuildClubRequestActivity.this)) {
                                PermissionUtils.requestPermissions(
                                        JoinGuildClubRequestActivity.this,
                                        PermissionUtils.PERMISSION_CAMERA,
                                        4);
                            } else {
                                Intent it = new Intent();
                                it.setClass(JoinGuildClubRequestActivity.this, ZlCameraActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("output_path", cameraPath);
                                it.putExtras(bundle);
                                startActivityForResult(it, 1);
                            }

                            break;
                        case 1:
                            // Without storage permission, the request uses code 2; otherwise the
                            // single-image chooser opens with result code 2.
                            if (!PermissionUtils.hasPermissionForStorage(JoinGuildClubRequestActivity.this)) {
                                PermissionUtils.requestPermissions(
                                        JoinGuildClubRequestActivity.this,
                                        PermissionUtils.PERMISSION_STORAGE,
                                        2);
                            } else {
                                Intent intent = new Intent(JoinGuildClubRequestActivity.this, ImageChooserActivity.class);
                                intent.putExtra("img_request_num", 1);
                                intent.putExtra("key_show_original_btn", false);
                                startActivityForResult(intent, 2);
                            }
                            break;
                    }
                }
            });
        }
        avatarDialog.show();
    }

    /**
     * Submits the form. The item is disabled and progress shown first; onRestError, onUploadFailed
     * or the state callbacks undo this. With an existing avatar file, only the upload starts here
     * and the join follows from onUploadComplete. Otherwise the join is sent at once with the
     * current avatarUri.
     */
    private void fixLocaleOnNougat() {
        completeItem.setEnabled(false);
        showProgress();
        if (avatarPath != null && new File(avatarPath).exists()) {
            UploadRequest request = new UploadRequest(this, avatarPath, this);
            request.setNeedCompress(needCompress);
            request.call();
            return;
        }

        requestJoinGroup(groupId);
    }

    /**
     * Skips the update when the text is unchanged; otherwise it clears any error mark and sets the
     * text. A null result never equals the current text, so it empties the view, and validation
     * then asks for that field again.
     */
    private void setTextIfChanged(TextView view, String text) {
        if (view.getText().toString().equals(text)) {
            return;
        }
        view.setError(null);
        view.setText(text);
    }

    /**
     * Every text value is trimmed before it goes into the command; avatarUri is whatever the last
     * upload produced, or null.
     */
    private void requestJoinGroup(Long groupId) {
        RequestToJoinGroupCommand command = new RequestToJoinGroupCommand();
        command.setGroupId(groupId);
        command.setAvatar(avatarUri);
        command.setName(contactName.getText().toString().trim());
        command.setPhone(phoneEdit.getText().toString().trim());
        command.setEmail(emailEdit.getText().toString().trim());
        command.setOrganizationName(organizationView.getText().toString().trim());
        command.setRegisteredCapital(capitalView.getText().toString().trim());
        command.setIndustryType(industryView.getText().toString().trim());
        RestRequestBase base = new RequestToJoinRequest(this, command);
        base.setRestCallback(this);
        executeRequest(base.call());
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Progress is hidden first. Confirming the dialog posts a refresh event for the GUILD type
        // and finishes, unless the activity is already finishing.
        hideProgress();
        new AlertDialog.Builder(this).setTitle(R.string.dialog_title_hint).setMessage(R.string.club_apply_success)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        EventBus.getDefault().post(new RefreshClubEvent(clubType));
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                }).create().show();
        return false;
    }


    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        hideProgress();
        // Re-enables submit so the user can retry; avatarPath still exists, so a retry uploads the
        // avatar again.
        completeItem.setEnabled(true);
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // RUNNING disables submit; IDEL, QUIT and DONE re-enable it, and QUIT and DONE also hide
        // progress.
        switch (state) {
            case IDEL:
                completeItem.setEnabled(true);
                break;
            case RUNNING:
                completeItem.setEnabled(false);
                break;
            case QUIT:
            case DONE:
                completeItem.setEnabled(true);
                hideProgress();
                break;
            default:
                break;

        }
    }

    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {
        UploadedUri uri = response.getResponse();
        // A response without a URI leaves avatarUri unchanged, and the join is still sent.
        if (uri != null) {
            avatarUri = uri.getUri();
        }
        requestJoinGroup(groupId);
    }

    @Override
    public void onUploadFailed(UploadRequest request, String message) {
        // The join request is not sent; the UI is restored and a toast reports the upload failure.
        hideProgress();
        completeItem.setEnabled(true);
        ToastManager.showToastShort(JoinGuildClubRequestActivity.this, R.string.file_upload_failed);
    }
}
