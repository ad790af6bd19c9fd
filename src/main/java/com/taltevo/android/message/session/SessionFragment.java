/*
 * Shows the list of message sessions read from the local cache provider's snapshot table, either
 * ordinary sessions or, in hot-line server group mode, only snapshots that carry a hot-line
 * conversation id. Loading runs on the app thread pool: onRefresh blocks overlapping loads,
 * loadData queries and sorts the rows, and mLoadListener hands them to the adapter, whose data-set
 * observer switches the progress view between content and an empty hint. A ChangeNotifier on the
 * snapshot URI triggers refreshes while the fragment is resumed. From the menu the user picks
 * contacts, and onActivityResult either opens a one-to-one conversation or chains REST requests
 * that create a discussion group and invite the contacts; the request ids 2, 3 and 4 route each
 * response. readArguments must run before setupViews, because the toolbar mode depends on the two
 * argument flags.
 */
package com.taltevo.android.message.session;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.taltevo.android.R;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.FragmentLaunch;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.cache.AddressCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.contacts.widget.module.Contact;
import com.taltevo.android.message.ContactChooseForNewSessionActivity;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.group.fragment.PrivateGroupListFragment;
import com.taltevo.android.message.MessageNotificationUtils;
import com.taltevo.android.message.conversation.data.MessageSnapshot;
import com.taltevo.android.message.conversation.data.MessageSnapshotBuilder;
import com.taltevo.android.message.conversation.data.MessageSnapshotType;
import com.taltevo.android.message.conversation.ui.ConversationActivity;
import com.taltevo.android.message.notice.activity.NoticeListActivity;
import com.taltevo.android.modual.address.AddressOpenHelper;
import com.taltevo.android.modual.hotlines.HotlinesConversationActivity;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.push.mipush.MIPushUtils;
import com.taltevo.android.rest.group.CreateRequest;
import com.taltevo.android.rest.group.InviteToJoinRequest;
import com.taltevo.android.rest.messagePrompt.GetMessagePushOpenPromptUrlRequest;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomDialog;
import com.taltevo.android.sdk.widget.dialog.BottomDialogItem;
import com.taltevo.android.sdk.widget.mildlistener.OnMildItemClickListener;
import com.taltevo.android.user.account.LogonActivity;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.NetHelper;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.message.rest.message.message.MessagePromptGetMessagePushOpenPromptUrlRestResponse;
import com.taltevo.message.rest.messaging.UserMessageType;
import com.taltevo.message.rest.messaging.message_prompt.GetMessagePushOpenPromptUrlCommand;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.family.FamilyMemberDTO;
import com.taltevo.rest.group.CreateGroupCommand;
import com.taltevo.rest.group.CreateRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.GroupPrivacy;
import com.taltevo.rest.group.InviteToJoinGroupCommand;
import com.taltevo.rest.group.discussion_group.DiscussionGroupType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own long-click listener, content observer, REST callback and progress-view callback,
 * so several methods below are entry points called by those components rather than by this class.
 */
