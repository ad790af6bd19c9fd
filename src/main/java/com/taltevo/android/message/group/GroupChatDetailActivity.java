/*
 * Shows one group chat's details and lets the user edit its name, avatar and own nickname, mute
 * it, clear its history, leave it or dissolve it. onCreate reads the group id and session
 * identifier, shows a cached GroupDTO loaded in the background, then requests fresh group info and
 * the notification setting. onRestComplete dispatches each reply by request id, refreshing the
 * shared `group` field, the cache and the views. Edits go out to an editor or picture picker and
 * come back through onActivityResult, which sends updates through GroupRequestManager.
 * updateDiscriminatorViews sets `discriminator`, which later gates avatar editing and member
 * navigation.
 */
package com.taltevo.android.message.group;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.taltevo.android.R;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.contacts.ContactHelper;
import com.taltevo.android.contacts.fragment.ContactInfoFragment;
import com.taltevo.android.contacts.type.MessageContactsView;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.family.FamilyMemberFragment;
import com.taltevo.android.gallery.picturepicker.PicturePicker;
import com.taltevo.android.group.utils.GroupUtils;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.manager.FileManager;
import com.taltevo.android.message.conversation.ConversationUtils;
import com.taltevo.android.message.conversation.data.AssistInfo;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.message.group.adapter.ChatDetailMemberAdapter;
import com.taltevo.android.message.group.fragment.GroupMembersFragment;
import com.taltevo.android.sdk.message.core.client.MessageSession;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.SubmitButton;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.user.profile.TextEditorActivity;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.UploadRequest;
import com.taltevo.android.volley.vendor.UploadRestCallback;
import com.taltevo.android.volley.vendor.response.UploadRestResponse;
import com.taltevo.android.volley.vendor.storage.UploadedUri;
import com.taltevo.android.volley.vendor.thread.ThreadUtil;
import com.taltevo.android.volley.vendor.thread.WeakAsyncTask;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.message.rest.message.notification.UserGetUserNotificationSettingRestResponse;
import com.taltevo.message.rest.message.notification.UserUpdateUserNotificationSettingRestResponse;
import com.taltevo.message.rest.notification.UserNotificationSettingDTO;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupDiscriminator;
import com.taltevo.rest.group.GroupNameEmptyFlag;
import com.taltevo.rest.group.UpdateGroupCommand;
import com.taltevo.rest.group.UpdateGroupMemberCommand;
import com.taltevo.rest.group.discussion_group.DiscussionGroupType;
import com.taltevo.rest.ui.user.SceneContactV2DTO;
import com.taltevo.rest.user.UserMuteNotificationFlag;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.collections4.CollectionUtils;

public class GroupChatDetailActivity extends BaseFragmentActivity implements RestCallback, IGroupRequest, UploadRestCallback, PermissionUtils.PermissionListener, ChangeNotifier.ContentListener {

    /**
     * Read from the intent; it is 0 when the extra is missing, and deleteLocalMessages treats 0 as
     * no group.
     */
    private Long groupId;
    private String sessionIdentifier;
    /**
     * Stays null until the cache task or the group-info reply fills it; most view and click code
     * returns early while it is null.
     */
    private GroupDTO group;
    /**
     * Set only in updateDiscriminatorViews, so avatar editing and openMembers do nothing until a
     * group has been displayed.
     */
    private GroupDiscriminator discriminator;
    /**
     * Derived from the group's name-empty code in updateGroupViews; the name editor is prefilled
     * only when it is NO_EMPTY.
     */
    private GroupNameEmptyFlag nameEmptyFlag;

    /**
     * Built on the first avatar tap and reused on later taps.
     */
    private BottomDialog avatarDialog;
    /**
     * A new temp path is made for each camera or album choice; the picker writes there and
     * uploadAvatar reads it back.
     */
    private String tempPicturePath;
    /**
     * Stays null until an upload succeeds; buildUpdateGroupCommand always puts this value into the
     * command's avatar.
     */
    private String uploadedAvatarUrl;

    /**
     * Kept so the group-info reply can cancel it and stop an older cached result from overwriting
     * fresher server data.
     */
    private WeakAsyncTask loadGroupTask;

    /**
     * Taken from the picker result (default true) and passed to the UploadRequest.
     */
    private boolean needCompress;
    /**
     * Mirrors the server mute flag after each notification reply and is what saveMuteInfo stores.
     */
    private boolean muted = false;
    /**
     * Registered in initListeners and unregistered in onDestroy.
     */
    private ChangeNotifier contentNotifier;

    private Toolbar toolbar;
    private View nicknameLayout;
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView categoryView;
    private TextView nicknameTitleView;
    private TextView memberCountView;
    private TextView nicknameView;
    private SwitchCompat muteSwitch;
    private SubmitButton dissolveButton;
    private SubmitButton deleteExitButton;

