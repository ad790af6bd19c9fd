/*
 * Shows the notice messages of one conversation as a scrolling, paged list. The Bundle-based
 * actionActivity is the route entry: it builds a session from channel parameters, picks a type
 * code, and passes the session identifier, peer id, type and category to the Context-based
 * actionActivity, which starts this activity with extras. onCreate reads those extras, sets up the
 * list and scroll listener, then resolves a session, builds a Console around it and asks its
 * provider for the first page. Pages come back through dataLoadedListener, which updates the
 * paging state and posts the rendering to the UI thread, and scrolling to the footer asks for the
 * next page. On destroy the id of the latest shown message is saved under the same preference key
 * that NoticeAdapter reads to place its history divider.
 */
package com.taltevo.android.message.notice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.data.BasePreferences;
import com.taltevo.android.message.conversation.Console;
import com.taltevo.android.message.conversation.ConversationConfig;
import com.taltevo.android.message.conversation.MessagePackage;
import com.taltevo.android.message.conversation.MessagePackageProvider;
import com.taltevo.android.message.conversation.MessageSessionManager;
import com.taltevo.android.message.conversation.data.ConversationMessage;
import com.taltevo.android.message.conversation.holder.GeneralMsg;
import com.taltevo.android.message.notice.adapter.NoticeAdapter;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.sdk.message.core.client.MessageSession;
import com.taltevo.android.sdk.message.core.client.MessageSessionType;
import com.taltevo.android.utils.Utils;
import com.taltevo.message.rest.messaging.ChannelType;
import com.taltevo.message.rest.messaging.MessageChannel;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告类型消息列表
 */
public class NoticeListActivity extends BaseFragmentActivity implements UiProgress.Callback {
    private FrameLayout layoutContainer;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private NoticeAdapter adapter;

    /**
     * Page number last reported by the provider; the scroll listener requests currentPage + 1 when
     * the user reaches the footer.
     */
    private int currentPage = 1;
    /**
     * True while the provider reports more pages than the current one; it gates the next-page
     * request and hides the footer loader when false.
     */
    private boolean hasMore;

    private Console console;
    private ConversationConfig conversationConfig;

    private UiProgress uiProgress;

    /**
     * Written by onScrolled and read when scrolling settles, so the load-more check uses the last
     * position seen during the scroll.
     */
    private int lastVisiblePosition;

    private int type;
    private Long targetId;
    private Long categoryId;

