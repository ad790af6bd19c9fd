/*
 * Shows the user's forum drafts in a paged list and lets each draft be deleted or opened for
 * editing. The list starts from a JSON list, a total count and a page anchor passed in the
 * launching intent. One PostHandler sends every request, and its onComplete switches on the
 * request id: one branch removes the deleted row, one appends a page of posts and updates the
 * anchor and count, and one opens the vote editor with a loaded post. Scrolling to the last row
 * while an anchor remains asks for the next page. deletePosition carries the tapped row from
 * onItemDeleteClick to the delete result.
 */
package com.taltevo.android.modual.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.core.log.Utils;
import com.taltevo.android.events.forum.NewPostEvent;
import com.taltevo.android.forum.ForumConstant;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostCategory;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.activity.NewTopicActivity;
import com.taltevo.android.forum.activity.PostEditorActivity;
import com.taltevo.android.modual.mine.Event.DraftUpdateEvent;
import com.taltevo.android.modual.mine.adapter.DraftAdapter;
import com.taltevo.android.nirvana.base.UiProgress;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.forum.ForumModuleType;
import com.taltevo.rest.forum.GetTopicRestResponse;
import com.taltevo.rest.forum.ListPostCommandResponse;
import com.taltevo.rest.forum.ListTopicsRestResponse;
import com.taltevo.rest.forum.PostDTO;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DraftActivity extends BaseFragmentActivity
        implements DraftAdapter.OnItemClickListener, OnRefreshListener {

    private DraftAdapter adapter;
    /**
     * Rows shown by the adapter. Rows are removed from and appended to this list. It stays null
     * when the intent held no JSON, and it is cleared to null by onNewPostEvent.
     */
    private List<PostDTO> drafts;
    private Long forumId;
    private int totalCount;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Anchor for the next page. Null means there are no more pages, which stops scroll-triggered
     * loading and makes the adapter stop loading more.
     */
    private Long nextPageAnchor;
    private PostHandler postHandler;
    private UiProgress progress;
    private FrameLayout rootContainer;
    private LinearLayoutManager layoutManager;
    /**
     * Refreshed on every scroll so that the idle-state check can tell whether the last row is on
     * screen.
     */
    private int lastVisiblePosition;
    /**
     * Index of the row whose delete request is pending. It is read when that request completes.
     */
    private int deletePosition;

    /**
     * parseArgument reads these same extra keys back. drafts is the JSON text of a List<PostDTO>,
     * and an anchor that is missing or 0 becomes null there.
     */
    public static void actionActivity(Activity activity, Integer totalCount, String drafts, Long forumId, Long nextPageAnchor) {
        Intent intent = new Intent(activity, DraftActivity.class);
        intent.putExtra("totalCount",totalCount);
        intent.putExtra("json",drafts);
        intent.putExtra("forumId",forumId);
        intent.putExtra("nextPageAnchor",nextPageAnchor);
        activity.startActivity(intent);
    }

    /**
     * Order matters: parseArgument fills drafts and the counts, initViews creates progress,
     * initData uses both and may build the adapter, prepare creates postHandler before any request
     * can be sent, and initListener attaches the callbacks that read the adapter and
     * layoutManager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft);
        setSupportHomeButtonFinish(false);
        parseArgument();
        initViews();
        initData();
        prepare();
        initListener();
    }

    private void initListener() {
        refreshLayout.setEnabled(false);
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops with the last adapter row visible and an anchor is left,
                // the next page is requested. For example, with 20 rows and lastVisiblePosition
                // 19, 19+1 == 20, so a load starts.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (lastVisiblePosition +1== adapter.getItemCount()){
                        if (nextPageAnchor != null) {
                            postHandler.listTopicsRequest(forumId, nextPageAnchor);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // layoutManager is created in setupList, so this callback depends on the adapter
                // and layout having been built.
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

    }

    /**
     * Missing extras default to 0, and an anchor of 0 is mapped to null, meaning no further page.
     * drafts stays null when the JSON extra is empty, which initData shows as the empty page.
     */
    private void parseArgument() {
        String drafts = getIntent().getStringExtra("json");
        forumId = getIntent().getLongExtra("forumId",0);
        totalCount = getIntent().getIntExtra("totalCount",0);
        nextPageAnchor = getIntent().getLongExtra("nextPageAnchor",0);
        nextPageAnchor = nextPageAnchor == 0 ? null:nextPageAnchor;
        if (!Utils.isEmpty(drafts))
             this.drafts = (List<PostDTO>) GsonHelper.fromJson(drafts,new TypeToken<List<PostDTO>>(){}.getType());

    }

    private void prepare() {
        // Sends each request through this activity's executeRequest and routes progress calls to
        // the activity's own progress methods. onError returns false for every error, and cancel
        // and requestForResult do nothing.
        postHandler = new PostHandler(this) {

            @Override
            public void call(Request request) {
                DraftActivity.this.executeRequest(request);
            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String restErrorMessage) {
                return false;
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                // Results are told apart by request id. Ids with no case are ignored.
                int id = request.getId();
                switch (id){
                    case 3:
                        // Depends on deletePosition still naming the row tapped in
                        // onItemDeleteClick. The count and title follow the removal: 5 drafts
                        // become 4, and the title shows (4).
                        drafts.remove(deletePosition);
                        totalCount--;
                        setTitle(buildTitle(totalCount));
                        // Removing the last draft swaps the list for the empty page instead of
                        // refreshing the adapter.
                        if (drafts.size() == 0){
                            progress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, getString(R.string.not_yet_moment), null);
                        }else {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case 9:
                        ListPostCommandResponse commandResponse = ((ListTopicsRestResponse) response).getResponse();
                        // A null anchor in the response ends paging, both for the scroll listener
                        // and for the adapter below.
                        nextPageAnchor = commandResponse.getNextPageAnchor();
                        // A null or zero total resets the count to 0 and leaves the current rows
                        // untouched.
                        if (commandResponse.getTotalCount() != null && commandResponse.getTotalCount() != 0) {
                            totalCount = commandResponse.getTotalCount();
                            if (commandResponse.getPosts() != null) {
                                List<PostDTO> list = commandResponse.getPosts();
                                // Appends when rows already exist, and otherwise adopts the
                                // returned list. After onNewPostEvent drafts is null, so the whole
                                // list is replaced by the first page.
                                if (drafts != null && drafts.size() > 0) {
                                    drafts.addAll(list);
                                } else {
                                    drafts = list;
                                }
                            }
                        } else {
                            totalCount = 0;
                        }
                        setTitle(buildTitle(totalCount));
                        // The adapter is built on the first successful load if none exists, as
                        // when the activity opened with no JSON drafts. The empty page is replaced
                        // only when rows have arrived.
                        if (adapter == null) {
                            setupList();
                            if (drafts != null && drafts.size() > 0) {
                                progress.loadingSuccess();
                            }
                        }
                        adapter.setStopLoadingMore(nextPageAnchor == null);
                        // Gives the adapter the current list, which may be a newly adopted one.
                        adapter.setPostDto(drafts);
                        break;
                    case 10:
                        GetTopicRestResponse restResponse = (GetTopicRestResponse) response;
                        // Wraps the loaded topic and opens the vote editor with the post
                        // serialized as JSON and request code 1.
                        Post post = Post.wrap(restResponse.getResponse());
                        PostDTO postDTO = post.getPostDTO();
                        post.setPostDTO(postDTO);
                        PostEditorActivity.actionActivity(DraftActivity.this, PostCategory.VOTE, postDTO.getForumId(),
                                ForumConstant.DEFAULT_FORUM, postDTO.getTag(), postDTO.getForumEntryId(),
                                ForumModuleType.FORUM.getCode(), GsonHelper.toJson(post), 1);
                        break;
                }
            }

            @Override
            public void progressShow() {
                DraftActivity.this.showProgress();
            }

            @Override
            public void progressHide() {
                DraftActivity.this.hideProgress();
            }

            @Override
            public void cancel(Request request) {

            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener requestForResultListener, Intent intent, int requestCode) {

            }
        };
    }


    /**
     * Appends the count in parentheses and caps it: 0 gives no suffix, 7 gives (7), and 150 gives
     * (99+).
     */
    private String buildTitle(int totalCount){
        String num = "";
        if(totalCount == 0){
            num = "";
        }else if(totalCount > 99){
            num = "(99+)";
        }else{
            num = "("+totalCount+")";
        }

        return getResources().getString(R.string.menu_draft) + num;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Builds the adapter over the current drafts list with a vertical LinearLayoutManager, and
     * routes item clicks back to this activity.
     */
    private void setupList() {
        adapter = new DraftAdapter(drafts);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    /**
     * A zero count or a null list shows the empty page without creating the adapter. Otherwise the
     * list is built, and load-more is stopped when no anchor was passed.
     */
    private void initData(){
        setTitle(buildTitle(totalCount));
        if (totalCount == 0){
            progress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, getString(R.string.not_yet_moment), null);
        }else {
            if (drafts != null) {
                setupList();
                adapter.setStopLoadingMore(nextPageAnchor == null);
            } else {
                progress.loadingSuccessButEmpty(R.drawable.uikit_blankpage_empty_icon, getString(R.string.not_yet_moment), null);

            }
        }
    }

    private void initViews() {
        rootContainer = findViewById(R.id.root_container);
        LinearLayout contentContainer = findViewById(R.id.content_container);
        progress = new UiProgress(this,null);
        progress.attach(rootContainer,contentContainer);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_draft_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.swipe_refresh_layout);
    }

    /**
     * Posts DraftUpdateEvent before finishing so that subscribers can react to changed drafts. The
     * home button also comes through here.
     */
    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new DraftUpdateEvent());
        finish();
    }

    /**
     * Records the row and sends the delete. The row leaves the list only when the request
     * completes.
     */
    @Override
    public void onItemDeleteClick(View view, int position) {
        if (drafts == null) return;
        PostDTO dto = drafts.get(position);
        deletePosition = position;
        Post post = new Post();
        post.setPostDTO(dto);
        postHandler.delete(post);
    }

    @Override
    public void onItemEditClick(View view, int position) {
        if (drafts == null) return;
        PostDTO dto = drafts.get(position);
        editDraft(dto);
    }

    /**
     * Clears the rows and the anchor, then reloads from the first page, so the list branch of
     * onComplete adopts a fresh list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPostEvent(NewPostEvent event){
        drafts = null;
        nextPageAnchor = null;
        postHandler.listTopicsRequest(forumId,nextPageAnchor);
    }

    @Override
    public boolean onOptionsItemMildSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    /**
     * Requests with the current anchor, the same call that the scroll listener makes.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        postHandler.listTopicsRequest(forumId,nextPageAnchor);
    }

    /**
     * Picks the editor by embeddedAppId. An id of 3 shows a toast and opens nothing, 14 loads the
     * full topic through postHandler first, and any other value, including null, opens
     * NewTopicActivity with the draft as JSON and request code 1.
     */
    private void editDraft(PostDTO post){
        Post homePost = new Post();
        homePost.setPostDTO(post);
        final Long embeddedAppId = post.getEmbeddedAppId();
        if(embeddedAppId != null && embeddedAppId.equals(3L)){
            ToastManager.show(this, "此类型暂不支持编辑");
        }else if (embeddedAppId != null && embeddedAppId.equals(14L)){
            postHandler.loadPost(post.getForumEntryId(),post);
        }else{
            NewTopicActivity.actionActivity(this, PostCategory.GENERAL, post.getForumId(),
                    ForumConstant.DEFAULT_FORUM, post.getTag(), post.getForumEntryId(),
                    ForumModuleType.FORUM.getCode(), GsonHelper.toJson(homePost), 1);
        }


    }
}
