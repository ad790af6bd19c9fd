/*
 * Shows one message session as a scrolling chat screen, with an input bar, voice playback and
 * paged history. Static launch methods resolve a MessageSession, or send notice-type sessions to
 * NoticeListActivity, and pass a ConversationConfig as JSON in the intent. On create, the config
 * is read back and filled with defaults, and a Console and ConversationAdapter are built around it
 * before the first page is requested. Loaded pages return through dataLoadedListener, which reads
 * the shared loadMode field to pick the scroll position. Sending, scrolling to the top and
 * activity results set loadMode before the next load.
 */
package com.taltevo.android.message.conversation.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.cache.ConversationEditCache;
import com.taltevo.android.cache.GroupCacheSupport;
import com.taltevo.android.common.navigationbar.BaseToolbar;
import com.taltevo.android.contacts.ContactHelper;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.message.conversation.AssistInfoProvider;
import com.taltevo.android.message.conversation.Console;
import com.taltevo.android.message.conversation.Conversation;
import com.taltevo.android.message.conversation.ConversationAdapter;
import com.taltevo.android.message.conversation.ConversationConfig;
import com.taltevo.android.message.conversation.ConversationDraft;
import com.taltevo.android.message.conversation.ConversationUtils;
import com.taltevo.android.message.conversation.MessagePackage;
import com.taltevo.android.message.conversation.MessagePackageProvider;
import com.taltevo.android.message.conversation.MessageSessionManager;
import com.taltevo.android.message.conversation.data.ConversationMessage;
import com.taltevo.android.message.conversation.event.UpdateConversationTitleEvent;
import com.taltevo.android.message.notice.activity.NoticeListActivity;
import com.taltevo.android.sdk.message.core.client.MessageSession;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.ZLInputView;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.utils.PermissionUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.vendor.main.MainActivity;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.message.rest.messaging.ChannelType;
import com.taltevo.message.rest.messaging.MessageChannel;
import com.taltevo.message.rest.messaging.UserMessageType;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupDiscriminator;
import com.taltevo.rest.group.GroupPrivacy;
import com.taltevo.rest.ui.user.SceneContactV2DTO;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationActivity extends BaseFragmentActivity implements PermissionUtils.PermissionListener, SensorEventListener {
    /**
     * Intent extra holding the whole ConversationConfig serialized by ConversationConfig.toJson;
     * when present it takes priority over the two keys below.
     */
    public static final String KEY_CONFIG = "key_config";
    /**
     * Fallback extras used only when KEY_CONFIG is absent: a session identifier looked up in the
     * message app, and a back-to-main flag that defaults to true.
     */
    public static final String KEY_SESSION_ID = "key_session_id";
    public static final String KEY_BACK_TO_MAIN = "key_back_to_main";

    private LinearLayout mainLayout;
    private BaseToolbar toolbar;

    private ZLInputView inputView;
    private LinearLayout noteHeadLayout;
    private ListView messageListView;

    private PlayVoice playVoice;
    private Console console;
    private ConversationAdapter adapter;
    private ConversationConfig config;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private UserActionListener userActionListener;

    /**
     * Set from each data load as totalPages > currentPage; the scroll listener reads it to decide
     * whether reaching the top should request an older page.
     */
    private boolean hasMoreHistory;
    /**
     * Last page number reported by the provider; the scroll listener asks for currentPage + 1 to
     * fetch older history.
     */
    private int currentPage = 1;
    // 0、2：定位到最底部；1：加载更早的消息后保持当前位置
    private @LoadingMode
    int loadMode = 0; //默认为定位，定位到最底部
    /**
     * Unread count captured at creation before messages are marked read; the banner shows only
     * while it is at least 10, and it is reset to 0 once the user jumps to or scrolls to the
     * unread row.
     */
    private int unreadCount = 0;
    /**
     * List position of the first unread message reported by the provider; -1 until the first load,
     * and the banner logic treats any value not above 0 as having no target.
     */
    private int unreadPosition = -1;
    private TextView unreadCountView;

    private static final String TAG7 = ConversationActivity.class.getSimpleName();

    /**
     * Opens a conversation for an already known session identifier, skipping the notice redirect
     * and the type switch that actionConversation performs.
     */
    public static void actionActivity(Context context, String sessionIdentifier, boolean back2main) {
        ConversationConfig config = new ConversationConfig();
        config.messageSession = TaltevoApp.getUserMessageApp().getMessageSession(sessionIdentifier);
        config.back2main = back2main;

        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra(KEY_CONFIG, ConversationConfig.toJson(config));
        context.startActivity(intent);
    }

    /**
     * Passes flag through as intent flags; a value of 0 leaves the intent's flags untouched.
     */
    public static void actionConversation(Context context, int type, long id, int flag) {
        actionConversation(context, type, id, null, true, flag, null);
    }

    /**
     * Router entry for "conversation/open": type, intentFlag, id and back2main come from the
     * bundle; title is read as an optional string, and realName is always null.
     */
    @Router(value = "conversation/open", intParams = {"type", "intentFlag"}, longParams = {"id"}, booleanParams = {"back2main"})
    public static void conversation(Context context, Bundle bundle) {
        actionConversation(context, bundle.getInt("type"), bundle.getLong("id"), bundle.getString("title"), bundle.getBoolean("back2main"), bundle.getInt("intentFlag"), null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored entirely, so the console never sees them either.
        if (resultCode != RESULT_OK) {
            return;
        }
        // The console gets the first chance at every result; only results it does not consume
        // reach the camera and gallery cases below.
        if (console.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        switch (requestCode) {
            // Camera result: the photo path is held by the attach view rather than the intent, so
            // data is not read; the image is sent as is because needCompress is false.
            case 1001:
                String cameraPicturePath = inputView.mConversationAttachView.getCameraPicturePath();
                // Mode 2 makes the next data load scroll to the bottom so the newly sent message
                // is visible.
                loadMode = 2;
                Image image = new Image();
                image.urlPath = cameraPicturePath;
                image.needCompress = false;
                console.getConversation().sendImage(image);
                break;
            // Gallery result: the picked images arrive as a parcelable list under "files"; null
            // entries are skipped and the rest are sent one by one in list order.
            case 1002:
                if (data == null) {
                    break;
                }
                ArrayList<Image> list = data.getParcelableArrayListExtra("files");
                loadMode = 2;
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i) != null) {
                            console.getConversation().sendImage(list.get(i));
                        }
                    }
                }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened from outside the main flow, MainActivity is brought to the
        // front with CLEAR_TOP and SINGLE_TOP before this activity finishes, so back lands on the
        // main screen instead of leaving the app.
        if (config.back2main) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hardware volume keys adjust the music stream while this screen is in front, which is the
        // stream the voice player uses.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_conversation);
        // Despite its name, this call reads and normalizes the config, builds the console, adapter
        // and views, and starts the first page load.
        clearFixedOrientation();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The console decides which menu items exist; returning true always shows the menu.
        console.createMenu(getMenuInflater(), menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Null checks are needed because creation returns early when no config could be read,
        // leaving these fields unset.
        if (console != null) {
            console.destroy();
        }
        if (playVoice != null) {
            playVoice.quit();
        }
        if (adapter != null) {
            adapter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed through onBackPressed so the return-to-main behavior applies to the key
        // as well.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                return true;

            // While a voice player exists the volume keys change its volume and the event is
            // consumed; otherwise they fall through to the default handling.
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (playVoice != null) {
                    playVoice.raiseVolume();
                    return true;
                }
                break;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (playVoice != null) {
                    playVoice.lowerVolume();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for a running instance is handled by finishing and relaunching, so the
        // whole setup runs again with the new intent's config instead of patching the current
        // state.
        finish();
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        // The toolbar home arrow behaves like back; every other item is delegated to the console.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            console.onMenuSelected(item);
        }
        return true;
    }

    @Override
    protected void onPause() {
        // Proximity updates are only wanted while visible; this pairs with the registration in
        // onResume.
        sensorManager.unregisterListener(this);
        if (inputView != null) {
            // Saves the unsent text as a draft keyed by session identifier, which the pre-draw
            // listener in setupActionBar restores on the next visit.
            ConversationEditCache.update(this, config.messageSession.getSessionIdentifier(), inputView.getTextContent());
        }
        ConversationUtils.conversationUpdateMessageSnapshot(this, config.messageSession);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionUtils gets the result first and reports through this activity's listener
        // callbacks; the framework handler runs only when it does not consume the result.
        boolean consume = PermissionUtils.onRequestPermissionResult(requestCode, permissions, grantResults, this);
        if (!consume) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (playVoice != null) {
            // values[0] is the proximity reading; the player uses it to switch audio output, for
            // example when the phone is held to the ear.
            playVoice.setAudioMode(proximitySensor, event.values[0]);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onPermissionDenied(int requestCode) {
    }

    @Override
    public void onPermissionGranted(int requestCode) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks this session as the active one in the message app while visible; onStop clears it
        // again.
        TaltevoApp.getUserMessageApp().setActiveMessageSession(config.messageSession);
        ConversationUtils.conversationUpdateMessageSnapshot(this, config.messageSession);
    }

    @Override
    protected void onStop() {
        // Everything shown is marked read when leaving the screen, not only at entry, so messages
        // that arrived during the visit count as read.
        console.getConversation().setAllMessage2Read();
        TaltevoApp.getUserMessageApp().setActiveMessageSession(null);
        super.onStop();
    }

    /**
     * Delivered on the main thread; empty titles are ignored, and a verified real name is appended
     * in full-width parentheses just as in setupActionBar.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateConversationTitleEvent(UpdateConversationTitleEvent event){
        if(event != null && !Utils.isNullString(event.title) && toolbar != null) {
            if(Utils.isNullString(config.realName)) {
                toolbar.setTitle(event.title);
            }else {
                toolbar.setTitle(event.title +"（"+ config.realName+"）");
            }
        }
    }

    private MessagePackageProvider.OnDataLoadedListener dataLoadedListener = new MessagePackageProvider.OnDataLoadedListener() {

        // Assist info can change what the console allows, so the list, the menu, the input bar's
        // visibility and the watermark are all refreshed on the UI thread.
        @Override
        public void onAssistInfoChanged() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                    invalidateOptionsMenu();
                    // The input bar is built lazily: if input was unsupported at creation it does
                    // not exist yet and is created the first time support appears; if it exists it
                    // is only shown or hidden.
                    if(ConversationActivity.this.inputView != null) {
                        ConversationActivity.this.inputView.setVisibility(console.inputSupport() ? View.VISIBLE : View.GONE);
                        if (!console.inputSupport()) {
                            // The keyboard is dismissed as well as the bar, so no keyboard stays
                            // open over a conversation that cannot accept input.
                            hideSoftInputFromWindow();
                        }
                    }else {
                        if (console.inputSupport()) {
                            setupInputView();
                        }
                    }
                    fixLocaleOnNougat();
                }
            });
        }

        @Override
        public void onDataLoad(int totalPages, int currentPage, final MessagePackage[] packages, final int unreadPosition, final List<ConversationMessage> imageMessages) {
            // These fields are written on the calling thread before the UI runnable is posted, so
            // the scroll listener sees the new paging state. Example: totalPages 3 with
            // currentPage 1 gives hasMoreHistory true, and scrolling to the top will request page
            // 2.
            ConversationActivity.this.hasMoreHistory = totalPages > currentPage;
            ConversationActivity.this.currentPage = currentPage;
            ConversationActivity.this.unreadPosition = unreadPosition;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The jump-to-unread banner appears only when at least 10 messages were unread
                    // at entry and the provider reported a real unread position.
                    if (ConversationActivity.this.unreadCount >= 10  && unreadPosition > 0) {
                        unreadCountView.setVisibility(View.VISIBLE);
                        unreadCountView.setText(getString(R.string.message_new_with_num, ConversationActivity.this.unreadCount));
                    }else {
                        unreadCountView.setVisibility(View.GONE);
                    }

                    adapter.setImageMessages(imageMessages);
                    switch (loadMode) {
                        // Keeps the row the user was looking at in place after older messages are
                        // put at the top. Example: 21 rows before gives before = 20; with 41 rows
                        // after, the selection is 41 - 20 = 21, the position of the old first row,
                        // because the header view sits at position 0.
                        case 1: {
                            int before = adapter.getCount() - 1;//笔记头跟header view除
                            adapter.setMessagePackageList(packages);
                            messageListView.setSelection(adapter.getCount() - before);
                        }
                        break;
                        // Modes 2 and 0 both jump to the last row: mode 2 after sending, and mode
                        // 0 on the first load.
                        case 2:
                            adapter.setMessagePackageList(packages);
                            messageListView.setSelection(adapter.getCount());
                            break;
                        case 0: {
                            adapter.setMessagePackageList(packages);
                            messageListView.setSelection(adapter.getCount());
                        }
                        break;
                        default:
                            adapter.setMessagePackageList(packages);
                            break;
                    }

                    // The loading header shown by the scroll listener is hidden after any load,
                    // and loadMode -1 makes later loads keep the current position unless someone
                    // sets a mode first.
                    noteHeadLayout.setVisibility(View.GONE);
                    loadMode = -1;
                }
            });
        }
    };

    private Conversation.OnOperationListener operationListener = new Conversation.OnOperationListener() {

        @Override
        public void onApplyUser(long peerUid, String uName) {
            if (inputView != null) {
                inputView.setTextContent(inputView.getTextContent() + "@" + uName + " ");
                inputView.setFocus();
            }
        }
    };

    /**
     * Shortcut with no title, back-to-main enabled and no extra intent flags.
     */
    public static void actionConversation(Context context, int type, long id) {
        actionConversation(context, type, id, null, true, 0, null);
    }

    private void setupActionBar() {
        mainLayout = (LinearLayout) findViewById(R.id.sms_thread_main_layout);
        toolbar = new BaseToolbar(this);
        toolbar.getView(mainLayout);
        toolbar.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE);

        // The loading header is inflated without a parent and then attached as a list header view;
        // noteHeadLayout is the part inside it that is shown while an older page loads.
        View view = LayoutInflater.from(this).inflate(R.layout.conversation_list_note_head, null);
        noteHeadLayout = (LinearLayout) view.findViewById(R.id.conversation_note_head);

        messageListView = (ListView) findViewById(R.id.conversation_family_list_view);

        userActionListener = new UserActionListener();

        // One listener object handles both touch, to collapse the input panels, and scroll, to
        // page in history and clear the unread banner.
        messageListView.setOnTouchListener(userActionListener);
        messageListView.setOnScrollListener(userActionListener);
        // The header is added before setAdapter, the order ListView requires on older Android
        // versions; the header also shifts every adapter row down by one position.
        messageListView.addHeaderView(view);
        messageListView.setAdapter(adapter);
        noteHeadLayout.setVisibility(View.GONE);

        unreadCountView = (TextView) findViewById(R.id.tv_unread_count);
        unreadCountView.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                // Tapping the banner clears the unread count for good and jumps straight to the
                // first unread row.
                unreadCount = 0;
                unreadCountView.setVisibility(View.GONE);
                messageListView.setSelection(unreadPosition);
            }
        });

        // An explicit title from the launcher wins; otherwise the conversation computes one.
        String title = config.title;
        if(title == null){
            title = console.getConversation().getTitle(true);
        }

        if(Utils.isNullString(config.realName)) {
            toolbar.setTitle(title);
        }else {
            toolbar.setTitle(title + "（" + config.realName + "）");
        }

        if(console.inputSupport()) {
            setupInputView();
            // The hint and the saved draft are applied just before the input bar's first draw; the
            // listener removes itself so this happens only once, and returning true lets the draw
            // go ahead.
            inputView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    inputView.setEditHintText(getString(R.string.toast_input_null_content));
                    inputView.getViewTreeObserver().removeOnPreDrawListener(this);
                    //从内存中拉取缓存的编辑文本
                    ConversationDraft cache = ConversationEditCache.getEditTextCache(ConversationActivity.this, config.messageSession.getSessionIdentifier());
                    if (cache != null) {
                        inputView.setTextContent(cache.getText());
                    }
                    return true;
                }
            });
        }

        // Despite its name, this applies a text watermark over the message list for enterprise
        // private groups.
        fixLocaleOnNougat();
    }

    private void fixLocaleOnNougat() {
        String inputWaterMarkText = "";

        GroupDTO group = null;

        // The watermark applies only when the first participant is a group channel whose cached
        // group is private and of the enterprise kind; the assignment inside the condition keeps
        // the looked-up group for the later checks.
        if (config.messageSession != null
                && config.messageSession.getParticipants() != null
                && config.messageSession.getParticipants().get(0) != null
                && config.messageSession.getParticipants().get(0).getChannelType().equals(ChannelType.GROUP.getCode())
                && (group = GroupCacheSupport.getByGroupId(this, Long.valueOf(config.messageSession.getParticipants().get(0).getChannelToken()))) != null
                && group.getPrivateFlag() != null
                && group.getPrivateFlag() == GroupPrivacy.PRIVATE.getCode()
                && group.getDiscriminator() != null
                && group.getDiscriminator().equals(GroupDiscriminator.ENTERPRISE.getCode())) {

            // The current user's organization profile for this session is stored as JSON in assist
            // info under a key that ends with the user's uid; an empty value leaves the watermark
            // text empty.
            String json = TaltevoApp.getUserMessageApp().getAssistInfoProvider().getInfoValue(config.messageSession.getSessionIdentifier(),
                    "group/organization/userinfo/" + UserInfoCache.getUid());
            if (!Utils.isNullString(json)) {
                inputWaterMarkText = ContactHelper.parseWaterMarkText(GsonHelper.fromJson(json, SceneContactV2DTO.class));
            }
        }

        // Nothing is drawn when there is no list yet or no text was found, so calling this early
        // or for other sessions has no effect.
        if (messageListView != null && !Utils.isNullString(inputWaterMarkText)) {
            ContactHelper.setWaterMarkText(
                    inputWaterMarkText,
                    messageListView, getResources().getColor(android.R.color.transparent),
                    getResources().getColor(R.color.sdk_color_124)
            );
        }
    }

    /**
     * Shortcut that sets a title but keeps back-to-main on and the default flags.
     */
    public static void actionConversation(Context context, int type, long id, String title) {
        actionConversation(context, type, id, title, true, 0, null);
    }

    /**
     * Shortcut that adds a verified real name to the title; the argument order differs from the
     * other overloads, with the name placed before type.
     */
    public static void actionConversation(Context context, String realName, int type, long id) {
        actionConversation(context, type, id, null, true, 0, realName);
    }

    /*
     * realName认证的真实姓名
     */
    public static void actionConversation(Context context, int type, long id, String title, boolean back2main, int flags, String realName) {
        MessageSessionManager manager = TaltevoApp.getUserMessageApp().getMessageSessionManager();
        MessageSession messageSession = null;
        String key = "";

        // Type 5 resolves a user-to-user session and type 2 a group session; the matching key
        // prefix is used below to look up the session's message type in assist info.
        switch (type) {
            case 5:
                messageSession = manager.getUserToUserSession(id, null);
                key = "user/message/type/";
                break;
            case 2:
                messageSession = manager.getGroupSession(id, null);
                key = "group/message/type/";
                break;
            default:
                break;
        }

        // Any other type, or a lookup that returns no session, ends with a warning log and a
        // toast, and nothing is launched.
        if (null == messageSession) {
            ELog.w(TAG7, "actionConversation type=" + type + ", id=" + id);
            ToastManager.showToastShort(context, R.string.conversation_invalid_params);
            return;
        }

        String value = TaltevoApp.getUserMessageApp().getAssistInfoProvider().getInfoValue(messageSession.getSessionIdentifier(), key + messageSession.getSessionAssistInfoKey(UserInfoCache.getUid()));
        // Sessions whose stored message type equals the NOTICE code open the notice list instead
        // of this screen.
        if (!Utils.isNullString(value) && value.equals(UserMessageType.NOTICE.getCode())) {
            NoticeListActivity.actionActivity(context, messageSession.getSessionIdentifier(), messageSession.getSessionPeerMemberId(UserInfoCache.getUid()), type, null);
            return;
        }

        ConversationConfig config = new ConversationConfig();
        config.messageSession = messageSession;
        config.back2main = back2main;
        config.title = title;
        config.realName= realName;

        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra(KEY_CONFIG, ConversationConfig.toJson(config));
        // Flags are replaced rather than added, and only when nonzero, so callers with 0 keep the
        // intent's default flags.
        if(flags != 0) {
            intent.setFlags(flags);
        }
        context.startActivity(intent);
    }

    //发起会话统一入口
    public static void actionActivity(Context context, String token, long uid, String object2Type, long object2Id,long contextId, Long addFriendsRequestAppId, String value) {
        // Participants are built from the arguments and only the non-empty pairs are added: a user
        // channel when token is set and uid > 0, and an object channel when object2Type is set and
        // object2Id > 0. The session type derived from them picks the lookup.
        MessageSessionManager manager = TaltevoApp.getUserMessageApp().getMessageSessionManager();
        List<MessageChannel> participants = new ArrayList<>();
        if (!Utils.isNullString(token) && uid > 0) {
            participants.add(new MessageChannel(token, String.valueOf(uid)));
        }

        if(!Utils.isNullString(object2Type) && object2Id > 0) {
            participants.add(new MessageChannel(object2Type, String.valueOf(object2Id)));
        }

        MessageSession messageSession = new MessageSession();
        messageSession.setParticipants(participants);

        // Type defaults to 5 for user-to-user sessions and becomes 2 for user-to-group or 6 for
        // group; it is passed only to the notice list.
        int type = 5;
        String key = "";

        switch (messageSession.getSessionType()) {
            case U2G_SESSION:
                ELog.e(TAG7, "sessionType:U2G_SESSION");
                messageSession = manager.getUserToGroupSession(UserInfoCache.getUid(), uid, String.valueOf(addFriendsRequestAppId));
                type = 2;
                key = "group/message/type/";
                break;
            case GROUP_SESSION:
                ELog.e(TAG7, "sessionType:GROUP_SESSION");
                messageSession = manager.getGroupSession(uid, String.valueOf(addFriendsRequestAppId));
                type = 6;
                key = "group/message/type/";
                break;
            case U2U_SESSION:
                ELog.e(TAG7, "sessionType:U2U_SESSION");
                // A nonzero contextId replaces uid as the peer. Example: uid 7 with contextId 0
                // opens the session with 7, while contextId 9 opens the session with 9.
                uid = contextId == 0 ? uid : contextId;
                messageSession = manager.getUserToUserSession(uid, String.valueOf(addFriendsRequestAppId));
                key = "user/message/type/";
                break;
            case U2U_CONTEXT_SESSION:
                ELog.e(TAG7, "sessionType:U2U_CONTEXT_SESSION");
                messageSession = manager.getUserToUserSession(contextId, String.valueOf(addFriendsRequestAppId));
                key = "user/message/type/";
                break;
            // Any other session type keeps the locally built session made from the participants,
            // and the key prefix stays empty.
            default:
                break;
        }

        AssistInfoProvider assistInfoProvider = TaltevoApp.getUserMessageApp().getAssistInfoProvider();
        // A caller-supplied value skips the assist info lookup, so callers can force or prevent
        // the notice redirect.
        if (Utils.isNullString(value)) {
            value = assistInfoProvider.getInfoValue(messageSession.getSessionIdentifier(),
                    key + messageSession.getSessionAssistInfoKey(UserInfoCache.getUid()));
        }
        if (!Utils.isNullString(value) && value.equals(UserMessageType.NOTICE.getCode())) {
            NoticeListActivity.actionActivity(context, messageSession.getSessionIdentifier(), messageSession.getSessionPeerMemberId(UserInfoCache.getUid()), type, addFriendsRequestAppId);
            return;
        }

        ConversationConfig config = new ConversationConfig();
        // This entry point always turns back-to-main off, so back just closes the screen.
        config.back2main = false;
        config.messageSession = messageSession;

        Intent intent = new Intent(context, ConversationActivity.class);
        intent.putExtra(KEY_CONFIG, ConversationConfig.toJson(config));

        context.startActivity(intent);
    }

    private void setupInputView() {
        // The input bar is an anonymous subclass that sends through the console; both send paths
        // set loadMode 2 so the resulting reload scrolls to the new message.
        inputView = new ZLInputView(this) {

            @Override
            public void sendRecord(String curAudioPath, int audioTime) {
                loadMode = 2;
                console.getConversation().sendAudio(curAudioPath, audioTime);
            }

            @Override
            public void sendText() {
                String content = mEtContent.getText().toString();
                // Empty input is rejected with a toast and the field is left as it is.
                if (Utils.isNullString(content)) {
                    ToastManager.showToastShort(ConversationActivity.this.getApplicationContext(), R.string.toast_input_null_content);
                    return;
                }

                // The field is cleared before sending, and the draft cache is reset afterwards, so
                // the sent text does not come back on the next visit.
                mEtContent.setText("");
                inputView.setInputFlag(2);
                loadMode = 2;
                console.getConversation().sendText(content);
                //发送后清空内存缓存，避免第二次进来还是之前的草稿
                ConversationEditCache.update(ConversationActivity.this,
                        config.messageSession.getSessionIdentifier(),
                        null);
            }
        };

        // The list and the shared voice player are handed to the input bar; up to 9 images can be
        // picked at once.
        inputView.init(this, messageListView, playVoice, false, false, true);
        inputView.setMaxImageCount(9);

        ViewGroup container = (ViewGroup) findViewById(R.id.conversation_container);
        container.addView(inputView);

        // Registering here means @ mentions only reach the input when an input bar exists.
        console.getConversation().setOnOperationListener(operationListener);
    }

    private void clearFixedOrientation() {
        // Reads the config, then fills defaults; an invalid config shows a toast and finishes, but
        // setup continues when a config object exists, and only a null config stops it.
        config = redirectToMainIfNeeded();

        normalizeConfig(config);
        if (!ConversationConfig.isValid(config)) {
            ToastManager.showToastShort(this, R.string.conversation_invalid);
            finish();
        }
        if (config == null) {
            return;
        }

        // The voice player is shared application-wide, so onDestroy quits this reference rather
        // than owning a separate player.
        playVoice = TaltevoApp.getPlayVoice();

        console = new Console(this, config);
        adapter = new ConversationAdapter(console);

        console.getMessagePackageProvider().setOnDataLoadedListener(dataLoadedListener);
        // Read before messages are marked read a few lines below, so it holds the count at entry
        // for the banner.
        unreadCount = console.getConversation().getUnreadCount();

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        // The views depend on the console and adapter created above; the first page is requested
        // last so its callback finds the list and the banner view ready.
        setupActionBar();
        console.getConversation().setAllMessage2Read();
        console.getMessagePackageProvider().loadBestPage();
    }

    /**
     * 从Intent中读取会话配置
     */
    private ConversationConfig redirectToMainIfNeeded() {
        // A JSON config from any launch helper takes priority; otherwise a config is assembled
        // from the session-id extra, with back-to-main defaulting to true.
        String json = this.getIntent().getStringExtra(KEY_CONFIG);

        if (json != null) {
            return ConversationConfig.fromJson(json);
        }

        ConversationConfig config = new ConversationConfig();
        String sessionId = this.getIntent().getStringExtra(KEY_SESSION_ID);
        if (sessionId != null) {
            config.messageSession = TaltevoApp.getUserMessageApp().getMessageSession(sessionId);
        }
        config.back2main = this.getIntent().getBooleanExtra(KEY_BACK_TO_MAIN, true);
        return config;
    }

    /**
     * 规范化参数，填充默认的设置
     */
    private void normalizeConfig(ConversationConfig config) {
        if (config == null || config.messageSession == null) {
            return;
        }

        if (config.selection == null) {
            // Default query filter for this session's messages; single quotes in the identifier
            // are doubled, so a'b becomes session_identifier='a''b'.
            String sessionIdentifier = config.messageSession.getSessionIdentifier();
            config.selection = "session_identifier='"
                    + (sessionIdentifier == null ? null : sessionIdentifier.replace("'", "''")) + "'";
        }

        if (config.sortOrder == null) {
            //默认按消息的顺序排序
            config.sortOrder = "message_sequence ASC, store_sequence ASC, _id ASC ";
        }

        if (config.readOnly == null) {
            config.readOnly = false;
        }

        // Fills in only the fields left null, so values set by the caller are kept.
        if (config.back2main == null) {
            config.back2main = true;
        }

        // Group sessions become read-only unless the cached group is marked private; a missing
        // group or a missing privacy flag also counts as read-only.
        if(config.messageSession != null
                && config.messageSession.getParticipants() != null
                && config.messageSession.getParticipants().get(0) != null
                && config.messageSession.getParticipants().get(0).getChannelType().equals(ChannelType.GROUP.getCode())){
            GroupDTO group = GroupCacheSupport.getByGroupId(this, Long.valueOf(config.messageSession.getParticipants().get(0).getChannelToken()));
            if(group == null || group.getPrivateFlag() == null || group.getPrivateFlag() == GroupPrivacy.PUBLIC.getCode()){
                config.readOnly = true;
            }
        }
    }

    /**
     * Source-only marker for the loadMode field; it declares no allowed values, so it checks
     * nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface LoadingMode {
    }


    private class UserActionListener implements View.OnTouchListener, AbsListView.OnScrollListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // A touch on the list closes the extra panel and the smiley picker, restores the input
            // bar, and hides the keyboard if it is showing; returning false lets the list still
            // scroll and handle clicks.
            if (event.getAction() == MotionEvent.ACTION_DOWN && inputView != null) {
                inputView.isShowOthers(false);
                inputView.isShowSmileyPicker(false);
                inputView.inputRevert();
                if (SmileyUtils.isKeyBoardShow(ConversationActivity.this)) {
                    SmileyUtils.hideSoftInput(ConversationActivity.this, inputView.mEtContent);
                }
            }
            return false;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Work happens only when scrolling stops. Reaching position 0, which is the header,
            // with more history left shows the loading header and requests the next older page in
            // mode 1.
            if (scrollState == SCROLL_STATE_IDLE) {
                if (messageListView.getFirstVisiblePosition() == 0
                        && hasMoreHistory) {
                    noteHeadLayout.setVisibility(View.VISIBLE);
                    loadMode = 1;
                    console.getMessagePackageProvider().setActivePage(currentPage + 1);
                }

                // Stopping exactly on the first unread row counts as having seen it, so the banner
                // is hidden and the count cleared.
                if(messageListView.getFirstVisiblePosition() == unreadPosition  && unreadPosition > 0) {
                    unreadCount = 0;
                    unreadCountView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }
}
