/*
 * Shows one club: a header with logo, name, description, member and notice counts and a join
 * button, above a paged list of forum posts. onCreate starts the group fetch, and its reply sets
 * the user's role, the header, whether posts may load, and who may post; it also sends the
 * service-type and notice-count requests. Each REST reply lands in onRestComplete or onRestError
 * and is told apart by the RESTFUL_ID constants. Topic pages are requested by anchor, but rows
 * reach the list from the post cache through a CursorLoader filtered by the topic request's API
 * key, reloaded when that cache reports a change. EventBus events from other screens can reload
 * the group, reload the posts or close the screen.
 */
package com.taltevo.android.group;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.cache.PostCache;
import com.taltevo.android.cache.observer.ChangeNotifier;
import com.taltevo.android.cache.provider.CacheProvider;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.events.forum.NewPostEvent;
import com.taltevo.android.events.group.NewBroadcastEvent;
import com.taltevo.android.forum.ForumHelper;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostCategory;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.activity.NewTopicActivity;
import com.taltevo.android.forum.activity.PostEditorActivity;
import com.taltevo.android.forum.adapter.PostAdapter;
import com.taltevo.android.group.event.FinishClubEvent;
import com.taltevo.android.group.event.RefreshClubEvent;
import com.taltevo.android.group.utils.ClubHelper;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.activity.activity.AddActivityActivity;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.report.ReportActivity;
import com.taltevo.android.modual.report.ReportConstant;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.rest.forum.ListForumServiceTypesRequest;
import com.taltevo.android.rest.forum.ListTopicsRequest;
import com.taltevo.android.rest.group.CancelGroupRequest;
import com.taltevo.android.rest.group.GetRequest;
import com.taltevo.android.rest.group.LeaveRequest;
import com.taltevo.android.rest.group.ListBroadcastsRequest;
import com.taltevo.android.rest.group.RequestToJoinRequest;
import com.taltevo.android.sdk.widget.LoadingFooter;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.dialog.BottomGridDialog;
import com.taltevo.android.sdk.widget.dialog.model.Column;
import com.taltevo.android.sdk.widget.dialog.model.Item;
import com.taltevo.android.sdk.widget.floatingactionbutton.FloatingActionButton;
import com.taltevo.android.sdk.widget.floatingactionbutton.FloatingActionMenu;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.support.qrcode.QRCodePreviewActivity;
import com.taltevo.android.tools.ShareHelper;
import com.taltevo.android.tools.StringUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.DeviceUtils;
import com.taltevo.android.utils.ListViewUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.common.GroupDetailActionData;
import com.taltevo.rest.forum.ForumServiceType;
import com.taltevo.rest.forum.ForumServiceTypeDTO;
import com.taltevo.rest.forum.ListForumServiceTypesCommand;
import com.taltevo.rest.forum.ListForumServiceTypesResponse;
import com.taltevo.rest.forum.ListForumServiceTypesRestResponse;
import com.taltevo.rest.forum.ListTopicCommand;
import com.taltevo.rest.group.BroadcastOwnerType;
import com.taltevo.rest.group.CancelGroupRequestCommand;
import com.taltevo.rest.group.ClubType;
import com.taltevo.rest.group.DescriptionType;
import com.taltevo.rest.group.GetGroupCommand;
import com.taltevo.rest.group.GetRestResponse;
import com.taltevo.rest.group.GroupDTO;
import com.taltevo.rest.group.GroupMemberStatus;
import com.taltevo.rest.group.LeaveGroupCommand;
import com.taltevo.rest.group.ListBroadcastsCommand;
import com.taltevo.rest.group.ListBroadcastsResponse;
import com.taltevo.rest.group.ListBroadcastsRestResponse;
import com.taltevo.rest.group.RequestToJoinGroupCommand;
import com.taltevo.rest.launchpad.ActionType;
import com.taltevo.rest.visibility.VisibilityScope;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the callback for its own REST requests, the post cache change notifier, the post
 * cursor loader, list clicks and scrolls, and the retry view shown when the group cannot be
 * loaded.
 */
