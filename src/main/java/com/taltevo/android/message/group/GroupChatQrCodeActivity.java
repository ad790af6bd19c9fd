/*
 * Shows a scannable QR code for either a group chat or a family, built from a JSON payload passed
 * in the launching intent, and lets the user save it to the device's images. onCreate reads the
 * extras, binds the views, then fills the header and picks the QR content by type. The family case
 * encodes a route URL at once. The chat case looks up a cached QR record keyed by the group's
 * action data; on a miss it asks the server for one and encodes the reply in onRestComplete. The
 * last encoded bitmap is kept in a field so the toolbar save action can write it out once storage
 * permission is held or granted.
 */
package com.taltevo.android.message.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.QrCodeCache;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.address.standard.AddressModel;
import com.taltevo.android.rest.qrcode.NewQRCodeRequest;
import com.taltevo.android.router.Route;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.support.qrcode.Encoder;
import com.taltevo.android.utils.ImageUtils;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.ToolBarUtils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.GroupDetailActionData;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupNameEmptyFlag;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.qrcode.NewQRCodeCommand;
import com.taltevo.rest.qrcode.NewQRCodeRestResponse;
import com.taltevo.rest.qrcode.QRCodeDTO;

/**
 * Acts as its own REST callback and toolbar menu listener, so both the QR request reply and the
 * save item land back in this instance.
 */
public class GroupChatQrCodeActivity extends BaseFragmentActivity implements RestCallback, Toolbar.OnMenuItemClickListener {

    /**
     * Values of the optional "type" extra; any value other than TYPE_JOIN_FAMILY takes the group
     * chat path.
     */
    public static final int TYPE_CHAT = 0;
    public static final int TYPE_JOIN_FAMILY = 1;

    private Toolbar toolbar;
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView memberCountView;
    private ImageView qrCodeView;
    private TextView hintView;

    /**
     * Read from the intent with TYPE_CHAT as the default, so the two-argument actionActivity
     * always opens the chat variant.
     */
    private int type;

    private String groupJson;
    /**
     * Holds the most recently encoded QR image and is what saving writes; it stays null until
     * showQrCode receives a non-null URL.
     */
    private Bitmap qrBitmap;
    /**
     * Base name for the saved image; when it fails isValidFileName, including when it is null, a
     * millisecond timestamp is used instead.
     */
    private String fileName;

    private GroupDTO groupDTO;
    private QRCodeDTO qrCodeDTO;
    /**
     * Built only on the chat path; its JSON is both the cache lookup key and the action data sent
     * when requesting a new code.
     */
    private GroupDetailActionData actionData;