public class SessionFragment extends BaseFragment implements
        AdapterView.OnItemLongClickListener, ChangeNotifier.ContentListener, RestCallback, UiProgress.Callback {

    /**
     * Set only in setupListView, which runs only when logged in; onRefresh treats null as "nothing
     * to load".
     */
    private ContentResolver contentResolver;
    /**
     * Registered in setupListView and unregistered in onDestroyView, so it lives only as long as
     * the view.
     */
    private ChangeNotifier notifier;

    /**
     * Read from the "key_index" argument; true switches to the embedded toolbar, status-bar
     * padding and immersion bar, and suppresses the options menu.
     */
    public boolean mIndex = false;
    private UiProgress uiProgress;
    private FrameLayout containerLayout;
    private View networkUnavailableLayout;
    private ListView listView;
    private BottomDialog bottomDialog;
    private SessionAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set before a load is submitted and cleared in mLoadListener, so onRefresh never starts a
     * second load while one is pending.
     */
    private boolean refreshing = false;

    // multiple choice selected contacts which will add to new group
    private ArrayList<Contact> selectedContacts;
    /**
     * Like selectedContacts, cleared and then replaced by freshly parsed lists on each
     * contact-choice result.
     */
    private ArrayList<FamilyMemberDTO> selectedFamilyMembers;
    /**
     * True between onResume and onPause; onContentDirty only refreshes while this is set.
     */
    private boolean resumed;
    private TextView notificationsDisableTip;
    private Toolbar toolbar;
    /**
     * Chooses which snapshots loadData selects (IS NOT NULL instead of IS NULL on the hot-line id)
     * and which title is shown, and suppresses the options menu.
     */
    private boolean hotLineServerGroupSession;

    /**
     * Always forces "key_index" to false, so a routed launch opens a standalone page with the
     * normal title bar; the caller's bundle is modified in place and must not be null.
     */
    @Router("message/index")
    public static void actionActivity(Context context, Bundle bundle) {
        bundle.putBoolean("key_index", false);
        FragmentLaunch.launch(context, SessionFragment.class.getName(), bundle);
    }

    /**
     * Opens a standalone instance listing only hot-line server group snapshots; the item click
     * handler uses it when an aggregated hot-line entry is tapped.
     */
    public static void actionHotLineServerGroupSessionActivity(Context context){
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_is_hot_line_server_group_session", true);
        FragmentLaunch.launch(context, SessionFragment.class.getName(), bundle);
    }

    /**
     * Called from both onAttach and onViewCreated; missing keys or missing arguments leave both
     * flags false.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mIndex = bundle.getBoolean("key_index", false);
            hotLineServerGroupSession = bundle.getBoolean("key_is_hot_line_server_group_session", false);
        }
    }

    /**
     * Can be called from the network listener or a visibility change, so the view lookup is
     * retried lazily and the method returns quietly if nothing is found.
     */
    private void updateNetworkState() {
        if (null == networkUnavailableLayout) {
            // initialize when necessary
            networkUnavailableLayout = findViewById(R.id.layout_network_unavailable);
        }

        if (null == networkUnavailableLayout) {
            return;
        }

        if (NetHelper.isNetworkConnected(getContext())) {
            // Visibility is only written when it actually changes.
            if (networkUnavailableLayout.getVisibility() != View.GONE) {
                networkUnavailableLayout.setVisibility(View.GONE);
            }
        } else {
            if (networkUnavailableLayout.getVisibility() != View.VISIBLE) {
                networkUnavailableLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies only in embedded mode and only while a host activity exists and is not finishing;
     * called on attach and on every visibility-hint change.
     */
    private void initImmersionBar() {
        if(!mIndex){
            return;
        }
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }
        ImmersionBar.with(getActivity())
                .statusBarDarkFont(true)
                .supportActionBar(true)
                .init();
    }

    public static SessionFragment newInstance(boolean index){
        SessionFragment fragment = new SessionFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_index",index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs the cursor read off the main thread, closes the cursor after reading, sorts by
     * MessageSnapshot's natural ordering and delivers the list to mLoadListener.
     */
    private void loadData() {
        TaltevoApp.getThreadPool().submit(new ThreadPool.Job<ArrayList<MessageSnapshot>>() {

            @Override
            public ArrayList<MessageSnapshot> run(ThreadPool.JobContext jc) {
                ArrayList<MessageSnapshot> list = new ArrayList();
                // For example, in normal mode the selection reads "hot_line_conversation_id IS
                // NULL ", so hot-line rows are hidden; the hot-line page gets the opposite set.
                String selection = "hot_line_conversation_id" + (hotLineServerGroupSession ? " IS NOT NULL " : " IS NULL ");
                Cursor c = contentResolver.query(CacheProvider.CacheUri.MESSAGE_SNAPSHOT, MessageSnapshotBuilder.PROJECTION, selection, null, null);
                if (c != null) {
                    while (c.moveToNext()) {
                        MessageSnapshot pojo = MessageSnapshotBuilder.build(c);
                        list.add(pojo);
                    }
                    c.close();
                }
                Collections.sort(list);
                return list;
            }
        }, mLoadListener, true);
    }

    /**
     * Routes a tapped session: a notice-type session opens the notice list, a key containing
     * "categoryId" opens a hotline conversation, any other session opens a normal conversation,
     * and an aggregated hot-line entry opens a nested hot-line list.
     */
    private OnMildItemClickListener itemClickListener = new OnMildItemClickListener() {
        @Override
        public void onMildItemClick(AdapterView<?> adapter, View view, int position, long id) {
            // The list view is asked rather than the adapter because the empty header shifts
            // positions by one; it returns null for the header and footer, which ends the handler.
            MessageSnapshot conversation = (MessageSnapshot)listView.getItemAtPosition(position);
            if (conversation == null) {
                return;
            }
            if(conversation.type == MessageSnapshotType.MESSAGE_SESSION){
                UserMessageType type = UserMessageType.fromCode(conversation.messageType);
                if(type != null && type == UserMessageType.NOTICE){
                    NoticeListActivity.actionActivity(getActivity(),conversation.key,conversation.peerChannelToken,5,conversation.categoryId);
                }else {
                    if(conversation.key.contains("categoryId")){
                        HotlinesConversationActivity.actionActivity(getActivity(), conversation.key);
                    }else {
                        ConversationActivity.actionActivity(getActivity(), conversation.key,false);
                    }
                }
            }else if(conversation.type == MessageSnapshotType.HOT_LINE_SERVER_GROUP_SESSION){
                actionHotLineServerGroupSessionActivity(getContext());
            }

        }
    };

    /**
     * Clears refreshing before the isAdded check, so a load that finishes after detaching cannot
     * block later refreshes.
     */
    private FutureListener mLoadListener = new FutureListener<ArrayList<MessageSnapshot>>() {
        @Override
        public void onFutureDone(Future<ArrayList<MessageSnapshot>> future) {
            refreshing = false;
            if (!isAdded()) {
                return;
            }

            // update listview when load from db is finish
            refreshLayout.finishRefresh();
            if (adapter != null) {
                adapter.setMessageSnapshots(future.get());
            }

        }
    };

    /**
     * Reading arguments here, before any view exists, lets initImmersionBar see mIndex.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        readArguments();
        initImmersionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    /**
     * Only standalone, non-hot-line pages use the host options menu; in embedded mode setupToolbar
     * inflates the same menu into its own toolbar.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(mIndex || hotLineServerGroupSession){
            return;
        }
        inflater.inflate(R.menu.menu_msg_new, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are read again because setupViews and setupToolbar branch on the flags.
        readArguments();
        setupViews(view);
        uiProgress = new UiProgress(getContext(), this);
        uiProgress.attach(containerLayout, listView);
        uiProgress.loadingSuccess();
        if(LogonHelper.isLoggedIn()){
            setupListView();
        }else {
            uiProgress.error(R.drawable.message_unlogin_icon,getString(R.string.msg_session_unlogin_hint),getString(R.string.sign_in));
        }
        TaltevoApp.getNetHelper().addWeakListener(netStateListener);
    }

    /**
     * Only runs when logged in; until then there is no adapter, observer or content resolver, so
     * refreshes and change notifications do nothing.
     */
    private void setupListView(){
        contentResolver = getActivity().getContentResolver();

        // Observe changes of the message snapshot table.
        notifier = new ChangeNotifier(getActivity(), new Uri[]{
                CacheProvider.CacheUri.MESSAGE_SNAPSHOT,
        }, this).register();

        adapter = new SessionAdapter(getActivity());
        adapter.registerDataSetObserver(dataSetObserver);
        // empty header and footer placeholders
        listView.addHeaderView(new LinearLayout(getActivity()), null, false);
        listView.addFooterView(new LinearLayout(getActivity()), null, false);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(this);
    }

    private void setupViews(View rootView) {
        setupToolbar();

        notificationsDisableTip = (TextView)rootView.findViewById(R.id.tv_notifications_disable_tip);
        notificationsDisableTip.setText(Html.fromHtml(getString(R.string.msg_open_notifications_hint)));
        containerLayout = (FrameLayout) rootView.findViewById(R.id.layout_container);
        networkUnavailableLayout = rootView.findViewById(R.id.layout_network_unavailable);
        listView = (ListView) rootView.findViewById(R.id.fragment_main_note_listview);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.smart_refresh_layout);
        // Pull-to-refresh is only offered when logged in, matching whether setupListView ran.
        refreshLayout.setEnableRefresh(LogonHelper.isLoggedIn());
        // Loading more is disabled
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(layout -> onRefresh());
        notificationsDisableTip.setOnClickListener(new MildClickListener() {
            @Override
            public void onMildClick(View v) {
                requestPushOpenPrompt();
            }
        });
    }

    /**
     * In embedded mode the root view is padded by the status-bar height on KitKat and later so
     * content sits below it, a custom title view replaces the toolbar's own title, and the
     * new-message menu appears only for logged-in users.
     */
    private void setupToolbar(){
        if(mIndex) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getView().setPadding(0,DensityUtils.getStatusBarHeight(getActivity()) ,0, 0);
            }
            findViewById(R.id.layout_toolbar).setVisibility(View.VISIBLE);
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            if(LogonHelper.isLoggedIn()) {
                toolbar.inflateMenu(R.menu.menu_msg_new);
            }
            View titleView = LayoutInflater.from(getContext()).inflate(R.layout.layout_main_page_title,null);
            TextView title = (TextView) titleView.findViewById(R.id.tv_title);
            title.setCompoundDrawables(null,null,null,null);
            toolbar.addView(titleView);
            toolbar.setTitle("");
            title.setText(hotLineServerGroupSession?R.string.service_hotline_server_group_session:R.string.main_tab_msg);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    handleMenuItem(menuItem);
                    return true;
                }
            });
        }else {
            setTitle(hotLineServerGroupSession?R.string.service_hotline_server_group_session:R.string.main_tab_msg);
        }
    }

    /**
     * Shared by the embedded toolbar and the host options menu; returns false for ids it does not
     * own so the caller can pass them on.
     */
    private boolean handleMenuItem(MenuItem menuItem){
        if(menuItem.getItemId() == R.id.menu_option_msg_new){
            loadDisplayName();
            return true;
        }else if(menuItem.getItemId() == R.id.menu_option_group_chat){
            PrivateGroupListFragment.actionActivity(getActivity(), 2);
            return true;
        }
        return false;
    }

    private NetHelper.NetStateListener netStateListener = isConnected -> updateNetworkState();

    /**
     * Error state is used here only for the logged-out case, so its action goes to sign-in.
     */
    @Override
    public void todoAfterError() {
        LogonActivity.fromTourist(getContext());
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterNetworkBlocked() {

    }

    /**
     * Ignores other URIs, the logged-out case (adapter null) and changes while paused; onResume
     * refreshes anyway, so a change made while paused still shows up.
     */
    @Override
    public void onContentDirty(Uri uri) {
        if(!isAdded()){
            return;
        }
        if (CacheProvider.CacheUri.MESSAGE_SNAPSHOT.equals(uri)) {
            if (adapter != null && resumed) {
                onRefresh();
            }
        }
    }

    // Show item actions on long click.
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        MessageSnapshot conversation = (MessageSnapshot)listView.getItemAtPosition(position);

        if (conversation != null) {
            if (UserMessageType.fromCode(conversation.messageType) != null) {
                showItemActions(conversation);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (handleMenuItem(item)) {
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    /**
     * System notifications are turned off while this list is in the foreground (see onResume) and
     * turned back on here.
     */
    @Override
    public void onPause() {
        TaltevoApp.getUserMessageApp().enableNotification(true);
        resumed = false;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (notifier != null) {
            notifier.unregister();
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        super.onDestroyView();
    }

    /**
     * Runs on every adapter data change and picks content or the "no message" empty state from the
     * row count.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (uiProgress != null) {
                if (adapter != null && adapter.getCount() > 0) {
                    uiProgress.loadingSuccess();
                } else {
                    uiProgress.loadingSuccessButEmpty(-1, getString(R.string.msg_session_no_message),null);
                }
            }
        }
    };

    /**
     * Public and called from resume, visibility, pull-to-refresh and content changes; the two
     * guards make extra calls harmless while a load runs or before the list is set up.
     */
    public void onRefresh() {
        if (refreshing || contentResolver == null) {
            return;
        }
        refreshing = true;
        loadData();
        TaltevoApp.getMessageManual();
    }

    /**
     * Three outcomes: with an active address the contact chooser opens with request code 1,
     * handled in onActivityResult; with none active and none waiting a dialog offers to open an
     * address; with one waiting for approval a dialog offers to view the application.
     */
    private void loadDisplayName(){
        if (AddressCache.getAddressesByStatus(getContext(), GroupMemberStatus.ACTIVE.getCode()).size() > 0) {
            ContactChooseForNewSessionActivity.actionActivityForResult(this, 1, null, null);
        }else{
            if(AddressCache.getAddressesByStatus(getContext(), GroupMemberStatus.WAITING_FOR_APPROVAL.getCode()).size() == 0){
                new AlertDialog.Builder(getContext()).setTitle(R.string.dialog_title_hint).setMessage(R.string.msg_session_no_approve_address)
                        .setNegativeButton(R.string.cancel,null)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AddressOpenHelper.actionActivity(getContext());
                            }
                        }).create().show();
            }else {
                new AlertDialog.Builder(getContext()).setTitle(R.string.dialog_title_hint).setMessage(R.string.msg_session_address_waiting_for_approve)
                        .setNegativeButton(R.string.msg_session_view_address_apply, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                AddressOpenHelper.actionActivity(getContext());
                            }
                        })
                        .setPositiveButton(R.string.known, null).create().show();
            }
        }
    }

    /**
     * callback when the notifications disabled tip is clicked
     */
    private void requestPushOpenPrompt() {
        GetMessagePushOpenPromptUrlCommand cmd = new GetMessagePushOpenPromptUrlCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        RestRequestBase request = new GetMessagePushOpenPromptUrlRequest(getContext(),cmd);
        request.setRestCallback(this);
        request.setId(4);
        executeRequest(request.call());
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Disables notifications and clears pushed ones before refreshing, since new messages will
        // appear in this list directly.
        TaltevoApp.getUserMessageApp().enableNotification(false);
        MIPushUtils.clearMiPushNotification();
        onRefresh();
        // Re-checked on each resume because the user may change notification settings while away.
        if (MessageNotificationUtils.areNotificationsEnabled()) {
            notificationsDisableTip.setVisibility(View.GONE);
        } else {
            notificationsDisableTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * May be called before the view exists; onRefresh and updateNetworkState both return early in
     * that case.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        initImmersionBar();
        if(isVisibleToUser){
            onRefresh();
            updateNetworkState();
        }
    }

    /**
     * A one-item menu, so any choice goes to the delete confirmation.
     */
    private void showItemActions(final MessageSnapshot conversation) {
        final CharSequence items[] = new CharSequence[]{
                this.getActivity().getString(R.string.button_delete)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(conversation.title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                showDeleteConfirmDialog(conversation);
            }
        });
        builder.create().show();
    }

    /**
     * The bottom dialog is built once and reused, but its listener is replaced on each call so it
     * deletes the session passed most recently; item id 0 is the confirm entry.
     */
    private void showDeleteConfirmDialog(final MessageSnapshot t){
        if(bottomDialog == null){
            ArrayList<BottomDialogItem> items = new ArrayList<>();
            BottomDialogItem item = new BottomDialogItem(0,getString(R.string.msg_session_delete_confirm),1);
            items.add(item);

            bottomDialog = new BottomDialog(getContext(),items);
        }
        bottomDialog.setOnBottomDialogClickListener(new BottomDialog.OnBottomDialogClickListener() {
            @Override
            public void onClick(BottomDialogItem item) {
                if(item.id == 0){
                       deleteSession(t);
                }
            }
        });
        bottomDialog.show();
    }

    /**
     * Only ordinary message sessions can be deleted; other snapshot types are ignored.
     */
    private void deleteSession(MessageSnapshot conversation) {
        if (conversation.type == MessageSnapshotType.MESSAGE_SESSION) {
            TaltevoApp.getUserMessageApp().deleteMessage(conversation.key);
        }
    }

    /**
     * Result of choosing contacts
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (Activity.RESULT_OK == resultCode) {
                    if (selectedContacts != null) {
                        selectedContacts.clear();
                    }
                    if (null != selectedFamilyMembers) {
                        selectedFamilyMembers.clear();
                    }

                    // fetch
                    String contactListJson = null;
                    String familyMemberListJson = null;
                    // Stays 0 when no intent data arrives; it is passed on as the group's crowd
                    // id.
                    long organizationId = 0L;
                    if (null != data) {
                        contactListJson = data.getStringExtra("key_contact_choose_list");
                        familyMemberListJson = data.getStringExtra("key_family_member_choose_list");
                        organizationId = data.getLongExtra("key_organization", 0L);

                        Gson gson = GsonHelper.newGson();
                        selectedContacts = gson.fromJson(contactListJson, new TypeToken<ArrayList<Contact>>() {}.getType());
                        selectedFamilyMembers = gson.fromJson(familyMemberListJson, new TypeToken<ArrayList<FamilyMemberDTO>>(){}.getType());
                    }

                    if (selectedContacts != null && selectedContacts.size() > 0) {
                        if (selectedContacts.size() == 1) {
                            Contact contact = selectedContacts.get(0);
                            if (contact != null && contact.getUserId() != null) {
                                ConversationActivity.actionConversation(getActivity(), contact.getDisplayName(), 5, contact.getUserId());
                            }
                        } else {
                            // Always true here, since selectedContacts was just reset and can only
                            // be non-empty when data was parsed.
                            if (null != data) {
                                byte discussionGroupType = DiscussionGroupType.ORGANIZATION_DISCUSSION_GROUP.getCode();

                                createDiscussionGroup(discussionGroupType, organizationId);
                            }
                        }

                    } else if(selectedFamilyMembers != null && selectedFamilyMembers.size()>0) {
                        if (selectedFamilyMembers.size() == 1) {
                            FamilyMemberDTO member = selectedFamilyMembers.get(0);
                            if (member != null && member.getMemberUid() != null) {
                                ConversationActivity.actionConversation(getActivity(), 5, member.getMemberUid());
                            }
                        }

                    }

                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String message) {
        return false;
    }

    /**
     * Request ids chain the group flow: 2 (group created) sends the invitation, 3 (invitation
     * sent) opens the group conversation using the id kept in the request's command, and 4 opens
     * the push-prompt URL. True is returned for every id.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 2:
                CreateRestResponse resp = (CreateRestResponse) response;
                GroupDTO group = resp.getResponse();
                if (group != null && group.getId() != null) {
                    // Invitations go to the contacts from the last chooser result; if they were
                    // cleared, the flow stops after group creation.
                    if (selectedContacts != null) {
                        inviteToJoinGroupChat(group.getId(), selectedContacts);
                    }
                } else {
                    ToastManager.showToastShort(getActivity(), R.string.toast_do_failure);
                }
                break;
            case 3:
                InviteToJoinGroupCommand cmd = (InviteToJoinGroupCommand)request.getCommand();
                ConversationActivity.actionConversation(getActivity(), 2, cmd.getGroupId());
                break;
            case 4:
                MessagePromptGetMessagePushOpenPromptUrlRestResponse restResponse = (MessagePromptGetMessagePushOpenPromptUrlRestResponse)response;
                if(restResponse.getResponse() != null){
                    UrlHandler.redirect(getContext(),restResponse.getResponse().getUrl());
                }
                break;
        }
        return true;
    }

    /**
     * Progress shows while a request runs and hides on DONE or QUIT; createDiscussionGroup also
     * shows it before sending.
     */
    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        switch (state) {
            case RUNNING:
                showDefaultProgress();
                break;
            case DONE:
            case QUIT:
                hideProgress();
                break;
            default:
                break;
        }
    }

    /**
     * userId receives the organizationId from onActivityResult and is sent as the crowd id; the
     * group is private and uses request id 2 so its response starts the invitation.
     */
    private void createDiscussionGroup(byte discussionGroupType, long userId) {
        CreateGroupCommand command = new CreateGroupCommand();
        command.setPrivateFlag(GroupPrivacy.PRIVATE.getCode());
        command.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        command.setCrowdId(userId);
        command.setDiscussionGroupType(discussionGroupType);

        RestRequestBase request = new CreateRequest(getActivity(), command);
        request.setId(2);
        request.setRestCallback(this);
        showDefaultProgress();
        executeRequest(request.call());
    }

    /**
     * Null contacts and contacts without a user id are skipped, so the invite may cover fewer
     * users than were picked; request id 3 routes the completion to open the group conversation.
     */
    public void inviteToJoinGroupChat(long groupId, ArrayList<Contact> selectContacts){
        List<Long> users = new ArrayList<>();
        for (Contact contact: selectContacts) {
            if(contact == null){
                continue;
            }
            if (contact.getUserId() != null) {
                users.add(contact.getUserId());
            }
        }
        InviteToJoinGroupCommand cmd = new InviteToJoinGroupCommand();
        cmd.setGroupId(groupId);
        cmd.setInvitationText(getString(R.string.ng_invite_join));
        cmd.setUserIds(users);
        RestRequestBase request = new InviteToJoinRequest(getActivity(), cmd);
        request.setId(3);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
}