    private View navigationNicknameIcon;
    private View memberLayout;
    private GridView memberGrid;
    private View discussionInfoLayout;
    private View chatInfoLayout;
    private TextView chatInfoTitle;
    private TextView chatInfoValue;

    private ChatDetailMemberAdapter memberAdapter;

    /**
     * Starts the screen for a result; both back and the toolbar home button finish with RESULT_OK.
     */
    public static void actionActivity(Activity activity, int requestCode, Long groupId, String sessionIdentifier) {
        Intent intent = new Intent();
        intent.setClass(activity, GroupChatDetailActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("sessionIdentifier", sessionIdentifier);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Binds the views. The nickname row starts disabled with its arrow hidden, and
     * updateDiscriminatorViews enables it for family and plain groups.
     */
    private void initViews() {
        setSupportHomeButtonFinish(false);
        toolbar = findViewById(R.id.tool_bar);
        nicknameLayout = findViewById(R.id.layout_member_nickname);
        nicknameLayout.setEnabled(false);
        avatarView = findViewById(R.id.iv_groupchat_avatar);
        nameView = findViewById(R.id.tv_groupchat_name);
        categoryView = findViewById(R.id.tv_category);
        memberCountView = findViewById(R.id.tv_member_count);
        nicknameTitleView = findViewById(R.id.tv_nickname_title);
        nicknameView = findViewById(R.id.tv_member_nickname);
        muteSwitch = findViewById(R.id.checkbox_open_msg);
        dissolveButton = findViewById(R.id.btn_dissolve);
        deleteExitButton = findViewById(R.id.btn_delete_and_exit);

        navigationNicknameIcon = findViewById(R.id.iv_navigation_nickname);
        navigationNicknameIcon.setVisibility(View.GONE);

        memberLayout = findViewById(R.id.layout_member);
        memberGrid = findViewById(R.id.member_grid);
        // The adapter must be attached here because initListeners sets the grid's item listener
        // and updateGroupViews feeds it data.
        memberAdapter = new ChatDetailMemberAdapter(this);
        memberGrid.setAdapter(memberAdapter);
        discussionInfoLayout = findViewById(R.id.layout_discussion_info);
        chatInfoLayout = findViewById(R.id.layout_chat_info);
        chatInfoTitle = findViewById(R.id.tv_chat_info_title);
        chatInfoValue = findViewById(R.id.tv_chat_info_value);

    }

    /**
     * groupId falls back to 0 and sessionIdentifier to null when the extras are absent.
     */
    private void parseArgument() {
        Intent intent = getIntent();

        groupId = intent.getLongExtra("groupId", 0);
        sessionIdentifier = intent.getStringExtra("sessionIdentifier");
    }

    /**
     * Handles three request codes: 0 is the picture picker and uploads the avatar, 1 is the
     * group-name editor and 2 is the nickname editor. Non-OK results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // A null result intent is replaced by an empty one so the extras lookup below does not
        // throw; `text` then ends up null.
        if (data == null) {
            data = new Intent();
        }

        if (data.getExtras() == null) {
            data.putExtras(new Bundle());
        }
        String text = data.getExtras().getString("result");
        switch (requestCode) {
            case 0:
                // Compression defaults to true when the picker sends no flag.
                needCompress = data.getBooleanExtra("need_compress", true);
                uploadAvatar();
                break;
            case 1:
                // The name update is sent only when the returned text differs from what the name
                // view shows. The command is built after group.setName, so it carries the new
                // name.
                if (isTextChanged(nameView, text)) {
                    setGroupName(text);
                    group.setName(text);
                    GroupRequestManager.uploadGroupInfo(this, this, buildUpdateGroupCommand());
                }
                break;
            case 2:
                // The view text is set before the command is built, because
                // buildUpdateGroupMemberCommand reads the nickname from nicknameView.
                if (isTextChanged(nicknameView, text)) {
                    nicknameView.setText(text);
                    group.setMemberNickName(text);
                    GroupRequestManager.updateGroupMember(this, this, buildUpdateGroupMemberCommand());
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    /**
     * Fired by the observer registered in initListeners; a change to the group-members cache
     * re-requests group info so the member grid and count refresh.
     */
    @Override
    public void onContentDirty(Uri uri) {
        if (uri == null) {
            return;
        }

        if (uri == CacheProvider.CacheUri.GROUP_MEMBERS_CACHE) {
            GroupRequestManager.getGroupInfo(this, this, groupId);
        }
    }

    /**
     * Order matters: views must be bound before the toolbar and listeners use them. The cached
     * group is shown first, and the network reply then replaces it and cancels the cache task if
     * it is still running.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_chat_detail);
        parseArgument();
        initViews();
        initToolbar();
        initListeners();
        loadGroupFromCache();

        GroupRequestManager.getGroupInfo(this, this, groupId);
        GroupRequestManager.getNotificationSetting(this, this, groupId);
    }

    /**
     * Releases the observer registered in initListeners so it stops calling back after the screen
     * is gone.
     */
    @Override
    protected void onDestroy() {
        if (contentNotifier != null) {
            contentNotifier.unregister();
        }
        super.onDestroy();
    }

    /**
     * The toolbar home button finishes with RESULT_OK, like the back key.
     */
    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                setResult(RESULT_OK);
                finish();
                return true;
        }

        return super.onOptionsItemMildSelected(item);
    }