    /**
     * Receives each loaded page from the Console's provider; it is registered in
     * clearFixedOrientation before the first load is started.
     */
    private MessagePackageProvider.OnDataLoadedListener dataLoadedListener = new MessagePackageProvider.OnDataLoadedListener() {

        @Override
        public void onDataLoad(int totalPage, int pageOffset, MessagePackage[] messagePackages, int unreadCount, List<ConversationMessage> conversationAbstracts) {
            // For example, totalPage 3 and pageOffset 2 gives true, while pageOffset 3 gives false
            // and stops further requests. Both fields are set on the calling thread before the UI
            // work is posted.
            hasMore = totalPage > pageOffset;
            currentPage = pageOffset;
            // The adapter and UiProgress touch views, so rendering is posted to the UI thread.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showMessagePackages(messagePackages);
                    adapter.setStopLoadingMore(!hasMore);
                }
            });
        }

        @Override
        public void onAssistInfoChanged() {

        }
    };

    /**
     * Puts the conversation id under "id", the type code under "type" and, only when present, the
     * category under "categoryId"; parseArgument reads these three keys back.
     */
    public static void actionActivity(Context context, String convType, long convId, int type, Long categoryId) {
        Intent intent = new Intent();
        intent.setClass(context, NoticeListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("sessionIdentifier", convType);
        bundle.putLong("id", convId);
        bundle.putInt("type", type);

        if (null != categoryId) {
            bundle.putLong("categoryId", categoryId);
        }

        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void initViews() {
        layoutContainer = (FrameLayout) findViewById(R.id.layout_container);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new NoticeAdapter(this, categoryId);
        recyclerView.setAdapter(adapter);
    }

    private void parseArgument() {
        targetId = getIntent().getLongExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        // A missing extra and a category of 0 both become null, so every category-dependent key
        // and session lookup treats 0 as no category.
        categoryId = getIntent().getLongExtra("categoryId", 0) == 0 ? null : getIntent().getLongExtra("categoryId", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_list);

        // Order matters: the adapter created in initViews takes categoryId, setupActionBar needs
        // the RecyclerView, and clearFixedOrientation uses type and targetId and hands the Console
        // to the adapter.
        parseArgument();
        initViews();
        setupActionBar();
        clearFixedOrientation();
    }

    @Override
    protected void onDestroy() {
        if(this.adapter != null){
            // The latest package is the first one the adapter held after reversing the last loaded
            // page; only a GeneralMsg carries an id to save.
            MessagePackage messagePackage = adapter.getLatestMessagePackage();
            if(messagePackage != null && messagePackage.getData() instanceof GeneralMsg){
                GeneralMsg generalMsg = (GeneralMsg) messagePackage.getData();
                if(generalMsg != null){
                    // The key gets the session identifier appended only when a category is set,
                    // matching the key NoticeAdapter.setMessagePackageList reads, so the next
                    // visit can mark where unseen notices begin.
                    BasePreferences.saveInt(this, "key_history_id" + (categoryId == null ? "" : conversationConfig.messageSession.getSessionIdentifier()), generalMsg.conversationMessageId);
                }
            }
        }

        console.destroy();
        super.onDestroy();
    }

    /**
     * The home button behaves like back; every other item is handed to the Console, and the event
     * is always reported as consumed.
     */
    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        console.onMenuSelected(item);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on each prepare, including after invalidateOptionsMenu in
        // showMessagePackages, so clearing first keeps the Console's items from being added twice.
        menu.clear();
        console.createMenu(getMenuInflater(), menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks this session as the active one while the screen is visible; onStop resets it to
        // null.
        TaltevoApp.getUserMessageApp().setActiveMessageSession(conversationConfig.messageSession);
    }

    @Override
    protected void onStop() {
        //停止会话后默认设置所有未读消息为已读
        console.getConversation().setAllMessage2Read();

        // Unread messages are marked read before the session stops being the active one.
        TaltevoApp.getUserMessageApp().setActiveMessageSession(null);
        super.onStop();
    }

    private void clearFixedOrientation() {
        // Type 2 and 6 (group) and type 5 pick a session here. For any other type, messageSession
        // stays null and applyConfigDefaults leaves the config as is.
        conversationConfig = redirectToMainIfNeeded();
        // Defaults are applied before the Console is created, so when a session was found it
        // receives a config with selection and sort order filled in.
        applyConfigDefaults(conversationConfig);
        this.console = new Console(this, conversationConfig);
        // The listener is set before loadBestPage below, so the first page is not missed.
        console.getMessagePackageProvider().setOnDataLoadedListener(dataLoadedListener);

        // A title set in the config wins; otherwise the conversation's own title is used.
        String title = conversationConfig.title;
        if (title == null) {
            title = console.getConversation().getTitle();
            setTitle(title);
        } else {
            setTitle(title);
        }

        //标记所有未读消息已读
        console.getConversation().setAllMessage2Read();
        adapter.setConsole(console);

        // The history id is saved before the first page is requested.
        console.getMessagePackageProvider().saveHistoryId();
        console.getMessagePackageProvider().loadBestPage();
    }

    private void setupActionBar() {
        // Loads the next page once scrolling stops with the footer visible. With 20 list rows the
        // adapter reports 21 items; if the last visible position is 20 and more pages exist, page
        // currentPage + 1 is requested.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (lastVisiblePosition + 1 == adapter.getItemCount() && hasMore) {
                        console.getMessagePackageProvider().setActivePage(currentPage + 1);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * Builds a config whose session depends on the type code: 2 and 6 look up a group session, 5 a
     * user-to-user session, each scoped by the category as a string or by null.
     */
    private ConversationConfig redirectToMainIfNeeded() {
        ConversationConfig conf = new ConversationConfig();
        MessageSessionManager messageSessionManager = TaltevoApp.getUserMessageApp().getMessageSessionManager();
        switch (type) {
            case 2: //群组会话
            case 6:
                MessageSession groupSession = messageSessionManager.getGroupSession(targetId, this.categoryId == null ? null : String.valueOf(this.categoryId));
                conf.messageSession = groupSession;
                break;
            case 5: { //我与人聊天
                MessageSession userSession =
                        messageSessionManager.getUserToUserSession(targetId, this.categoryId == null ? null : String.valueOf(this.categoryId));
                conf.messageSession = userSession;
                break;
            }
            default:
                break;
        }
        return conf;
    }

    /**
     * Fills only the fields that are still null: a filter on the session identifier, an ascending
     * sort by message sequence, store sequence and row id, and readOnly false. showExtraInfo is
     * forced to false whenever a session exists; without one nothing changes.
     */
    private void applyConfigDefaults(ConversationConfig conf) {
        if (conf == null) {
            return;
        }
        if (conf.messageSession == null) {
            return;
        }
        if (conf.selection == null) {
            conf.selection = "session_identifier='" + conf.messageSession.getSessionIdentifier() + "'";
        }
        if (conf.sortOrder == null) {
            conf.sortOrder = "message_sequence ASC, store_sequence ASC, _id ASC ";
        }
        if (conf.readOnly == null) {
            conf.readOnly = false;
        }

        conf.showExtraInfo = false;
    }

    /**
     * The UiProgress callbacks are not acted on here.
     */
    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {

    }

    @Override
    public void todoAfterNetworkBlocked() {

    }

    /**
     * Route entry for "message/notice-list". A participant is added for the destination and for
     * the source only when the channel name is non-empty and the id is positive. Without a usable
     * source, a GROUP destination adds a placeholder channel with id "0" and a USER destination
     * adds the sender.
     */
    @Router(value = {"message/notice-list"},
            longParams = {"dstChannelId",
                    "srcChannelId",
                    "senderUid",
                    "categoryId"},
            stringParams = {"dstChannel", "srcChannel"})
    public static void actionActivity(Context context, Bundle bundle) {
        String dstChannel = bundle.getString("dstChannel");
        String srcChannel = bundle.getString("srcChannel");

        long dstChannelId = bundle.getLong("dstChannelId", 0);
        long srcChannelId = bundle.getLong("srcChannelId", 0);
        long senderUid = bundle.getLong("senderUid", 0);
        long categoryId = bundle.getLong("categoryId", 0);

        MessageSessionManager msgSessionManager = TaltevoApp.getUserMessageApp().getMessageSessionManager();
        List<MessageChannel> participants = new ArrayList<>();
        if (!Utils.isNullString(dstChannel) && dstChannelId > 0) {
            participants.add(new MessageChannel(dstChannel, String.valueOf(dstChannelId)));
        }
        if (!Utils.isNullString(srcChannel) && srcChannelId > 0) {
            participants.add(new MessageChannel(srcChannel, String.valueOf(srcChannelId)));
        } else {
            ChannelType channelType = ChannelType.fromCode(dstChannel);
            if(channelType != null){
                if(channelType == ChannelType.GROUP){
                    participants.add(new MessageChannel(null, "0"));
                }else if(channelType == ChannelType.USER){
                    participants.add(new MessageChannel(ChannelType.USER.getCode(), String.valueOf(senderUid)));
                }
            }
        }

        //组建参数
        MessageSession session = new MessageSession();
        // The session type reported by this temporary session decides which stored session is
        // looked up below.
        session.setParticipants(participants);

        // Type codes 5, 2 and 6 match the cases redirectToMainIfNeeded handles; the default branch
        // keeps 5 and uses the temporary session itself.
        int type = 5;
        MessageSession messageSession;
        MessageSessionType sessionType = session.getSessionType();
        switch (sessionType) {
            case U2U_CONTEXT_SESSION:
                messageSession = msgSessionManager.getUserToUserSession(senderUid, categoryId == 0 ? null : String.valueOf(categoryId));
                type = 5;
                break;
            case U2U_SESSION:
                // A user-to-user route without a sender falls back to the destination channel id,
                // e.g. senderUid 0 and dstChannelId 42 looks up the session with user 42.
                if (senderUid == 0) {
                    senderUid = dstChannelId;
                }
                messageSession = msgSessionManager.getUserToUserSession(senderUid, categoryId == 0 ? null : String.valueOf(categoryId));
                type = 5;
                break;
            case U2G_SESSION:
                messageSession = msgSessionManager.getUserToGroupSession(UserInfoCache.getUid(), dstChannelId, categoryId == 0 ? null : String.valueOf(categoryId));
                type = 2;
                break;
            case GROUP_SESSION:
                messageSession = msgSessionManager.getGroupSession(dstChannelId, categoryId == 0 ? null : String.valueOf(categoryId));
                type = 6;
                break;
            default:
                messageSession = session;
        }

        // The peer member id, taken relative to the current user, becomes the "id" extra that
        // later serves as targetId.
        actionActivity(context, messageSession.getSessionIdentifier(), messageSession.getSessionPeerMemberId(UserInfoCache.getUid()), type, categoryId);
    }

    /**
     * Pushes the page to the adapter, then shows an empty-state page when nothing came back, or
     * dismisses it once data arrives.
     */
    private void showMessagePackages(MessagePackage[] messagePackages){
        adapter.setMessagePackageList(messagePackages, conversationConfig.messageSession.getSessionIdentifier());
        if(null == messagePackages || messagePackages.length == 0){
            // The UiProgress is created only on the first empty result and attached over the list
            // inside the container; later results reuse it.
            if(null == uiProgress){
                uiProgress = new UiProgress(NoticeListActivity.this, NoticeListActivity.this);
                uiProgress.attach(layoutContainer, recyclerView);
            }
            uiProgress.error(R.drawable.uikit_blankpage_empty_icon, getString(R.string.conversation_no_new), null);
        }else{
            if(uiProgress != null){
                uiProgress.loadingSuccess();
            }
        }
        // Triggers onPrepareOptionsMenu so the Console can rebuild the menu for the new data.
        invalidateOptionsMenu();
    }

}