public class ClubDetailActivity extends BaseFragmentActivity implements RestCallback,
        ChangeNotifier.ContentListener, LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener
            , AbsListView.OnScrollListener, UiProgress.Callback{
    private static final String TAG = ClubDetailActivity.class.getSimpleName();

    /**
     * Set on each outgoing request so the shared callbacks can tell the replies apart; the values
     * must stay distinct from each other.
     */
    private static final int RESTFUL_ID_GET_GROUP_INFO = 102;
    private static final int RESTFUL_ID_GET_BROADCASTS = 103;
    private static final int RESTFUL_ID_LEAVE_GROUP = 104;
    private static final int RESTFUL_ID_CANCEL_APPLY = 105;
    private static final int RESTFUL_ID_REQUEST_TO_JOIN = 107;
    private static final int RESTFUL_ID_LIST_TOPIC = 119;
    private static final int RESTFUL_ID_MISC_TYPES = 120;

    // 用户在社区中的角色
    private static final int ROLE_OUT = 0;
    private static final int ROLE_USER = 1;
    private static final int ROLE_MANAGER = 2;
    private static final int ROLE_CREATOR = 3;

    private ListView listView;
    private PostAdapter adapter;
    private LoadingFooter footer;

    private LinearLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    private View headerView;

    private View descLayout;
    private View descUrlView;
    private View callView;
    private PostHandler postHandler;
    /**
     * Holds the listener between startActivityForResult and onActivityResult; it is cleared before
     * use so each stored listener runs at most once.
     */
    private RequestHandler.OnRequestForResultListener requestResultListener;
    private PlayVoice playVoice;
    private ChangeNotifier contentNotifier;
    /**
     * Armed when the user starts dragging the list and cleared when scrolling goes idle or a page
     * load starts, so onScroll pages only in answer to a touch scroll.
     */
    private boolean autoLoadPending;

    /**
     * Package-private so CancelApplyClickListener can read it; taken from the group_id extra in
     * onCreate.
     */
    Long groupId;
    /**
     * Null until the first group fetch succeeds; the click handlers and the cursor selection
     * dereference it, so they rely on that reply having arrived.
     */
    private GroupDTO group;
    private Toolbar toolbar;
    private Toolbar suspendToolbar;
    private View toolbarDivider;
    /**
     * Kinds of post the user may create in this club, from the service-types reply; null until
     * that reply arrives.
     */
    private List<ForumServiceTypeDTO> serviceTypes;
    /**
     * Whether the current user may post here; updateFloatingMenu shows the menu only when this is
     * true and serviceTypes is non-empty.
     */
    private boolean canPost;

    private UiProgress uiProgress;
    private FrameLayout container;
    private FrameLayout contentFrame;

    private NetworkImageView logoView;
    private TextView nameView;
    private TextView descView;
    private TextView joinButton;
    private LinearLayout memberLayout;
    private TextView memberCountView;
    private TextView postCountView;
    private TextView broadcastCountView;
    private LinearLayout broadcastLayout;//公告
    private View postLine;
    private FloatingActionMenu floatingMenu;

    /**
     * Anchor of the next topic page, where null means the first page; it is reset to null whenever
     * the list is reloaded from the start.
     */
    private Long pageAnchor = null;
    /**
     * Whether the last topic reply reported more pages after it.
     */
    private boolean hasNext = true;

    /**
     * Set only by updateUserRole from the fetched group; decides which menu items and which sheet
     * columns appear.
     */
    private int userRole = ROLE_OUT;
    /**
     * Replaced by the club type of each group reply; finish and refresh events for any other club
     * type are ignored.
     */
    private ClubType clubType = ClubType.NORMAL;
    /**
     * Shared by the floating menu's main button and each sub-button; a button's fab_tag holds
     * either the word menu or a service type code.
     */
    private MildClickListener fabClickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (!AccessController.verify(ClubDetailActivity.this, Access.AUTH)) {
                return ;
            }
            String tag = (String) v.getTag(R.id.fab_tag);
            // With several service types, the main button only opens or closes the menu of
            // sub-buttons.
            if ("menu".equals(tag)) {
                floatingMenu.toggle(true);
                return;
            }
            // Unknown codes do nothing. The editors below get the group's owning forum, or 0 when
            // the group has none, plus the forum module type for this club type.
            ForumServiceType fsType = ForumServiceType.fromCode(tag);
            if (fsType == null) {
                return ;
            }

            switch (fsType) {
                case ACTIVITY:
                    AddActivityActivity.actionActivity(ClubDetailActivity.this, group.getOwningForumId() != null ? group.getOwningForumId() : 0L, ClubHelper.getClubForumModuleType(clubType).getCode());
                    // The menu is collapsed after an editor starts, so it is closed when the user
                    // returns.
                    if (floatingMenu.isOpened()) {
                        floatingMenu.close(true);
                    }
                    break;

                case TOPIC:
                    NewTopicActivity.actionActivity(ClubDetailActivity.this, PostCategory.GENERAL,
                            group.getOwningForumId() != null ? group.getOwningForumId() : 0L, 0L, ClubHelper.getClubForumModuleType(clubType).getCode());
                    if (floatingMenu.isOpened()) {
                        floatingMenu.close(true);
                    }
                    break;

                case POLL:
                    PostEditorActivity.actionActivity(ClubDetailActivity.this, PostCategory.VOTE,
                            group.getOwningForumId() != null ? group.getOwningForumId() : 0L, 0L, ClubHelper.getClubForumModuleType(clubType).getCode());
                    if (floatingMenu.isOpened()) {
                        floatingMenu.close(true);
                    }
                    break;
            }
        }
    };
    /**
     * Handles the header's join button, member and notice rows, description link and call button;
     * every action first requires the user to be authenticated.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (!AccessController.verify(ClubDetailActivity.this, Access.AUTH)) {
                return ;
            }
            if (v.getId() == R.id.tv_join) {
                // Clubs that need verification open a screen to write a join request; the others
                // join at once with an empty message.
                if (ClubHelper.isNeedVerify(group)) {
                    ClubHelper.actionJoinClubRequestActivity(ClubDetailActivity.this, clubType, group.getId());
                } else {
                    requestJoin(groupId, "");
                }

            } else if (v.getId() == R.id.layout_member) {
                // The member list opens only for members; the row is also made unclickable for
                // non-members when the group reply arrives.
                if (ClubHelper.isJoined(group)) {
                    // 进入成员列表
                    MemberActivity.actionActivity(ClubDetailActivity.this, groupId, group.getMemberRole(), false, clubType.getCode());
                }
            } else if (v.getId() == R.id.layout_broadcast) {

                // The notice screen gets admin rights only when the club type allows admin notices
                // and the user is a joined creator or admin. The whole group travels as JSON.
                BroadcastActivity.actionActivity(ClubDetailActivity.this, groupId, ClubHelper.getAdminBroadcastFlag(clubType) && ClubHelper.isJoined(group) && (ClubHelper.isCreator(group) || ClubHelper.isAdmin(group)), GsonHelper.toJson(group));
            } else if (v.getId() == R.id.tv_desc_url) {
                UrlHandler.redirect(ClubDetailActivity.this, group.getDescriptionUrl());
            } else if (v.getId() == R.id.tv_call) {
                DeviceUtils.call(ClubDetailActivity.this, group.getPhoneNumber());
            }
        }
    };

    /**
     * Starts this screen for one group; the id travels as the group_id extra that onCreate reads.
     */
    public static void actionActivity(Context context, Long groupid) {
        Intent i = new Intent(context, ClubDetailActivity.class);
        i.putExtra("group_id", groupid);
        context.startActivity(i);
    }

    /**
     * 请求服务类型
     */
    private void requestServiceTypes() {
        ListForumServiceTypesCommand cmd = new ListForumServiceTypesCommand();
        cmd.setNamespaceId(TaltevoApp.getBaseConfig().getNamespace());
        // The module type comes from clubType, so this runs from the group reply, after clubType
        // has been set; category 0 is sent.
        cmd.setModuleType(ClubHelper.getClubForumModuleType(clubType).getCode());
        cmd.setCategoryId(0L);
        ListForumServiceTypesRequest request = new ListForumServiceTypesRequest(this, cmd);
        request.setId(RESTFUL_ID_MISC_TYPES);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Fetches one page of the group's forum topics, starting at pageAnchor. The next anchor and
     * the has-next flag are read back in onRestComplete. Needs group to be loaded for its forum
     * id.
     */
    private void requestTopics() {
        ListTopicCommand cmd = new ListTopicCommand();
        cmd.setPageAnchor(pageAnchor);
        cmd.setForumId(group.getOwningForumId());
        cmd.setVisibilityScope(VisibilityScope.ALL.getCode());
        cmd.setCommunityId(CommunityHelper.getCommunityId());
        ListTopicsRequest request = new ListTopicsRequest(this, cmd);
        request.setId(RESTFUL_ID_LIST_TOPIC);
        request.setRestCallback(this);
        executeRequest(request.call());
    }
    /**
     * Starts the post cursor loader and registers once for post cache changes, so later cache
     * writes trigger reloads through onContentDirty. Called only from the branch where the user
     * may see the club's content.
     */
    private void initData() {
        getLoaderManager().initLoader(0, null, this);
        if (contentNotifier == null) {
            contentNotifier = new ChangeNotifier(this,
                    new Uri[] { CacheProvider.CacheUri.CONTENT_POST } , this).register();
        }
    }

    /**
     * Pages only while the footer is Idle, which blocks a second request while one runs and stops
     * paging once the footer shows the end or an error.
     */
    private void loadData() {
        if (footer.getState() != LoadingFooter.State.Idle) {
            return;
        }

        requestTopics();
    }


    /**
     * Builds the handler that the post adapter uses to run requests, show progress and start
     * screens for a result; it must exist before initViews builds the adapter.
     */
    private void prepare() {
        playVoice = TaltevoApp.getPlayVoice();
        postHandler = new PostHandler(this) {
            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public void progressHide() {
                hideProgress();
            }

            @Override
            public void progressShow() {
                showProgress();
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener l, Intent intent, int requestCode) {
                // Kept so onActivityResult can hand the result back to this listener.
                requestResultListener = l;
                startActivityForResult(intent, requestCode);
            }

            @Override
            public void cancel(Request request) {

            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {

            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String errorMessage) {
                return false;
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results go to a stored listener. The field is cleared before the call, so a
        // listener that starts another screen for a result can store a new one.
        if (resultCode == Activity.RESULT_OK && requestResultListener != null) {
            RequestHandler.OnRequestForResultListener l = requestResultListener;
            requestResultListener = null;
            l.onActivityResult(requestCode, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onContentDirty(Uri uri) {
        if (uri == CacheProvider.CacheUri.CONTENT_POST && !isFinishing()) {
            if (getLoaderManager().getLoader(0) != null && getLoaderManager().getLoader(0).isStarted()) {
                getLoaderManager().getLoader(0).forceLoad();
            } else {
                getLoaderManager().restartLoader(0, null, this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are built before the group id is read, so the loading view already shows when the
        // fetch starts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_detail);
        initViews();
        groupId = (Long) getIntent().getSerializableExtra("group_id");
        loadGroup(groupId);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Keeps only cached post rows stored under the API key that buildApiKey derives from the
        // same fields as requestTopics, so the cursor holds this club's topics.
        String selection = "api_key = '" + buildApiKey() + "'";
        return new CursorLoader(this, CacheProvider.CacheUri.CONTENT_POST, PostCache.PROJECTION, selection, null, null);
    }

    @Override
    public void onDestroy() {
        if (playVoice != null) {
            playVoice.quit();
            playVoice = null;
        }

        if (contentNotifier != null) {
            contentNotifier.unregister();
            contentNotifier = null;
        }
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataSetObserver);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishClubEvent event) {
        if (event == null) {
            return;
        }
        if (event.getType() != clubType) {
            return;
        }
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        // getItemAtPosition goes through the header wrapper; the header row was added without
        // data, so it yields null and the tap is ignored.
        Object object = listView == null ? null : listView.getItemAtPosition(position);
        if (object != null) {
            Post post = (Post) object;
            ForumHelper.gotoDetail(this, post.getPostDTO());
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter != null) {
            adapter.changeCursor(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewBroadcastEvent (NewBroadcastEvent event) {
        // Refreshes only the notice count: one item is requested and the reply's total count is
        // shown.
        requestBroadcasts(groupId, BroadcastOwnerType.GROUP.getCode(), null, 1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPostEvent (NewPostEvent event) {
        ListViewUtils.smoothScrollListViewToTop(listView);
        if (footer != null) {
            footer.setState(LoadingFooter.State.Idle);
        }
        pageAnchor = null;
        hasNext = true;

        if (listView != null && adapter != null) {
            listView.setAdapter(adapter);
        }
        loadData();
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (!AccessController.verify(ClubDetailActivity.this, Access.AUTH)) {
            return true;
        }
        int id = item.getItemId();
        if (id == R.id.menu_settings) {
            ClubSettingActivity.actionActivity(this, GsonHelper.toJson(group), clubType.getCode());
            return true;
        } else if (id == R.id.menu_more) {
            // The more item builds a fresh sheet for the current role each time it is tapped.
            setupActionBar();
            return  true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public void onPause() {
        if (playVoice != null) {
            playVoice.stopPlay();
        }
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_club_setting, menu);
        MenuItem setting = menu.findItem(R.id.menu_settings);
        MenuItem more = menu.findItem(R.id.menu_more);

        more.setVisible(true);
        switch (userRole) {
            case ROLE_CREATOR:
                if (ClubHelper.isWaitForAudit(group)) {
                    setting.setVisible(false);
                } else {
                    setting.setVisible(true);
                }
                break;
            case ROLE_MANAGER:
            case ROLE_USER:
            case ROLE_OUT:
            default:
                setting.setVisible(false);
                break;
        }

        return true;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case RESTFUL_ID_GET_GROUP_INFO:
                uiProgress.loadingSuccess();
                // Order matters: clubType and userRole must be set before the menu is refreshed
                // and before requestServiceTypes reads the module type.
                group = ((GetRestResponse) response).getResponse();
                clubType = ClubType.fromCode(group.getClubType());
                updateUserRole(group);
                invalidateOptionsMenu();

                requestServiceTypes();
                RequestManager.applyPortrait(logoView, group.getAvatarUrl());
                if (!TextUtils.isEmpty(group.getName())) {
                    nameView.setText(Html.fromHtml(group.getName()));
                }

                // Rich-text descriptions show only a link, which clickListener opens with
                // UrlHandler. Plain descriptions show inline, and the block hides when the text is
                // empty.
                if (DescriptionType.fromCode(group.getDescriptionType()) == DescriptionType.RICH_TEXT) {
                    descUrlView.setVisibility(View.VISIBLE);
                    descLayout.setVisibility(View.GONE);

                } else {
                    descUrlView.setVisibility(View.GONE);
                    descLayout.setVisibility(View.VISIBLE);

                    if (!TextUtils.isEmpty(group.getDescription())) {
                        descView.setText(Html.fromHtml(group.getDescription()));
                    } else {
                        descLayout.setVisibility(View.GONE);
                    }
                }
                callView.setVisibility(TextUtils.isEmpty(group.getPhoneNumber()) ? View.GONE : View.VISIBLE);
                // A null member count is shown as 0.
                memberCountView.setText(group.getMemberCount() != null ? group.getMemberCount() + "" : "0");
                postCountView.setText(ClubHelper.getPostListTitle(clubType));
                // Content stays hidden when the user is neither a member nor a public visitor, or
                // is the creator of a club that awaits review. Example: a non-member of a private
                // club that is not under review takes the inner else branch and sees the private
                // notice. In neither hidden branch does the post loader start.
                if (!ClubHelper.isJoined(group) && !ClubHelper.isPublicTourist(group)
                        || ClubHelper.isCreator(group) && ClubHelper.isWaitForAudit(group)) {
                    // TheEnd stops both loadData and scroll paging from ever requesting topics for
                    // this group.
                    footer.setState(LoadingFooter.State.TheEnd);
                    if (ClubHelper.isWaitForAudit(group)) {
                        findViewById(R.id.tv_waiting_for_approving).setVisibility(View.VISIBLE);
                        joinButton.setVisibility(View.GONE);
                        memberLayout.setClickable(false);
                        broadcastLayout.setClickable(false);
                        postCountView.setVisibility(View.GONE);
                        postLine.setVisibility(View.GONE);
                    } else {
                        memberLayout.setClickable(false);
                        broadcastLayout.setClickable(false);
                        postCountView.setVisibility(View.GONE);
                        postLine.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        emptyImage.setImageResource(R.drawable.uikit_blankpage_only_inside_icon);
                        emptyText.setText(R.string.club_content_private);

                        // Waits for layout so the header's height is known, then makes the list
                        // exactly as tall as the header. The listener removes itself, so it runs
                        // once.
                        headerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                headerView.getViewTreeObserver().removeOnPreDrawListener(this);
                                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
                                lp.height = headerView.getHeight();
                                listView.setLayoutParams(lp);
                                return true;
                            }
                        });
                    }
                } else {
                    emptyImage.setImageResource(R.drawable.uikit_blankpage_empty_icon);
                    emptyText.setText(R.string.activity_club_text_0);
                    // Only in this branch does the post loader start and the first page load.
                    initData();
                    loadData();
                }
                // The notice count is fetched for every group, whether or not its content is
                // visible.
                requestBroadcasts(groupId, BroadcastOwnerType.GROUP.getCode(), null, 1);

                // Members get a disabled joined button. Creators and admins may post unless the
                // club awaits review; other members may post only when the club type allows member
                // posts.
                if (ClubHelper.isJoined(group)) {
                    joinButton.setBackgroundResource(R.drawable.shape_rounded_rectangle_transparent_with_stroke);
                    joinButton.setTextColor(getResources().getColor(R.color.sdk_color_007));
                    joinButton.setText(R.string.club_joined);
                    joinButton.setEnabled(false);
                    ELog.d(TAG , "是否加入为管理员或创建者：" + (ClubHelper.isAdmin(group) || ClubHelper.isCreator(group)));
                    if(ClubHelper.isAdmin(group) || ClubHelper.isCreator(group)) {
                        if(ClubHelper.isWaitForAudit(group)) {
                            canPost = false;
                            updateFloatingMenu();
                            memberLayout.setClickable(false);
                            broadcastLayout.setClickable(false);
                            postLine.setVisibility(View.GONE);
                            postCountView.setVisibility(View.GONE);
                        } else {
                            canPost = true;
                            updateFloatingMenu();
                            memberLayout.setClickable(true);
                            broadcastLayout.setClickable(true);
                            postLine.setVisibility(View.VISIBLE);
                            postCountView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        memberLayout.setClickable(true);
                        broadcastLayout.setClickable(true);
                        postLine.setVisibility(View.VISIBLE);
                        postCountView.setVisibility(View.VISIBLE);
                        ELog.d(TAG , "是否能发帖：" + ClubHelper.getMemberPostFlag(clubType));
                        canPost = ClubHelper.getMemberPostFlag(clubType);
                        updateFloatingMenu();
                    }
                } else {
                    // Non-members cannot post, and their member and notice rows are not clickable.
                    joinButton.setBackgroundResource(R.drawable.sdk_selector_circle_theme);
                    joinButton.setTextColor(getResources().getColor(R.color.text_color));
                    joinButton.setText(R.string.club_join);
                    joinButton.setEnabled(true);
                    canPost = false;
                    updateFloatingMenu();
                    memberLayout.setClickable(false);
                    broadcastLayout.setClickable(false);
                }
                break;

            case RESTFUL_ID_GET_BROADCASTS:
                ListBroadcastsResponse broadcastsResponse = ((ListBroadcastsRestResponse) response).getResponse();
                // Only the total count is used; a null count shows as 0.
                broadcastCountView.setText(broadcastsResponse.getCount() != null ? broadcastsResponse.getCount() + "" : "0");
                break;

            // 退出社区
            case RESTFUL_ID_LEAVE_GROUP:
                hideProgress();
                // Lowers the locally kept joined count for this club type. Finish is posted before
                // refresh, so this screen's own refresh handler finds it finishing and skips
                // reloading the group.
                ClubHelper.setJoinedCount(clubType, ClubHelper.getJoinedCount(clubType) - 1);
                EventBus.getDefault().post(new FinishClubEvent(clubType));
                EventBus.getDefault().post(new RefreshClubEvent(clubType));
                break;

            // 取消申请
            case RESTFUL_ID_CANCEL_APPLY:
                // The same close and refresh pair as leaving, but the joined count is left as it
                // is.
                EventBus.getDefault().post(new FinishClubEvent(clubType));
                EventBus.getDefault().post(new RefreshClubEvent(clubType));
                break;

            // 获取服务类型
            case RESTFUL_ID_MISC_TYPES:
                // A missing reply or body leaves serviceTypes and the floating menu as they were.
                if (response == null) {
                    break;
                }
                ListForumServiceTypesResponse types = ((ListForumServiceTypesRestResponse) response).getResponse();
                if (types != null) {
                    serviceTypes = types.getDtos();
                    updateFloatingMenu();
                }
                break;

            case RESTFUL_ID_REQUEST_TO_JOIN:
                hideProgress();
                // Marks the group held here as an active membership instead of fetching it again.
                group.setMemberStatus(GroupMemberStatus.ACTIVE.getCode());
                canPost = ClubHelper.getMemberPostFlag(clubType);
                updateFloatingMenu();
                ToastManager.show(ClubDetailActivity.this, R.string.club_join_success);
                joinButton.setText(R.string.subscribed);
                joinButton.setEnabled(false);
                EventBus.getDefault().post(new RefreshClubEvent(clubType));
                // Example: a joined count of 0 becomes 1 and this screen closes; a count of 2
                // becomes 3 and the screen stays open.
                if (ClubHelper.getJoinedCount(clubType) <= 0) {
                    ClubHelper.setJoinedCount(clubType, ClubHelper.getJoinedCount(clubType) + 1);
                    finish();
                } else {
                    ClubHelper.setJoinedCount(clubType, ClubHelper.getJoinedCount(clubType) + 1);
                }

                break;
            case RESTFUL_ID_LIST_TOPIC:
                // Paging state is read from the request object, which carries the reply's next
                // anchor and has-next flag.
                ListTopicsRequest listTopicsRequest = (ListTopicsRequest) request;
                hasNext = listTopicsRequest.isHasNext();
                pageAnchor = listTopicsRequest.getNextAnchor();
                if (!hasNext) {
                    footer.setState(LoadingFooter.State.TheEnd);
                } else {
                    footer.setState(LoadingFooter.State.Idle);
                }
                // An empty page clears the list and may show the empty view; non-empty pages reach
                // the list through the cache loader instead.
                if (listTopicsRequest.isEmpty()) {
                    adapter.changeCursor(null);
                    redirectToMainIfNeeded();
                }
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorMessage) {
        if (request.getId() == RESTFUL_ID_REQUEST_TO_JOIN) {
            hideProgress();
        } else  if (request.getId() == RESTFUL_ID_LEAVE_GROUP) {
            hideProgress();
        }

        if (request.getId() == RESTFUL_ID_LIST_TOPIC) {
            footer.setState(LoadingFooter.State.Error);
        }

        if (request.getId() == RESTFUL_ID_GET_GROUP_INFO) {
            uiProgress.error(
                    R.drawable.uikit_blankpage_error_interface_icon,
                    errorMessage, getString(R.string.retry));
        }

        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        if (request.getId() == RESTFUL_ID_LIST_TOPIC) {
            switch (state) {
                case RUNNING:
                    footer.setState(LoadingFooter.State.Loading);
                    break;
                case QUIT:
                case DONE:
                    footer.setState(LoadingFooter.State.Idle);
                    break;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int outLocation[] = new int[2];
        logoView.getLocationInWindow(outLocation);
        // Example: with a 24 px status bar and a 56 px action bar, the suspended toolbar appears
        // once the logo's bottom edge is at y 80 or above in the window.
        if (outLocation[1] + logoView.getMeasuredHeight() <= DensityUtils.getActionBarHeight(ClubDetailActivity.this) + DensityUtils.getStatusBarHeight(ClubDetailActivity.this)) {
            // The visibility of suspendToolbar records which toolbar is active, so each swap
            // happens once per crossing rather than on every scroll event.
            if (suspendToolbar.getVisibility() == View.GONE) {
                setSupportActionBar(suspendToolbar);
                getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.sdk_color_002));
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                if (group != null) {
                    getSupportActionBar().setTitle(group.getName());
                }
                // The menu is rebuilt because the action bar now sits on the other toolbar.
                invalidateOptionsMenu();
                suspendToolbar.setVisibility(View.VISIBLE);
                suspendToolbar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.club_title_fade_in));
                toolbarDivider.setVisibility(View.VISIBLE);
            }
        } else {
            if (suspendToolbar.getVisibility() == View.VISIBLE) {
                setSupportActionBar(toolbar);
                getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.bg_white));
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowTitleEnabled(true);
                getSupportActionBar().setTitle("");
                invalidateOptionsMenu();
                suspendToolbar.setVisibility(View.GONE);
                suspendToolbar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
                toolbarDivider.setVisibility(View.GONE);
            }
        }

        if (!autoLoadPending) {
            return;
        }
        // Once a drag has armed paging, every scroll event collapses the floating menu.
        floatingMenu.close(true);

        if (footer.getState() == LoadingFooter.State.Loading || footer.getState() == LoadingFooter.State.TheEnd) {
            return;
        }

        // Loads when the last row is on screen and the list holds real rows besides the header and
        // footer. Example: 1 header, 10 posts and 1 footer make 12 rows; first visible 5 plus 7
        // visible gives 12, which is at least 12, so the next page loads.
        if (firstVisibleItem + visibleItemCount >= totalItemCount && totalItemCount != 0
                && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount() && adapter.getCount() > 0) {
            // Cleared so that one drag triggers at most one page load.
            autoLoadPending = false;
            loadData();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_TOUCH_SCROLL:
                autoLoadPending = true;
                break;
            case SCROLL_STATE_IDLE:
                autoLoadPending = false;
                break;
        }
    }

    @Override
    public void todoAfterEmpty() {

    }

    @Override
    public void todoAfterError() {
        pageAnchor = null;
        loadGroup(groupId);
    }

    @Override
    public void todoAfterNetworkBlocked() {
        pageAnchor = null;
        loadGroup(groupId);
    }

    /**
     * Fetches the group; the screen's later steps run from this reply, in the group-info branch of
     * onRestComplete.
     */
    private void loadGroup(Long id) {
        GetGroupCommand cmd = new GetGroupCommand();
        cmd.setGroupId(id);
        GetRequest request = new GetRequest(this, cmd);
        request.setId(RESTFUL_ID_GET_GROUP_INFO);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Builds a topic request with the same fields as requestTopics, including the current
     * pageAnchor, only to read its API key for the cursor selection. Dereferences group, so the
     * group reply must have arrived.
     */
    private String buildApiKey() {
        ListTopicCommand cmd = new ListTopicCommand();
        cmd.setPageAnchor(pageAnchor);
        cmd.setForumId(group.getOwningForumId());
        cmd.setVisibilityScope(VisibilityScope.ALL.getCode());
        cmd.setCommunityId(CommunityHelper.getCommunityId());
        ListTopicsRequest request = new ListTopicsRequest(this, cmd);
        return request.getApiKey();
    }

    /**
     * Ids for the sheet's own items; the default branch treats any other id as a share target from
     * ShareHelper.
     */
    private final int ACTION_QR_CODE = 1;
    private final int ACTION_LEAVE_CLUB = 2;
    private final int ACTION_REPORT = 3;
    /**
     * Builds the more sheet for the current role. Everyone gets the share column; members and
     * admins also get leave and report, outsiders get report only, and the creator gets shares
     * only.
     */
    private void setupActionBar() {
        Item leaveItem = new Item(ACTION_LEAVE_CLUB, R.drawable.selector_logo_quit, R.string.exit);
        Item reportItem = new Item(ACTION_REPORT, R.drawable.selector_logo_report, R.string.menu_report);
        // 分享的类实例
        final ShareHelper shareHelper = new ShareHelper();

        ArrayList<Column> columns = new ArrayList<>();
        Column shareColumn = new Column();
        List<Item> shareItems = shareHelper.shareItems(false, false);
        shareColumn.setItems(shareItems);

        switch (userRole) {
            case ROLE_CREATOR:
                // 创建者不能退出社区
                columns.add(shareColumn);
                break;
            case ROLE_MANAGER:
            case ROLE_USER:
                columns.add(shareColumn);
                Column manageColumn = new Column();
                ArrayList<Item> managerItems = new ArrayList<>();
                managerItems.add(leaveItem);
                managerItems.add(reportItem);
                manageColumn.setItems(managerItems);
                columns.add(manageColumn);
                break;
            case ROLE_OUT:
            default:
                columns.add(shareColumn);
                Column action = new Column();
                ArrayList<Item> items = new ArrayList<>();
                items.add(reportItem);
                action.setItems(items);
                columns.add(action);
                break;
        }

        final BottomGridDialog bottomGridDialog = new BottomGridDialog(this, columns, new BottomGridDialog.BottomGridItemClickListener() {
            @Override
            public void onClick(int id) {
                switch (id) {
                    // 取消
                    case -100:
                        break;
                    case ACTION_QR_CODE:
                        // Packs the group id, its private flag and the current user as inviter
                        // into the QR payload.
                        if (group != null) {
                            GroupDetailActionData actionData = new GroupDetailActionData();
                            actionData.setGroupId(group.getId());
                            actionData.setPrivateFlag(group.getPrivateFlag());
                            actionData.setInviterId(UserInfoCache.getUid());
                            
                            QRCodePreviewActivity.action(ClubDetailActivity.this, group.getName(), group.getAvatarUrl(), "",
                                    null, ActionType.GROUP_DETAILS.getCode(), actionData.toString());
                        }
                        break;
                    case ACTION_REPORT:
                        ReportActivity.actionActivity(ClubDetailActivity.this, ReportConstant.FEEDBACK_TYPE_REPORT,
                                ReportConstant.TARGET_TYPE_FORUM, group.getId());
                        break;
                    case ACTION_LEAVE_CLUB:
                        new AlertDialog.Builder(ClubDetailActivity.this)
                                .setTitle(R.string.dialog_title_hint)
                                .setMessage(R.string.club_confirm_exit)
                                .setNegativeButton(R.string.dialog_cancel_button_text, null)
                                .setPositiveButton(R.string.dialog_ok_button_text, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Passes the current group; leaveGroup does nothing when
                                        // it is null.
                                        leaveGroup(group);
                                    }
                                }).create().show();
                        break;
                    default:
                        // Tags are stripped from rich-text descriptions for the share text, and
                        // the configured realm is appended to the share URL.
                        shareHelper.share(ClubDetailActivity.this, id, group.getId().intValue(), null, group.getName(), DescriptionType.fromCode(group.getDescriptionType()) == DescriptionType.RICH_TEXT ? StringUtils.stripTags(group.getDescription()) : group.getDescription(), group.getShareUrl() + TaltevoApp.getBaseConfig().getRealm(), group.getAvatarUrl(), true);
                        break;
                }
            }
        });
        bottomGridDialog.show();
    }

    /**
     * Shows the floating menu only when the user may post and at least one service type is known.
     * Example: with only TOPIC, the main button itself opens the topic editor; with TOPIC and
     * POLL, it becomes a toggle over two labeled sub-buttons.
     */
    private void updateFloatingMenu() {
        if (!canPost) {
            floatingMenu.setVisibility(View.GONE);
            return;
        }

        if (CollectionUtils.isEmpty(serviceTypes)) {
            floatingMenu.setVisibility(View.GONE);
            return;
        }
        floatingMenu.setVisibility(View.VISIBLE);
        // Clears the buttons added by an earlier call, since this runs again after the group
        // reply, the service-type reply and a join.
        floatingMenu.removeAllMenuButtons();
        if (serviceTypes.size() == 1) {
            floatingMenu.setMenuButtonTag(serviceTypes.get(0).getServiceType());
        } else {
            for (ForumServiceTypeDTO dto : serviceTypes) {
                FloatingActionButton button = new FloatingActionButton(this);
                button.setTag(R.id.fab_tag, dto.getServiceType());
                styleFabForType(button, dto);
                floatingMenu.addMenuButton(button);
                button.setOnClickListener(fabClickListener);
            }

            floatingMenu.setMenuButtonTag("menu");
        }
        floatingMenu.setOnMenuButtonClickListener(fabClickListener);
    }

    /**
     * Sets up both toolbars: the plain one becomes the action bar, and the suspended one stays
     * hidden until onScroll swaps them.
     */
    private void fixLocaleOnNougat() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar.setTitle("");
        suspendToolbar = (Toolbar) findViewById(R.id.suspend_tool_bar);
        suspendToolbar.setTitle("");
        suspendToolbar.setVisibility(View.GONE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.bg_white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    /**
     * Finds the views, builds the adapter and footer, and wires the listeners; runs once from
     * onCreate before any data arrives.
     */
    private void initViews() {
        fixLocaleOnNougat();
        toolbarDivider = findViewById(R.id.tool_divider);
        container = (FrameLayout) findViewById(R.id.container);
        contentFrame = (FrameLayout) findViewById(R.id.content);
        uiProgress = new UiProgress(this, this);
        uiProgress.attach(container, contentFrame);
        // The loading view stays up until the group reply calls loadingSuccess, or the error path
        // shows retry.
        uiProgress.loading();

        floatingMenu = (FloatingActionMenu) findViewById(R.id.floating_actions_menu);
        floatingMenu.setClosedOnTouchOutside(true);
        listView = (ListView) findViewById(R.id.list_shots);
        emptyLayout = (LinearLayout)findViewById(R.id.layout_empty);
        emptyImage = (ImageView) findViewById(R.id.img_empty_post);
        emptyText = (TextView) findViewById(R.id.tv_hint);
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_club_detail_list_header, null);
        logoView = (NetworkImageView) headerView.findViewById(R.id.img_logo);
        logoView.setConfig(new NetworkImageView.Config(1));
        nameView = (TextView) headerView.findViewById(R.id.tv_name);
        descView = (TextView) headerView.findViewById(R.id.tv_desc);
        descUrlView = headerView.findViewById(R.id.tv_desc_url);
        callView = headerView.findViewById(R.id.tv_call);
        descLayout = headerView.findViewById(R.id.layout_desc);
        joinButton = (TextView) headerView.findViewById(R.id.tv_join);
        memberLayout = (LinearLayout) headerView.findViewById(R.id.layout_member);
        memberCountView = (TextView) headerView.findViewById(R.id.tv_member);
        postLine = headerView.findViewById(R.id.post_line);
        postCountView = (TextView) headerView.findViewById(R.id.tv_post_count);
        broadcastCountView = (TextView) headerView.findViewById(R.id.tv_broadcast);
        broadcastLayout = (LinearLayout) headerView.findViewById(R.id.layout_broadcast);
        // postHandler must exist before the adapter that takes it is built.
        prepare();

        adapter = new PostAdapter(ClubDetailActivity.this, postHandler, listView);
        footer = new LoadingFooter(ClubDetailActivity.this);
        listView.addFooterView(footer.getView());
        // The observer calls redirectToMainIfNeeded on every data change, switching between the
        // list and the empty view.
        adapter.registerDataSetObserver(dataSetObserver);
        adapter.noTargetDisplay(true);
        adapter.noDelete(false);

        listView.setAdapter(adapter);
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        // An Idle footer lets the first loadData run.
        footer.setState(LoadingFooter.State.Idle);
        pageAnchor = null;
        hasNext = true;

        joinButton.setOnClickListener(clickListener);
        descUrlView.setOnClickListener(clickListener);
        callView.setOnClickListener(clickListener);
        // With a header and footer added, the list wraps adapter in a HeaderViewListAdapter, which
        // redirectToMainIfNeeded casts getAdapter to.
        listView.addHeaderView(headerView);
        memberLayout.setOnClickListener(clickListener);
        broadcastLayout.setOnClickListener(clickListener);
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (adapter != null) {
            adapter.changeCursor(cursor);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshClubEvent event) {
        if (event == null) {
            return;
        }

        if (event.getType() != clubType) {
            return;
        }

        if (!isFinishing()) {
            pageAnchor = null;
            footer.setState(LoadingFooter.State.Idle);
            loadGroup(groupId);
        }
    }

    /**
     * Maps the group to one role, checking creator, then admin, then member; a null group or
     * anything else counts as outside.
     */
    private void updateUserRole(GroupDTO groupDTO) {
        if (groupDTO == null) {
            userRole = ROLE_OUT;
            return;
        }
        if (ClubHelper.isCreator(groupDTO)) {
            userRole = ROLE_CREATOR;
        } else if (ClubHelper.isAdmin(groupDTO)) {
            userRole = ROLE_MANAGER;
        } else if (ClubHelper.isUser(groupDTO)) {
            userRole = ROLE_USER;
        } else {
            userRole = ROLE_OUT;
        }
    }

    // 退出
    private void leaveGroup(GroupDTO groupDTO) {
        if (groupDTO == null) {
            return;
        }
        // Shows a progress dialog that both the reply and the error handler hide.
        showProgress(getString(R.string.club_processing));
        LeaveGroupCommand cmd = new LeaveGroupCommand();
        cmd.setGroupId(groupDTO.getId());
        LeaveRequest request = new LeaveRequest(this, cmd, groupDTO);
        request.setId(RESTFUL_ID_LEAVE_GROUP);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Sets the icon and label for each service type. A null or unknown type returns before the
     * theme colors are set, leaving the button unstyled.
     */
    private void styleFabForType(FloatingActionButton button, ForumServiceTypeDTO type) {
        if (type == null || button == null) {
            return;
        }
        ForumServiceType fsType = ForumServiceType.fromCode(type.getServiceType());
        if (fsType == null) {
            return ;
        }

        switch (fsType) {
            case ACTIVITY:
                button.setImageResource(R.drawable.ic_new_activity);
                button.setLabelText(getString(R.string.menu_new_activity));
                break;
            case TOPIC:
                button.setImageResource(R.drawable.ic_new_topic);
                button.setLabelText(getString(R.string.menu_new_topic));
                break;
            case POLL:
                button.setImageResource(R.drawable.ic_new_vote);
                button.setLabelText(getString(R.string.menu_new_vote));
                break;
        }

        button.setColorNormalResId(R.color.sdk_color_theme);
        button.setColorPressedResId(R.color.sdk_color_theme_pressed);
    }

    /**
     * 根据帖子数量切换空页面与列表高度
     */
    private void redirectToMainIfNeeded() {
        // Switches between the list and the empty view by post count. It is skipped while a topic
        // page is loading, since the count may still change.
        if (isFinishing()) {
            return;
        }

        if (footer.getState() == LoadingFooter.State.Loading) {
            return;
        }

        if (adapter.getCount() == 0) {
            // Detaches the adapter when there are no posts. onNewPostEvent reattaches it before
            // loading again, and so does the else branch when posts arrive afterwards.
            listView.setAdapter(null);
            emptyLayout.setVisibility(View.VISIBLE);

            // The same one-shot resize as for private clubs: after layout, the list is as tall as
            // the header alone.
            listView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    listView.getViewTreeObserver().removeOnPreDrawListener(this);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
                    lp.height = headerView.getHeight();
                    listView.setLayoutParams(lp);
                    return true;
                }
            });
        } else {
            emptyLayout.setVisibility(View.GONE);
            // An empty cursor read before the first page was cached may have detached the list.
            if (((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter() != adapter) {
                listView.setAdapter(adapter);
            }
            // Restores the full-height list.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) listView.getLayoutParams();
            lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            listView.setLayoutParams(lp);
        }
    }

    /**
     * Registered in initViews and removed in onDestroy.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            redirectToMainIfNeeded();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
        }
    };

    /**
     * 获取公告列表
     */
    private void requestBroadcasts(Long groupId, String ownerType, Long pageAnchor, Integer pageSize) {
        ListBroadcastsCommand cmd = new ListBroadcastsCommand();
        cmd.setOwnerId(groupId);
        cmd.setOwnerType(ownerType);
        cmd.setPageAnchor(pageAnchor);
        // Callers ask for one item with no anchor, since only the reply's total count is shown.
        cmd.setPageSize(pageSize);

        ListBroadcastsRequest request = new ListBroadcastsRequest(this, cmd);
        request.setId(RESTFUL_ID_GET_BROADCASTS);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Package-private for CancelApplyClickListener; its reply posts close and refresh events for
     * this club type.
     */
    void cancelJoinRequest(Long groupId) {
        CancelGroupRequestCommand cmd = new CancelGroupRequestCommand();
        cmd.setGroupId(groupId);

        CancelGroupRequest request = new CancelGroupRequest(this, cmd);
        request.setId(RESTFUL_ID_CANCEL_APPLY);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    private void requestJoin(Long groupId, String requestText) {
        RequestToJoinGroupCommand cmd = new RequestToJoinGroupCommand();
        cmd.setGroupId(groupId);
        if (!Utils.isNullString(requestText)) {
            cmd.setRequestText(requestText);
        }

        RequestToJoinRequest request = new RequestToJoinRequest(this, cmd);
        request.setId(RESTFUL_ID_REQUEST_TO_JOIN);
        // Progress shows before sending; both the reply branch and the error branch hide it.
        showProgress();
        request.setRestCallback(this);
        executeRequest(request.call());
    }
}