    /**
     * Shows the app's permission dialog for the request code that was denied.
     */
    @Override
    public void onPermissionDenied(int requestCode) {
        PermissionUtils.showPermissionDialog(R.string.flavor_app_name, this, requestCode);
    }

    /**
     * Repeats the picker launch that AvatarListener skipped while the permission was missing. It
     * relies on tempPicturePath having been set before the permission was requested.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            case 2: //Storage
                PicturePicker.action(this, 0, PicturePicker.TYPE.TYPE_ALBUM, 1024, 1024, tempPicturePath);
                break;
            case 4: //Camera
                PicturePicker.action(this, 0, PicturePicker.TYPE.TYPE_CAMERA, 1024, 1024, tempPicturePath);
                break;
        }
    }

    /**
     * PermissionUtils gets the first chance and reports back through onPermissionGranted or
     * onPermissionDenied; only unhandled codes reach the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Dispatches each finished request by id and returns true in every case. Ids 2 and 3 (exit)
     * and 4 (disband) clear local data and go back to the main screen; ids 1, 6 and 7 update
     * state; ids 5 and 8 only trigger a fresh group-info request.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase result) {
        int id = request.getId();

        switch (id) {

            case 8:
                GroupRequestManager.getGroupInfo(this, this, groupId);
                break;

            case 7:
                // Reply to the settings read: muted is true only when the flag equals the MUTE
                // code, and the switch and local mute record are synced to it. A null DTO or flag
                // changes nothing.
                UserGetUserNotificationSettingRestResponse response = (UserGetUserNotificationSettingRestResponse) result;
                UserNotificationSettingDTO dto = response.getResponse();
                if (dto != null && dto.getMuteFlag() != null) {
                    muted = dto.getMuteFlag().byteValue() == UserMuteNotificationFlag.MUTE.getCode();
                    muteSwitch.setChecked(muted);
                    saveMuteInfo();
                }
                return true;
            case 6:
                // Reply to the settings update: the switch is left as the user set it, while the
                // local mute record and the conversation snapshot's isMute are updated so the
                // conversation list shows the new state.
                UserUpdateUserNotificationSettingRestResponse rsp = (UserUpdateUserNotificationSettingRestResponse) result;
                UserNotificationSettingDTO setting = rsp.getResponse();
                if (setting != null && setting.getMuteFlag() != null) {

                    muted = setting.getMuteFlag().byteValue() == UserMuteNotificationFlag.MUTE.getCode();

                    saveMuteInfo();
                    MessageSnapshot messageSnapshot = ConversationUtils.getMessageSnapshots(this, sessionIdentifier);
                    if (messageSnapshot != null) {
                        messageSnapshot.isMute = muted;
                        ConversationUtils.updateSnapshots(this, messageSnapshot);
                    }

                }
                return true;
            case 5:
                GroupRequestManager.getGroupInfo(this, this, groupId);
                break;
            case 3:
            case 2:
                // Leaving and disbanding share this order: delete the session's messages, drop the
                // cached group, then open MainActivity.
                ToastManager.showToastShort(this, R.string.nc_exit_success);
                deleteLocalMessages();
                GroupCacheSupport.deleteByGroupId(this, groupId);
                MainActivity.actionActivity(this);
                break;
            case 4:
                ToastManager.showToastShort(this, R.string.nc_disband_success);
                deleteLocalMessages();
                GroupCacheSupport.deleteByGroupId(this, groupId);
                MainActivity.actionActivity(this);
                break;
            case 1:
                // Cancels the cache load first so its result cannot replace this server copy. The
                // server copy is then written to the cache and shown.
                GetRestResponse rsp1 = (GetRestResponse) result;
                if (null != loadGroupTask) {
                    loadGroupTask.cancel(true);
                }
                group = rsp1.getResponse();
                GroupCacheSupport.update(this, group);
                updateGroupViews();
                break;
        }

        return true;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        return false;
    }

    /**
     * Progress is shown only while the exit or disband requests (ids 2, 3, 4) run, but it is
     * hidden when any request reaches DONE or QUIT.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        int id = request.getId();

        switch (state) {
            case RUNNING:
                if (id == 2 || id == 3 || id == 4) {
                    showProgress();
                }
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Saves the uploaded URL and sends a group update. The command's name is nulled so this
     * request sends the avatar without the name. A null upload response sends nothing.
     */
    @Override
    public void onUploadComplete(UploadRequest request, UploadRestResponse response) {

        UploadedUri uploadedUri = response.getResponse();
        if (uploadedUri != null) {
            uploadedAvatarUrl = uploadedUri.getUrl();
            UpdateGroupCommand cmd = buildUpdateGroupCommand();
            cmd.setName(null);
            GroupRequestManager.uploadGroupInfo(this, this, cmd);
        }
    }