    public static void actionActivity(Context context, String groupJson) {
        Bundle bundle = new Bundle();
        bundle.putString("groupJson", groupJson);

        Intent intent = new Intent();
        intent.setClass(context, GroupChatQrCodeActivity.class);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    /**
     * Same as the two-argument form but also stores the variant, which parseArgument reads back.
     */
    public static void actionActivity(Context context, String groupJson, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("groupJson", groupJson);
        bundle.putInt("type", type);

        Intent intent = new Intent();
        intent.setClass(context, GroupChatQrCodeActivity.class);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    /**
     * Fills the toolbar title, avatar, hint, name and member count for the current type and starts
     * producing the QR content. It needs parseArgument and initViews to have run, because it
     * branches on type and writes to the bound views. With no groupJson, only the static title,
     * icon and hint are set.
     */
    private void redirectToMainIfNeeded() {
        if (type == TYPE_JOIN_FAMILY) {
            toolbar.setTitle(R.string.message_apartment_qrcode);
            avatarView.setImageResource(R.drawable.address_list_apartment_icon);
            hintView.setText(R.string.message_scan_to_join_apartment);
            if (groupJson != null) {
                AddressModel addressModel = GsonHelper.fromJson(groupJson, AddressModel.class);
                nameView.setText(addressModel.getName());
                memberCountView.setText(addressModel.getMemberCount()+"人");
                // The family route carries the family id and the current user as inviter, and its
                // URL is encoded directly with no server round trip.
                Route route = new Route.Builder(this).path("zl://family/d")
                        .withParam("familyId", addressModel.getId())
                        .withParam("inviterId", UserInfoCache.getUid()).build();
                showQrCode(route.url);
            }
        } else {
            toolbar.setTitle(R.string.ng_qrcode);
            avatarView.setImageResource(R.drawable.message_group_avatar_icon);
            hintView.setText(R.string.activity_groupchat_qrcode_text_0);
            if (groupJson != null) {
                groupDTO = GsonHelper.fromJson(groupJson, GroupDTO.class);

                RequestManager.applyPortrait(avatarView, GroupChatUtils.getGroupChatDefaultAvatarResId(groupDTO), groupDTO.getAvatarUrl());

                // An unknown code maps to null and is treated as NO_EMPTY, so the group's name is
                // shown unless the flag is explicitly EMPTY, in which case the alias is used.
                GroupNameEmptyFlag groupNameEmptyFlag = GroupNameEmptyFlag.fromCode(groupDTO.getIsNameEmptyBefore());
                if (null == groupNameEmptyFlag) {
                    groupNameEmptyFlag = GroupNameEmptyFlag.NO_EMPTY;
                }
                switch (groupNameEmptyFlag) {
                    case EMPTY:
                        nameView.setText(groupDTO.getAlias());
                        break;
                    default:
                        nameView.setText(groupDTO.getName());
                        break;
                }

                // A null member count shows as 0, giving "0人".
                memberCountView.setText((groupDTO.getMemberCount() == null ? 0 : groupDTO.getMemberCount()) + "人");
                actionData = new GroupDetailActionData();
                actionData.setGroupId(groupDTO.getId());
                actionData.setPrivateFlag(groupDTO.getPrivateFlag());
                actionData.setInviterId(UserInfoCache.getUid());
                actionData.setScanJoinUrl(groupDTO.getScanJoinUrl());
                // The lookup uses the ROUTER action type plus the serialized action data, so
                // groups that differ in id, private flag, inviter or scan URL get separate
                // entries.
                qrCodeDTO = QrCodeCache.getQrcodeDto(this, ActionType.ROUTER, GsonHelper.toJson(actionData));
                if (qrCodeDTO == null) {
                    // cache miss
                    qrCodeView.setImageBitmap(null);
                    requestQrCode(groupDTO.getAvatarUrl(), groupDTO.getName());
                } else if (groupDTO.getScanDownloadUrl() != null) {
                    showQrCode(groupDTO.getScanDownloadUrl()
                            + (groupDTO.getScanDownloadUrl().contains("?") ? "&" : "?")
                            + "namespaceId="+ TaltevoApp.getBaseConfig().getNamespace()
                            + "&qrid=" + qrCodeDTO.getQrid());
                }
            }
        }
    }

    /**
     * Wires the toolbar so menu clicks go to onMenuItemClick and the navigation icon closes the
     * activity; it must run after initViews has found the toolbar.
     */
    private void clearFixedOrientation() {
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Saves the current QR bitmap and reports the outcome by toast, treating a non-null return
     * from isWindowTranslucent as success. Reached from the save menu item or after storage
     * permission is granted.
     */
    private void setupActionBar() {
        if (this.isWindowTranslucent() != null) {
            ToastManager.showToastShort(this, R.string.message_saved);
        } else {
            ToastManager.showToastShort(this, R.string.qrcode_save_error);
        }
    }


    /**
     * Builds "<name>.jpg" from the fileName field when it is a valid name, or from the current
     * time in milliseconds otherwise. It then hands qrBitmap, that name and the content resolver
     * to ImageUtils.insertImage and returns its result.
     */
    private String isWindowTranslucent() {
        String fileName = "";
        if (!isValidFileName(this.fileName)) {
            fileName += System.currentTimeMillis();
        } else {
            fileName += this.fileName;
        }
        fileName += ".jpg";
        return ImageUtils.insertImage(getContentResolver(), qrBitmap, fileName, null);
    }

    /**
     * Inflates the preview menu and hides its share item, so only saving is offered; the avatar
     * gets its NetworkImageView config before any image is applied to it.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_qrcode_preview);
        toolbar.getMenu().findItem(R.id.menu_qrcode_preview_share).setVisible(false);
        toolbar.setNavigationIcon(ToolBarUtils.getNavigationBackDrawable(this, R.color.sdk_color_black_light, R.drawable.ic_ab_back_mtrl_am_alpha));
        avatarView = findViewById(R.id.iv_groupchat_avatar);
        avatarView.setConfig(new NetworkImageView.Config(1));
        nameView = findViewById(R.id.tv_groupchat_name);
        memberCountView = findViewById(R.id.tv_member_count);
        qrCodeView = findViewById(R.id.iv_qrcode);
        hintView = findViewById(R.id.txt_hint);
    }

    /**
     * 校验是否是合法的文件名
     *
     * @param fileName 完整文件名
     * @return 合法返回true,否则返回false
     */
    public static boolean isValidFileName(String fileName) {
        if (fileName == null || fileName.length() > 255) {
            return false;
        } else {
            // The pattern needs at least two characters. The first may not be whitespace or any of
            // \ / : * ? " < > |, middle characters may be a space or any other allowed character,
            // and the last may also not be a dot. For example "qr.png" passes, while "a", "qr."
            // and " qr" fail.
            return fileName.matches("[^\\s\\\\/:\\*\\?\\\"<>\\|](\\x20|[^\\s\\\\/:\\*\\?\\\"<>\\|])*[^\\s\\\\/:\\*\\?\\\"<>\\|\\.]$");
        }
    }

    private void parseArgument() {
        groupJson = getIntent().getStringExtra("groupJson");
        type = getIntent().getIntExtra("type", TYPE_CHAT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupchat_qrcode);
        // The order matters: arguments are read before the content is chosen, views are bound
        // before redirectToMainIfNeeded writes to them, and listeners are attached once the
        // toolbar exists.
        parseArgument();
        initViews();
        redirectToMainIfNeeded();
        clearFixedOrientation();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_qrcode_preview_save:
                // Saves at once when storage access is already held; otherwise it asks with
                // request code 2, and the save continues in onRequestPermissionsResult.
                if (PermissionUtils.hasPermissionForStorage(this)) {
                    setupActionBar();
                } else {
                    PermissionUtils.requestPermissions(this, PermissionUtils.PERMISSION_STORAGE, 2);
                }
                // Returns true to mark the save item as handled; other items fall through to
                // false.
                return true;
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtils decides whether it handles this result. If it does, a grant runs the
        // save and a denial shows the app's permission dialog; otherwise the result goes to the
        // superclass.
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, new PermissionUtils.PermissionListener() {
            @Override
            public void onPermissionDenied(int requestCode) {
                PermissionUtils.showPermissionDialog(R.string.flavor_app_name,
                        GroupChatQrCodeActivity.this, requestCode);
            }

            @Override
            public void onPermissionGranted(int requestCode) {
                setupActionBar();
            }
        })) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            // Id 1 is the QR request sent by requestQrCode.
            case 1:
                NewQRCodeRestResponse newQRCodeRestResponse = (NewQRCodeRestResponse) response;
                QRCodeDTO qrCodeDTO = newQRCodeRestResponse.getResponse();
                if (qrCodeDTO != null) {
                    // For the family variant the server's own URL is encoded. For chat the code is
                    // built from the group's download URL with namespace and qrid appended, in the
                    // same way as on a cache hit.
                    if (type == TYPE_JOIN_FAMILY){
                        showQrCode(qrCodeDTO.getUrl());
                    } else {
                        try {
                            showQrCode(groupDTO.getScanDownloadUrl() + (groupDTO.getScanDownloadUrl().contains("?") ? "&" : "?") + "namespaceId=" + TaltevoApp.getBaseConfig().getNamespace() + "&qrid=" + qrCodeDTO.getQrid());
                        } catch (NullPointerException npe) {
                            npe.printStackTrace();
                        }
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
    }

    private void showQrCode(String url) {
        // A reply can arrive after the activity has started finishing; returning here skips
        // encoding for a screen that is going away.
        if (isFinishing()) {
            return;
        }
        // A null URL leaves both the image view and qrBitmap unchanged.
        if (url != null) {
            qrBitmap = Encoder.createQRCodeBitmap(this, url, false, false);
            qrCodeView.setImageBitmap(qrBitmap);
        }
    }

    /**
     * Builds the server request for a new code. Logo and description are set only when non-empty,
     * the action type is GROUP_DETAILS, and the action data is actionData's JSON, or an empty
     * string when actionData is null. Id 1 routes the reply to onRestComplete.
     */
    private void requestQrCode(String logUrl, String desc) {
        NewQRCodeCommand newQRCodeCommand = new NewQRCodeCommand();
        if (!TextUtils.isEmpty(logUrl)) {
            newQRCodeCommand.setLogoUri(logUrl);
        }
        if (!TextUtils.isEmpty(desc)) {
            newQRCodeCommand.setDescription(desc);
        }
        newQRCodeCommand.setActionType(ActionType.GROUP_DETAILS.getCode());
        newQRCodeCommand.setActionData(actionData == null ? "" : GsonHelper.toJson(actionData));
        NewQRCodeRequest newQRCodeRequest = new NewQRCodeRequest(this, newQRCodeCommand);
        newQRCodeRequest.setId(1);
        newQRCodeRequest.setRestCallback(this);
        executeRequest(newQRCodeRequest.call());
    }
}