    /**
     * Hides the progress that uploadAvatar showed before uploading.
     */
    @Override
    public void onUploadFailed(UploadRequest request, String error) {
        hideProgress();
    }

    /**
     * Handles the avatar choice dialog built in clickListener, where item 0 is the camera and item
     * 1 is the album.
     */
    private class AvatarListener implements BottomDialog.OnBottomDialogClickListener {

        @Override
        public void onClick(BottomDialogItem item) {
            // An item with id 65536 ends the handler before any temp file is created.
            if (item.id == 65536) {
                return;
            }

            // A timestamped file name gives each pick its own temp path.
            File tmpFile = FileManager.getTempFile(ModuleApplication.getContext(), "portrait_tmp_" + System.currentTimeMillis() + ".jpg");
            tempPicturePath = tmpFile.toString();

            switch (item.id) {
                // Permission request codes 4 (camera) and 2 (storage) match onPermissionGranted,
                // and picker request code 0 routes the image to onActivityResult case 0 at a 1024
                // by 1024 size.
                case 0:
                    if (!PermissionUtils.hasPermissionForCamera(GroupChatDetailActivity.this)) {
                        PermissionUtils.requestPermissions(GroupChatDetailActivity.this, PermissionUtils.PERMISSION_CAMERA, 4);
                    } else {
                        PicturePicker.action(GroupChatDetailActivity.this, 0, PicturePicker.TYPE.TYPE_CAMERA, 1024, 1024, tempPicturePath);
                    }
                    break;
                case 1:
                    if (!PermissionUtils.hasPermissionForStorage(GroupChatDetailActivity.this)) {
                        PermissionUtils.requestPermissions(GroupChatDetailActivity.this, PermissionUtils.PERMISSION_STORAGE, 2);
                    } else {
                        PicturePicker.action(GroupChatDetailActivity.this, 0, PicturePicker.TYPE.TYPE_ALBUM, 1024, 1024, tempPicturePath);
                    }
                    break;
            }
        }
    }

    /**
     * 压缩并上传图片
     */
    private void uploadAvatar() {

        // Returns without uploading if the picker left no file at tempPicturePath. Otherwise it
        // shows progress and starts the upload, which reports to onUploadComplete or
        // onUploadFailed.
        File file = new File(tempPicturePath);
        if (!file.exists()) {
            return;
        }

        showProgress();

        UploadRequest request = new UploadRequest(this, tempPicturePath, this);
        request.setNeedCompress(needCompress);
        request.call();
    }

    /**
     * 退出或解散群聊后，删除本地消息
     */
    private void deleteLocalMessages() {
        // With no group id there is no session to look up.
        if (groupId == 0) {
            return;
        }

        // The session is looked up by group id to get its identifier, because the message app
        // deletes messages by session identifier.
        MessageSession session = TaltevoApp.getUserMessageApp().getMessageSessionManager().getGroupSession(groupId, null);
        if (session != null) {
            TaltevoApp.getUserMessageApp().deleteMessage(session.getSessionIdentifier());
        }
    }

    /**
     * 更改群聊信息，包括头像
     */
    private UpdateGroupCommand buildUpdateGroupCommand() {
        // Copies the editable fields from the current group when one is loaded, so an update
        // changes only what the caller altered.
        UpdateGroupCommand cmd = new UpdateGroupCommand();
        cmd.setGroupId(groupId);

        if (null != group) {
            cmd.setAvatar(group.getAvatar());
            cmd.setCategoryId(group.getCategoryId());
            cmd.setDescription(group.getDescription());
            cmd.setTag(group.getTag());
            cmd.setName(group.getName());

        }

        // Overrides the avatar copied above; until an upload has set uploadedAvatarUrl this is
        // null.
        cmd.setAvatar(uploadedAvatarUrl);
        return cmd;
    }

    /**
     * 更改群成员显示信息
     */
    private UpdateGroupMemberCommand buildUpdateGroupMemberCommand() {
        // Uses group id 0 when no group is loaded, and takes the nickname from the view, not from
        // group.
        UpdateGroupMemberCommand cmd = new UpdateGroupMemberCommand();
        cmd.setGroupId(null == group ? 0 : group.getId());
        cmd.setMemberId(UserInfoCache.getUid());
        cmd.setMemberNickName(nicknameView.getText().toString());
        return cmd;
    }

    /**
     * 删除会话记录
     */
    private void showClearConversationDialog() {

        // A one-item sheet; choosing it (id 0) clears the conversation for this session
        // identifier.
        ArrayList<BottomDialogItem> list = new ArrayList<BottomDialogItem>();

        list.add(new BottomDialogItem(0, R.string.conversation_clear_records, 1));

        new BottomDialog(this, list, new BottomDialog.OnBottomDialogClickListener() {
            @Override
            public void onClick(BottomDialogItem item) {
                switch (item.getId()) {
                    case 0:
                        TaltevoApp.getUserMessageApp().clearConversation(sessionIdentifier);
                        break;
                }
            }
        }).show();
    }

    /**
     * 删除并退出群聊
     */
    private void showDeleteAndExitDialog() {
        // Confirm sheet for leaving: admins go through quitAndTransferPrivilege and other members
        // through leaveGroup, and the reply is handled in onRestComplete.
        ArrayList<BottomDialogItem> list = new ArrayList<BottomDialogItem>();

        list.add(new BottomDialogItem(0, R.string.confirm, 1));


        BottomDialog dialog = new BottomDialog(this, list, new BottomDialog.OnBottomDialogClickListener() {
            @Override
            public void onClick(BottomDialogItem item) {
                switch (item.getId()) {
                    case 0:
                        if (GroupUtils.isAdmin(group)) {
                            GroupRequestManager.quitAndTransferPrivilege(GroupChatDetailActivity.this, GroupChatDetailActivity.this, group);
                        } else {
                            GroupRequestManager.leaveGroup(GroupChatDetailActivity.this, GroupChatDetailActivity.this, group);
                        }
                        break;
                }
            }
        });
        dialog.setMessage(R.string.groupchat_dialog_hint_delete_and_exit);
        dialog.show();
    }

    /**
     * 解散群聊
     */
    private void showDissolveDialog() {
        // Confirm sheet that sends dissolveGroup; the reply reaches onRestComplete id 4.
        ArrayList<BottomDialogItem> list = new ArrayList<BottomDialogItem>();

        list.add(new BottomDialogItem(0, R.string.confirm, 1));

        BottomDialog dialog = new BottomDialog(this, list, new BottomDialog.OnBottomDialogClickListener() {
            @Override
            public void onClick(BottomDialogItem item) {
                switch (item.getId()) {
                    case 0:
                        GroupRequestManager.dissolveGroup(GroupChatDetailActivity.this, GroupChatDetailActivity.this, group);
                        break;
                }
            }
        });
        dialog.setMessage(R.string.groupchat_dialog_hint_dissolve);
        dialog.show();
    }

    private void initListeners() {
        // Every row and button here goes to clickListener, which branches on the view id; member
        // cells get their own listener below.
        findViewById(R.id.iv_groupchat_avatar).setOnClickListener(clickListener);
        findViewById(R.id.layout_qrcode).setOnClickListener(clickListener);
        findViewById(R.id.layout_groupchat_members).setOnClickListener(clickListener);
        findViewById(R.id.layout_member_nickname).setOnClickListener(clickListener);
        findViewById(R.id.layout_clear_conversation).setOnClickListener(clickListener);
        findViewById(R.id.btn_dissolve).setOnClickListener(clickListener);
        findViewById(R.id.btn_delete_and_exit).setOnClickListener(clickListener);
        findViewById(R.id.checkbox_open_msg).setOnClickListener(clickListener);

        //成员列表监听
        memberGrid.setOnItemClickListener(new OnMildItemClickListener() {
            // Does nothing before a group is loaded or for a member without a user id. Tapping
            // yourself opens your profile editor; other members open an organization card in
            // enterprise groups and a user page otherwise.
            @Override
            public void onMildItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (group == null) {
                    return;
                }

                Long userId = memberAdapter.getItem(position).getUserId();
                if (userId == null) {
                    return;
                }

                if (userId.longValue() == UserInfoCache.getUid()) {
                    MyProfileEditorActivity.actionActivity(GroupChatDetailActivity.this);
                } else {
                    GroupDiscriminator discriminator = GroupDiscriminator.fromCode(group.getDiscriminator());
                    if (discriminator != null && discriminator == GroupDiscriminator.ENTERPRISE) {//这里判断是公司群,跳转到公司名片
                        // Reads the current user's organization info stored as JSON under a
                        // session-scoped key to build the watermark text; it stays empty when no
                        // info is stored.
                        String jsonInfo = TaltevoApp.getUserMessageApp().getAssistInfoProvider().getInfoValue(sessionIdentifier, "group/organization/userinfo/" + UserInfoCache.getUid());
                        String watermarkText = "";
                        if (!Utils.isNullString(jsonInfo)) {
                            SceneContactV2DTO dto = GsonHelper.fromJson(jsonInfo, SceneContactV2DTO.class);
                            watermarkText = ContactHelper.parseWaterMarkText(dto);
                        }
                        ContactInfoFragment.newInstanceByOrganizationUser(GroupChatDetailActivity.this, userId, group.getOrgId(), watermarkText);
                    } else {
                        UserInfoActivity.actionActivity(GroupChatDetailActivity.this, userId);
                    }
                }
            }
        });


        // Watches the group-members cache uri so onContentDirty can refresh the group.
        contentNotifier = new ChangeNotifier(this, CacheProvider.CacheUri.GROUP_MEMBERS_CACHE, this).register();

    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        // Shows the up arrow with an empty title.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("");
    }

    /**
     * Reads the cached group off the main thread; a null result still reaches updateGroupViews,
     * which returns early.
     */
    private void loadGroupFromCache() {
        //从缓存中读取群信息
        loadGroupTask = new WeakAsyncTask<Object, Object, GroupDTO, Object>(this) {
            @Override
            protected GroupDTO doInBackground(Object ref, Object... params) {
                return GroupCacheSupport.getByGroupId(GroupChatDetailActivity.this, groupId);
            }

            @Override
            protected void onPostExecute(Object ref, GroupDTO result) {

                group = result;
                updateGroupViews();
            }
        };
        ThreadUtil.executeAsyncTask(loadGroupTask);
    }

    /**
     * 免打扰状态保存到本地
     */
    private void saveMuteInfo() {
        // Stores the mute state locally under a per-group key. For group 42 while muted the key is
        // "group/message/mute/42" and the value is "1"; unmuted stores "0".
        AssistInfo info = new AssistInfo();
        info.sessionIdentifier = sessionIdentifier;
        info.tagKey = "group/message/mute/" + groupId;
        info.tagValue = String.valueOf(muted ? 1 : 0);
        TaltevoApp.getUserMessageApp().getAssistInfoProvider().saveInfo(info);
    }

    /**
     * 显示群信息
     */
    private synchronized void updateGroupViews() {
        // Redraws everything from `group`. It is called both for the cached copy and for the
        // server copy, so each call must fully reset what it shows.
        if (group == null) {
            return;
        }

        // The member grid is hidden when the group has no top members.
        if (CollectionUtils.isEmpty(group.getTopMembers())) {
            memberLayout.setVisibility(View.GONE);
        } else {
            memberLayout.setVisibility(View.VISIBLE);
            memberAdapter.setData(group.getTopMembers());
        }

        RequestManager.applyPortrait(avatarView, GroupChatUtils.getGroupChatDefaultAvatarResId(group), group.getAvatarUrl());
        // An unknown or null code counts as NO_EMPTY, so the stored name is shown; only EMPTY
        // shows the "unnamed" string.
        nameEmptyFlag = GroupNameEmptyFlag.fromCode(group.getIsNameEmptyBefore());
        if (nameEmptyFlag == null) {
            nameEmptyFlag = GroupNameEmptyFlag.NO_EMPTY;
        }

        setGroupName(nameEmptyFlag == GroupNameEmptyFlag.EMPTY ? getString(R.string.unnamed) : group.getName());
        String category = GroupChatUtils.getGroupCategory(group);
        categoryView.setText(category);
        // The category badge is hidden when there is no category text. Otherwise family groups and
        // family discussion groups get the family style, and enterprise groups and organization
        // discussion groups get the company style.
        if (Utils.isNullString(category)) {
            categoryView.setVisibility(View.GONE);
        } else {
            categoryView.setVisibility(View.VISIBLE);

            GroupDiscriminator groupDiscriminator = GroupDiscriminator.fromCode(group.getDiscriminator());
            if (null != groupDiscriminator) {
                switch (groupDiscriminator) {
                    case GROUP:
                        if (group.getDiscussionGroupType() != null) {
                        // Plain groups keep the badge only for the family and organization
                        // discussion types; no type or any other type hides it.
                        DiscussionGroupType discussionGroupType = DiscussionGroupType.fromCode(group.getDiscussionGroupType());
                            if (null != discussionGroupType) {
                                switch (discussionGroupType) {
                                    case FAMILY_DISCUSSION_GROUP:
                                        categoryView.setBackgroundResource(R.drawable.bg_familychat_category);
                                        categoryView.setTextColor(ContextCompat.getColor(this, R.color.sdk_color_016));
                                        break;
                                    case ORGANIZATION_DISCUSSION_GROUP:
                                        categoryView.setBackgroundResource(R.drawable.bg_companychat_category);
                                        categoryView.setTextColor(ContextCompat.getColor(this, R.color.sdk_color_099));
                                        break;
                                    default:
                                        categoryView.setVisibility(View.GONE);
                                        break;
                                }
                            } else {
                                categoryView.setVisibility(View.GONE);
                            }
                        } else {
                            categoryView.setVisibility(View.GONE);
                        }
                        break;
                    case FAMILY:
                        categoryView.setBackgroundResource(R.drawable.bg_familychat_category);
                        categoryView.setTextColor(ContextCompat.getColor(this, R.color.sdk_color_016));
                        break;
                    case ENTERPRISE:
                        categoryView.setBackgroundResource(R.drawable.bg_companychat_category);
                        categoryView.setTextColor(ContextCompat.getColor(this, R.color.sdk_color_099));
                        break;
                    default:
                        break;
                }
            }
        }

        // A null member count shows as 0.
        memberCountView.setText("共" + (group.getMemberCount() == null ? 0 : group.getMemberCount()) + "人");
        nicknameView.setText(group.getMemberNickName());
        // Runs last so the discriminator-specific visibility overrides the general layout above.
        updateDiscriminatorViews();
    }

    private void updateDiscriminatorViews() {
        if (group == null) {
            return;
        }

        // A null or unknown code is treated as GROUP, so the switch below always has a case.
        discriminator = GroupDiscriminator.fromCode(group.getDiscriminator());
        if (discriminator == null) {
            discriminator = GroupDiscriminator.GROUP;
        }

        switch (discriminator) {
            case FAMILY:
                // Family groups allow nickname editing.
                nicknameLayout.setEnabled(true);
                navigationNicknameIcon.setVisibility(View.VISIBLE);
                break;
            case ENTERPRISE:
                // Enterprise groups relabel the nickname row and disable editing.
                nicknameTitleView.setText(R.string.message_name);
                nicknameLayout.setEnabled(false);
                navigationNicknameIcon.setVisibility(View.GONE);
                break;
            case GROUP:
            default:
                discussionInfoLayout.setVisibility(View.VISIBLE);
                chatInfoLayout.setVisibility(View.GONE);
                nicknameLayout.setEnabled(true);
                navigationNicknameIcon.setVisibility(View.VISIBLE);
                // The dissolve button appears only when the member role value is 4 or 5; a null
                // role hides it.
                if (group.getMemberRole() != null) {
                    if (group.getMemberRole().longValue() == 4L || group.getMemberRole().longValue() == 5L) {
                        dissolveButton.setVisibility(View.VISIBLE);
                    } else {
                        dissolveButton.setVisibility(View.GONE);
                    }
                } else {
                    dissolveButton.setVisibility(View.GONE);
                }

                deleteExitButton.setVisibility(View.VISIBLE);

                if (group.getDiscussionGroupType() != null) {
                    DiscussionGroupType discussionGroupType = DiscussionGroupType.fromCode(group.getDiscussionGroupType());
                    if (discussionGroupType != null) {
                        // The chat info row appears only when the group has info text. Family and
                        // organization discussion groups get their own title and hide the avatar.
                        if (group.getGroupInfo() != null) {
                            chatInfoLayout.setVisibility(View.VISIBLE);
                            chatInfoValue.setText(group.getGroupInfo());
                        }

                        switch (discussionGroupType) {
                            case FAMILY_DISCUSSION_GROUP:
                                chatInfoTitle.setText(R.string.message_family_info);
                                avatarView.setVisibility(View.GONE);
                                break;

                            case ORGANIZATION_DISCUSSION_GROUP:
                                chatInfoTitle.setText(R.string.message_company_info);
                                avatarView.setVisibility(View.GONE);
                                break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * 群聊成员跳转
     */
    private void openMembers() {
        // Does nothing until updateDiscriminatorViews has run; each kind opens its own member
        // screen.
        if (discriminator == null) {
            return;
        }

        switch (discriminator) {
            case FAMILY:
                FamilyMemberFragment.actionActivity(this, groupId);
                break;
            case ENTERPRISE:
                MessageContactsView.actionMesssageContacts(this, group.getOrgId(), "");
                break;
            case GROUP:
            default:
                // A null crowd id is passed as 0.
                GroupMembersFragment.actionActivity(GroupChatDetailActivity.this, groupId, null == group.getCrowdId() ? 0 : group.getCrowdId());
                break;
        }
    }

    /**
     * Does nothing before a group is loaded. For non-enterprise groups it appends a tappable edit
     * icon after the name; enterprise names are shown as plain text.
     */
    private void setGroupName(String groupName) {
        if (group == null) {
            return;
        }


        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(groupName);
        //group中的discriminator标志着该群组属于什么类别
        if (group.getDiscriminator() == null) {
            // Writes the default GROUP code into the group itself, so later reads of the
            // discriminator see GROUP too.
            group.setDiscriminator(GroupDiscriminator.GROUP.getCode());
        }
        if (GroupDiscriminator.fromCode(group.getDiscriminator()) != GroupDiscriminator.ENTERPRISE) {//当不是企业群时才显示群聊名称的编辑图标
            // The appended space is the character the ImageSpan draws over. For "Team" the builder
            // becomes "Team " with length 5, and the icon spans 4 to 5.
            spannableStringBuilder.append(" ");
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.message_group_name_edit_btn);
            int w = drawable.getMinimumWidth();
            int h = drawable.getMinimumHeight();
            drawable.setBounds(0, 0, w, h);
            ImageSpan imageSpan = new ImageSpan(drawable);
            spannableStringBuilder.setSpan(imageSpan, spannableStringBuilder.length() - 1, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            int start = spannableStringBuilder.getSpanStart(imageSpan);
            int end = spannableStringBuilder.getSpanEnd(imageSpan);
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    //点击跳转到编辑群聊名称的界面
                    String name = "";
                    // The editor is prefilled with the real name only when the name was not empty,
                    // so the "unnamed" placeholder is never offered for editing.
                    if (nameEmptyFlag != null && nameEmptyFlag == GroupNameEmptyFlag.NO_EMPTY) {
                        name = group.getName();
                    }
                    // Request code 1 routes the edited name back to onActivityResult case 1; 15 is
                    // passed as the length limit.
                    startActivityForResult(TextEditorActivity.buildIntent(GroupChatDetailActivity.this, 1,
                            R.string.groupchat_name, R.string.groupchat_name_input_hint, R.string.groupchat_text_limit,
                            name, 15, true, false), 1);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);//去除下划线
                }
            };

            // Any ClickableSpan already on the icon range is removed before the new one is
            // attached, so one tap opens one editor.
            ClickableSpan[] clickableSpans = spannableStringBuilder.getSpans(start, end, ClickableSpan.class);
            if (clickableSpans.length != 0) {
                for (ClickableSpan clickableSpan : clickableSpans) {
                    spannableStringBuilder.removeSpan(clickableSpan);
                }
            }

            //给图片添加点击事件
            spannableStringBuilder.setSpan(clickableSpan1, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod is what lets the ClickableSpan receive taps in a TextView.
            nameView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        nameView.setText(spannableStringBuilder);
    }

    /**
     * Compares the view's full displayed text with the editor result; a null result is treated as
     * changed.
     */
    private boolean isTextChanged(TextView textView, String newText) {
        if (textView.getText().toString().equals(newText)) {
            return false;
        }
        return true;
    }

    /**
     * Dispatches view clicks by id. The nickname row opens the editor with request code 2,
     * prefilled with the current view text and limited to 15. The mute switch sends its new
     * checked state, and the reply comes back as onRestComplete id 6.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            // Avatar editing is blocked until the group kind is known and is never offered for
            // enterprise groups.
            if (v.getId() == R.id.iv_groupchat_avatar) {
                //群头像编辑监听
                if (discriminator == null) {
                    return;
                }

                if (discriminator == GroupDiscriminator.ENTERPRISE) {
                    return;
                }

                // The camera and album items get ids 0 and 1, which AvatarListener maps to the
                // picker types.
                if (avatarDialog == null) {
                    ArrayList<BottomDialogItem> items = new ArrayList<BottomDialogItem>();
                    items.add(new BottomDialogItem(0,
                            R.string.picture_camera));
                    items.add(new BottomDialogItem(1,
                            R.string.picture_album));
                    avatarDialog = new BottomDialog(GroupChatDetailActivity.this, items, new AvatarListener());
                }
                avatarDialog.show();
            } else if (v.getId() == R.id.layout_qrcode) {
                //群聊二维码监听
                if (group != null) {
                    // Passes the whole current group to the QR code screen as JSON; nothing
                    // happens before a group is loaded.
                    GroupChatQrCodeActivity.actionActivity(GroupChatDetailActivity.this, GsonHelper.toJson(group));
                }
            } else if (v.getId() == R.id.layout_groupchat_members) {
                //群成员列表监听
                openMembers();
            } else if (v.getId() == R.id.layout_member_nickname) {
                //群昵称编辑
                startActivityForResult(TextEditorActivity.buildIntent(GroupChatDetailActivity.this, 2,
                        R.string.groupchat_member_nickname, R.string.groupchat_nickname_input_hint, R.string.groupchat_text_limit,
                        nicknameView.getText().toString(), 15, true, false), 2);
            } else if (v.getId() == R.id.checkbox_open_msg) {
                //免打扰监听
                GroupRequestManager.updateNotificationSetting(GroupChatDetailActivity.this, GroupChatDetailActivity.this,groupId,muteSwitch.isChecked());
            } else if (v.getId() == R.id.layout_clear_conversation) {
                //删除会话记录监听
                showClearConversationDialog();
            } else if (v.getId() == R.id.btn_dissolve) {
                //解散群聊监听
                showDissolveDialog();
            } else if (v.getId() == R.id.btn_delete_and_exit) {
                //退出群聊监听
                showDeleteAndExitDialog();
            }
        }

    };
}
