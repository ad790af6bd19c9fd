/*
 * Shows one news item, found by the token in the launching intent, as a scrolling page: a header
 * with the article's fields and its web content, then a comment list with a reply input bar at the
 * bottom. Startup order matters: parseArguments stores the token, initViews builds the header, web
 * view, comment presenter and input view, and initData then adds the header, creates newsHandler
 * and asks for the detail. The detail reply passes through NewsHandler.onComplete into
 * showNewsDetail, which sets commentFlag and, when comments are allowed, starts loading comments
 * through CommentPresent. The presenter calls back through the ICommentView methods here. The web
 * page reaches the activity through activityProxy, whose background futures are tracked so pause,
 * resume and destroy can update or cancel them.
 */
package com.taltevo.android.vendor.modual.newsfeed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.annotation.Router;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.ActivityProxy;
import com.taltevo.android.browser.Controller;
import com.taltevo.android.browser.MyWebView;
import com.taltevo.android.browser.RequestProxy;
import com.taltevo.android.browser.WebPage;
import com.taltevo.android.browser.features.MenuFeature;
import com.taltevo.android.browser.oauth.UrlHandler;
import com.taltevo.android.comment.CommentPresent;
import com.taltevo.android.comment.CommentRecycleViewHolder;
import com.taltevo.android.comment.ICommentPresent;
import com.taltevo.android.comment.ICommentView;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.forum.widget.GroupTitleView;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.modual.report.ReportActivity;
import com.taltevo.android.modual.report.ReportConstant;
import com.taltevo.android.scene.SceneHelper;
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.ZLInputView;
import com.taltevo.android.sdk.widget.ZlSwipeRefreshLayout;
import com.taltevo.android.sdk.widget.dialog.ShareBottomDialog;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.TimeUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.comment.ContentType;
import com.taltevo.rest.news.GetNewsDetailInfoCommand;
import com.taltevo.rest.news.GetNewsDetailInfoResponse;
import com.taltevo.rest.news.GetNewsDetailInfoRestResponse;
import com.taltevo.rest.ui.news.SetNewsLikeFlagBySceneCommand;

import java.util.List;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * The annotation lists newsToken as a string parameter, which is the same extra key that
 * parseArguments reads.
 */
@Router(value = {"community-news/d", "news-feed/detail"}, stringParams = {"newsToken"})
public class NewsInDetailActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener, ICommentView {

    private static final String tag = NewsInDetailActivity.class.getSimpleName();

    // FLAG_ACTIVITY_SINGLE_TOP makes Android deliver the intent to an instance already at the top
    // of the task instead of stacking a second copy.
    public static void actionActivity(Context context, String newsToken) {
        Intent intent = new Intent(context, NewsInDetailActivity.class);
        intent.putExtra("newsToken", newsToken);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
    // Filled lazily by proxyJob the first time the web page submits a job.
    private ThreadPool threadPool;
    // Set true in onResume and false in onPause; proxyJob reads it to decide whether a new job
    // gets flag bit 0x40000000.
    private boolean resumed;
    // Used as a weak set of submitted futures with every value null, so entries can disappear once
    // a future is no longer referenced elsewhere.
    private WeakHashMap<Future, Void> futures = new WeakHashMap<Future, Void>();
    // Holds the listener from newsHandler.requestForResult until the next onActivityResult with a
    // request code other than 999, which consumes it once.
    private RequestHandler.OnRequestForResultListener requestResultListener;
    // Web-page request waiting for a result; activityProxy always launches it with request code
    // 999 so onActivityResult can route it back.
    private RequestProxy.RequestResult pendingRequestResult;
    // Obtained from Controller in initViews and handed back to Controller.recycle in onDestroy.
    private WebPage webPage;
    private MyWebView webView;

    //数据
    private String newsToken;
    // Stays null until the first detail reply reaches showNewsDetail, so redirect, report and
    // share check it before use.
    private GetNewsDetailInfoResponse newsDetail;

    //control
    private NewsHandler newsHandler;
    // Its spinner is stopped by the handler's cancel, progressHide and onError callbacks.
    private ZlSwipeRefreshLayout refreshLayout;
    // Owns the comment RecyclerView; headerView is added as its header, so the article scrolls
    // together with the comments.
    private CommentRecycleViewHolder commentViewHolder;
    private FrameLayout contentLayout;
    private ZLInputView inputView;
    // Comment presenter that owns the comment list, paging anchor and reply target, and drives
    // this activity through ICommentView.
    private ICommentPresent commentPresent;

    // Pinned copy of the comment-count title, shown by the scroll listener once the header's own
    // title scrolls under the bars.
    private GroupTitleView suspendTitleView;
    // Comment-count title inside the header; its screen position decides whether suspendTitleView
    // is shown.
    private GroupTitleView commentCountView;
    private FrameLayout containerLayout;
    // Holds inputView; hidden when the article does not allow comments.
    private FrameLayout inputLayout;
    // Overlay shown while the keyboard or an input panel is open; a touch on it closes them.
    private View topView;

    //控件
    private View headerView;
    private TextView titleView;
    private TextView timeView;
    private TextView authorView;
    private TextView sourceView;
    private TextView likeView;
    private TextView commentView;
    private TextView browseView;
    private TextView redirectView;
    private LinearLayout webViewContainer;
    // Kept hidden until a detail reply arrives, so the like, comment and redirect options do not
    // show for an empty page.
    private RelativeLayout optionsLayout;
    private PlayVoice playVoice;
    // Starts as TRUE so load-more and the scroll handler work before the detail arrives;
    // showNewsDetail replaces it only when the reply carries a non-null flag.
    private Byte commentFlag = TrueOrFalseFlag.TRUE.getCode();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The token must be parsed before initData sends the detail request, and initViews must
        // build commentViewHolder and commentPresent before initData uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_in_detail);
        parseArguments();
        initViews();
        initData();
    }

    private void initData() {
        // setupActionBar has to run before clearFixedOrientation, because it creates the
        // newsHandler that sends the detail request.
        commentViewHolder.addHeaderView(headerView);
        setupActionBar();
        clearFixedOrientation();
    }


    private void initViews() {
        playVoice = TaltevoApp.getPlayVoice();
        RelativeLayout layoutComments = (RelativeLayout) findViewById(R.id.layout_comments);

        //header
        headerView = LayoutInflater.from(this).inflate(R.layout.list_header_news_details, null, false);
        titleView = (TextView) headerView.findViewById(R.id.tv_title);
        timeView = (TextView) headerView.findViewById(R.id.tv_time);
        authorView = (TextView) headerView.findViewById(R.id.tv_display_name);
        sourceView = (TextView) headerView.findViewById(R.id.tv_source);
        likeView = (TextView) headerView.findViewById(R.id.tv_like);
        commentView = (TextView) headerView.findViewById(R.id.tv_comment);
        browseView = (TextView) headerView.findViewById(R.id.tv_browse);
        redirectView = (TextView) headerView.findViewById(R.id.tv_redirect);
        webViewContainer = (LinearLayout) headerView.findViewById(R.id.layout_webview);
        optionsLayout = (RelativeLayout) headerView.findViewById(R.id.layout_options);
        //选项可能延时显示
        optionsLayout.setVisibility(View.GONE);

        //webView
        webPage = Controller.get().createPage();
        // A page from Controller may already hold a web view attached to another parent; a view
        // can have only one parent, so it is detached before being added here.
        webView = webPage.getWebView();
        if (null != webView) {
            if (null != webView.getParent() && webView.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) webView.getParent();
                parent.removeView(webView);
            }
        } else {
            // Uses the application context so the created web view does not hold a reference to
            // this activity.
            webView = new MyWebView(getApplicationContext());
            webPage.init(webView);
        }
        webView.setOpenByBrowser(true);
        // activityProxy lets the page start activities, run background jobs and handle back
        // presses through this activity.
        webView.setActivityProxy(activityProxy);
        // Full width and content height inside the header, so the web content becomes part of the
        // scrolling list.
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        webViewContainer.addView(webView, webViewParams);

        refreshLayout = (ZlSwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.swiperefresh_color_scheme);
        // A pull-to-refresh calls onRefresh, which reloads the detail and the first page of
        // comments.
        refreshLayout.setOnRefreshListener(this);

        contentLayout = (FrameLayout) findViewById(R.id.content_layout);

        suspendTitleView = (GroupTitleView) findViewById(R.id.suspend_comment_title);
        commentCountView = (GroupTitleView) headerView.findViewById(R.id.comment_count_view);
        commentCountView.showTopLine(true);


        //评论
        commentPresent = new CommentPresent(this, this);
        // The target type is given to the presenter for comment reports.
        commentPresent.setTargetType(ReportConstant.TARGET_TYPE_NEWS_COMMENT);
        commentViewHolder = new CommentRecycleViewHolder(this, contentLayout, false);
        // The holder renders the list returned by the presenter; the presenter later refreshes it
        // through notifyDataSetChanged on this activity.
        commentViewHolder.setData(commentPresent.getList());
        commentViewHolder.setOnLoadMoreListener(new CommentRecycleViewHolder.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more runs only while commentFlag equals TRUE; a null flag also blocks it.
                if(commentFlag != null && commentFlag.equals(TrueOrFalseFlag.TRUE.getCode())){
                    commentPresent.loadCommentList();
                }
            }
        });

        commentViewHolder.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(commentFlag != null && commentFlag.equals(TrueOrFalseFlag.TRUE.getCode())) {
                    int[] loc = new int[2];
                    // Reads the on-screen position of the header's comment title, where loc[1] is
                    // the y value.
                    commentCountView.getTvTitle().getLocationOnScreen(loc);
                    // The pinned title shows once the header title reaches the bottom of the
                    // status and action bars. Example: a 24 px status bar and a 56 px action bar
                    // give 80, so y = 100 hides it and y = 80 shows it.
                    boolean shouldShowSuspendTitleView = !(loc[1] > DensityUtils.getActionBarHeight(NewsInDetailActivity.this) + DensityUtils.getStatusBarHeight(NewsInDetailActivity.this));
                    suspendTitleView.setVisibility(shouldShowSuspendTitleView ? View.VISIBLE : View.GONE);
                }
            }
        });
        // Item click and long-click handling come from the presenter, which also owns the list
        // items.
        commentViewHolder.setOnItemClickListener(commentPresent.getItemClickListener());
        commentViewHolder.setOnItemLongClickListener(commentPresent.getItemLongClickListener());
        commentViewHolder.setNestedScrollingEnabled(false);
        // Gives the refresh layout the recycler view as its scrollable child, with nested
        // scrolling turned off on the recycler.
        refreshLayout.setScrollableChild(commentViewHolder.getRecyclerView());

        containerLayout = (FrameLayout) findViewById(R.id.layout_container);
        inputLayout = (FrameLayout) findViewById(R.id.layout_input);
        topView = findViewById(R.id.top_view);
        topView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the overlay is visible, the touch is consumed and the closing work is
                // posted to run after the current touch event; when it is hidden, the touch passes
                // through.
                if (topView.getVisibility() == View.VISIBLE) {
                    topView.post(new Runnable() {
                        @Override
                        public void run() {
                            inputView.hideAll();
                            showInput(false);
                        }
                    });
                    return true;
                }
                return false;
            }
        });

        likeView.setOnClickListener(clickListener);
        commentView.setOnClickListener(clickListener);
        redirectView.setOnClickListener(clickListener);

        // Runs last because the input view needs the comment recycler view and inputLayout created
        // above.
        initInputView();
    }

    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            /**没有认证，需要限制功能**/
            if(!AccessController.verify(NewsInDetailActivity.this, Access.AUTH)){
                return;
            }
            // The access check above runs first, so none of the three actions runs for a user who
            // fails it.
            if (v.getId() == R.id.tv_redirect) {
                // The source URL exists only after a detail reply, so a tap before that does
                // nothing.
                if (newsDetail == null) {
                    return;
                }

                UrlHandler.redirect(NewsInDetailActivity.this, newsDetail.getSourceUrl());

            } else if (v.getId() == R.id.tv_like) {
                // The like result comes back in the handler's onComplete under request id 5.
                likeNews();

            } else if (v.getId() == R.id.tv_comment) {
                if(!AccessController.verify(NewsInDetailActivity.this, Access.AUTH)){
                    return;
                }
                if (inputView != null) {
                    // Opening the keyboard triggers layoutListener, which then shows the overlay
                    // and the multi-line edit box.
                    showInput(true);
                }
            }

        }
    };

    private void clearFixedOrientation(){
        // Despite its name, this builds the detail request for the current token and resets the
        // comment paging anchor; the reply arrives in onComplete under request id 4.
        GetNewsDetailInfoCommand cmd = new GetNewsDetailInfoCommand();
        cmd.setNewsToken(newsToken);
        newsHandler.getDetail(cmd);
        // The anchor is reset so the comment load started by showNewsDetail begins from the first
        // page.
        commentPresent.clearPageAnchor();
    }

    public void parseArguments() {
        // May be null when the extra is absent; the token is then passed on as it is in the
        // detail, like and report requests.
        newsToken = getIntent().getStringExtra("newsToken");
    }

    private void setupActionBar() {
        // The anonymous handler links the request framework to this activity's spinner, progress
        // dialog and activity results.
        newsHandler = new NewsHandler(this) {
            @Override
            public void call(Request request) {
                // Requests built by the handler are run through the base activity's
                // executeRequest.
                NewsInDetailActivity.this.executeRequest(request);
            }

            @Override
            public void cancel(Request request) {
                // A cancelled request only stops the pull-to-refresh spinner.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
                // The listener is kept until onActivityResult delivers a result for any code other
                // than 999.
                requestResultListener = listener;
                NewsInDetailActivity.this.startActivityForResult(intent, requestCode);
            }

            @Override
            public void progressShow() {
            }

            @Override
            public void progressHide() {
                // Stops both the spinner and the base activity's progress dialog.
                refreshLayout.setRefreshing(false);
                NewsInDetailActivity.this.hideProgress();
            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String message) {
                // Stops the spinner before returning false.
                NewsInDetailActivity.this.setRefreshing(false);
                return false;
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                // Dispatches on request id: 4 is the detail reply, 5 is the like reply.
                switch (request.getId()) {
                    case 4: {
                        GetNewsDetailInfoRestResponse res = (GetNewsDetailInfoRestResponse) response;
                        // A null detail inside the reply is ignored by showNewsDetail.
                        NewsInDetailActivity.this.showNewsDetail(res.getResponse());
                    }
                    break;
                    case 5: {
                        // The like state is flipped locally when the like request completes,
                        // without reading the reply body. A flag of 2 becomes 0 and the count
                        // drops by one but not below zero, so 3 becomes 2 and 0 stays 0. Any other
                        // flag becomes 2 and the count rises by one, so 3 becomes 4.
                        if (newsDetail.getLikeFlag() != null) {

                            if (newsDetail.getLikeFlag() == 2) {
                                newsDetail.setLikeFlag((byte) 0);
                                newsDetail.setLikeCount(newsDetail.getLikeCount() - 1 >= 0 ? newsDetail.getLikeCount() - 1 : 0);

                            } else {
                                newsDetail.setLikeFlag((byte) 2);
                                newsDetail.setLikeCount(newsDetail.getLikeCount() + 1);
                            }
                            likeView.setSelected(newsDetail.getLikeFlag() == 2);
                        }
                        // Sets the selection again so that a null flag, which skips the block
                        // above, still leaves the view unselected.
                        likeView.setSelected(newsDetail.getLikeFlag() != null && newsDetail.getLikeFlag() == 2);
                        likeView.setText(String.valueOf(newsDetail.getLikeCount()));
                    }
                    break;
                }
            }
        };
    }

    private void showNewsDetail(GetNewsDetailInfoResponse newsDetail) {
        // A null detail keeps whatever is already shown, including the previous newsDetail.
        if (newsDetail == null) {
            return;
        }
        // Stored before the views are filled so later clicks, shares and comment-count updates
        // read this reply.
        this.newsDetail = newsDetail;
        titleView.setText(newsDetail.getTitle());
        timeView.setText(TimeUtils.format4Post(newsDetail.getPublishTime(), this));
        authorView.setText(newsDetail.getAuthor());
        likeView.setText(String.valueOf(newsDetail.getLikeCount()));
        browseView.setText(String.valueOf(newsDetail.getViewCount()));
        commentView.setText(String.valueOf(newsDetail.getChildCount()));
        likeView.setSelected(newsDetail.getLikeFlag() != null && newsDetail.getLikeFlag() == 2);

        // The source line and redirect button show only when their strings are non-empty according
        // to Utils.isNullString.
        if (!Utils.isNullString(newsDetail.getSourceDesc())) {
            sourceView.setText(getString(R.string.new_source_format, newsDetail.getSourceDesc()));
            sourceView.setVisibility(View.VISIBLE);
        } else {
            sourceView.setVisibility(View.GONE);
        }
        if (!Utils.isNullString(newsDetail.getSourceUrl())) {
            redirectView.setVisibility(View.VISIBLE);
        } else {
            redirectView.setVisibility(View.GONE);
        }
        // The options row becomes visible only now that there is data behind it.
        optionsLayout.setVisibility(View.VISIBLE);
        JSONObject params = new JSONObject();
        // The content URL goes to the web view as a JSON string under the key "url".
        params.put("url", newsDetail.getContentUrl());
        webView.loadPage(0, params.toString());
        setTitle(getString(R.string.news_detail));

        // A reply without a comment flag keeps the previous value, which is TRUE on the first
        // load.
        if(newsDetail.getCommentFlag() != null){
            commentFlag = newsDetail.getCommentFlag();
        }
        ELog.d("aaa", commentFlag + "");
        //判断是否可以评论
        if(commentFlag == TrueOrFalseFlag.FALSE.getCode()){
            // With comments turned off, the input bar, both comment titles, the comment button and
            // the input view are hidden, and no comments are loaded.
            inputLayout.setVisibility(View.GONE);
            commentViewHolder.setCommentEnable(false);
            suspendTitleView.setVisibility(View.GONE);
            commentCountView.setVisibility(View.GONE);
            setInputVisible(false);
            commentView.setVisibility(View.GONE);
        }else {
            inputLayout.setVisibility(View.VISIBLE);
            commentViewHolder.setCommentEnable(true);
            // The owner token is set before loadCommentList so the presenter loads comments for
            // this news item.
            commentPresent.setOwnToken(newsDetail.getNewsToken());
            commentPresent.loadCommentList();
        }
    }

    private void initInputView() {
        // The anonymous input view sends both text and voice through the presenter. A recording is
        // uploaded as an Image wrapping its file path, with the audio content type.
        inputView = new ZLInputView(this) {
            @Override
            public void sendRecord(String recordFilePath, int duration) {
                commentPresent.upload(ContentType.AUDIO.getCode(), new Image(recordFilePath), 0);
            }

            @Override
            public void sendText() {
                // The typed text is sent together with any picked images.
                commentPresent.sendText(mEtContent.getText().toString(), inputView.getImages());
            }
        };

        inputView.init(this, commentViewHolder.getRecyclerView(), playVoice, false, false,true);
        // The listener is registered here and removed again in onDestroy.
        inputView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        inputView.setEditHintText(getString(R.string.write_comment_hint));
        inputLayout.addView(inputView);
        // The input view starts visible only for a logged-in user; setInputVisible also adjusts
        // the container's bottom margin.
        setInputVisible(LogonHelper.isLoggedIn());
    }

    // Updates the input bar to match whether the keyboard or an input panel is open, for each
    // global layout change.
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        private Runnable showInputRunnable = new Runnable() {
            @Override
            public void run() {
                // Open state shows the overlay, a four-line edit box and image previews. Closed
                // state hides them and goes back to one line, and if no text was typed it also
                // clears the previews and the reply target.
                if (SmileyUtils.isKeyBoardShow(NewsInDetailActivity.this) || inputView.isExpandBottom()) {
                    topView.setVisibility(View.VISIBLE);
                    inputView.getEditText().setMaxLines(4);
                    inputView.showPreviewImg();
                } else {
                    topView.setVisibility(View.GONE);
                    inputView.hidePreviewImg();
                    inputView.getEditText().setMaxLines(1);
                    if (TextUtils.isEmpty(inputView.getTextContent())) {
                        inputView.clearTextContent(getString(R.string.write_comment_hint));
                        inputView.clearPreviewImg();
                        commentPresent.clearParentComment();
                    }
                }
            }
        };

        @Override
        public void onGlobalLayout() {
            // Each layout pass cancels the pending check and schedules a new one 200 ms later, so
            // a burst of layout changes leads to a single check after the layout settles.
            topView.removeCallbacks(showInputRunnable);
            topView.postDelayed(showInputRunnable, 200);
        }
    };


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_news_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        /**没有认证，需要限制功能**/
        if(AccessController.verify(NewsInDetailActivity.this, Access.AUTH)){
            if (item.getItemId() == R.id.menu_report) {
                if(!AccessController.verify(this, Access.AUTH)){
                    return true;
                }
                // Reporting can happen before the detail arrives, in which case the report has a
                // null target name.
                String targetName = newsDetail == null ? null : newsDetail.getTitle();
                ReportActivity.actionActivity(this, ReportConstant.FEEDBACK_TYPE_REPORT, ReportConstant.TARGET_TYPE_NEWS, 0L, newsToken, targetName);
                return true;
            } else if (item.getItemId() == R.id.menu_share) {
                if(!AccessController.verify(this, Access.AUTH)){
                    return true;
                }
                share();
                return true;
            }
        }
        return super.onOptionsItemMildSelected(item);
    }

    private void likeNews() {
        // The scene token goes with the news token; the reply is handled under request id 5, which
        // flips the like state.
        SetNewsLikeFlagBySceneCommand cmd = new SetNewsLikeFlagBySceneCommand();
        cmd.setNewsToken(newsToken);
        cmd.setSceneToken(SceneHelper.getToken());
        newsHandler.like(cmd);
    }

    private void share() {
        // Sharing needs the title and URLs from the detail, so it does nothing before the first
        // reply.
        if (newsDetail == null) {
            return;
        }
        // A random dialog id comes from a UUID hash. The description uses the abstract, or the
        // title when the abstract is empty.
        ShareBottomDialog.newInstance(UUID.randomUUID().hashCode(), "", newsDetail.getTitle(), Utils.isNullString(newsDetail.getContentAbstract()) ? newsDetail.getTitle() : newsDetail.getContentAbstract(), newsDetail.getNewsUrl(), newsDetail.getCoverUri()).show(getSupportFragmentManager(), "share");
    }

    private void setInputVisible(boolean visible) {
        if (inputView == null) {
            return;
        }

        // The container's bottom margin is set to 56 dp when the input is visible so the content
        // is not covered by it, and to 0 when hidden.
        inputView.setVisibility(visible ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
        lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, visible ? DensityUtils.dp2px(this, 56.0f) : 0);
        containerLayout.setLayoutParams(lp);
    }


    // Lets the web page reach this activity. It runs background jobs, starts activities and
    // handles back presses, while title, title bar, waiting dialog and menu calls are ignored.
    private final ActivityProxy activityProxy = new ActivityProxy() {

        @Override
        public Context getContext() {
            return NewsInDetailActivity.this;
        }

        @Override
        public Activity getActivity() {
            return NewsInDetailActivity.this;
        }

        @Override
        public void finish() {
            Activity activity = getActivity();
            // Finishing is skipped when the activity is already finishing.
            if (null != activity && !activity.isFinishing()) {
                getActivity().finish();
            }
        }

        @Override
        public <T> Future<T> proxyJob(ThreadPool.Job<T> job, FutureListener<T> listener, boolean mode, int flag) {
            // The pool is fetched from the app on first use.
            if (null == threadPool) {
                threadPool = TaltevoApp.getThreadPool();
            }

            // 0x40000000 is the same bit as the 1073741824 used in onPause and onResume, and
            // 0xbfffffff is every bit except that one. A job submitted while resumed carries the
            // bit, while any other job has it cleared.
            if (resumed) {
                flag |= 0x40000000;
            } else {
                flag &= 0xbfffffff;
            }

            Future<T> future = threadPool.submit(job, listener, mode, flag);
            // Futures are tracked only while the activity is not finishing, so onDestroy can
            // cancel them and pause and resume can change their flag.
            if (!isFinishing()) {
                futures.put(future, null);
            } else {
                ELog.w(tag, "proxyJob, You'd better not use proxyJob when Activity.Finished");
            }

            return future;
        }

        // Left empty, so page title requests have no effect; showNewsDetail sets the activity
        // title itself.
        @Override
        public void setTitle(String title) {

        }

        @Override
        public void showTitleBar(boolean show) {

        }

        @Override
        public void dismissWaitingDialog() {

        }

        @Override
        public void showWaitingDialog(String message) {

        }

        @Override
        public void startActivity(Intent intent) {
            NewsInDetailActivity.this.startActivity(intent);
        }

        @Override
        public void startActivityForResult(RequestProxy.RequestResult requestResult) {
            // The request is stored before launch so onActivityResult with code 999 can return the
            // result to it.
            pendingRequestResult = requestResult;
            try {
                Activity activity = getActivity();
                if (null != requestResult && null != activity && !activity.isFinishing()) {
                    activity.startActivityForResult(requestResult.getIntent(), 999);
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(ModuleApplication.getContext(), R.string.not_application_and_not_deal_with, Toast.LENGTH_SHORT).show();
                NewsInDetailActivity.this.pendingRequestResult.setResultData(Activity.RESULT_CANCELED, null);
                NewsInDetailActivity.this.pendingRequestResult = null;
            }
        }

        @Override
        public void setDataForResult(int resultCode, Intent intent) {
            Activity activity = getActivity();
            if (null != activity && !activity.isFinishing()) {
                // The result is set only while the activity is not finishing.
                activity.setResult(resultCode, intent);
            }

        }

        @Override
        public void onBackPressed() {
            // Web history is used first; the activity finishes only when the page cannot go back.
            if (canGoBack()) {
                return;
            }
            Activity activity = getActivity();
            if (null != activity && !activity.isFinishing()) {
                getActivity().finish();
            }
        }

        @Override
        public void invalidateOptionsMenu(MenuFeature menuFeature) {
        }
    };

    @Override
    public void onBackPressed() {
        /**显示了 发布区域 ,拦截返回事件关闭表情布局*/
        if (isShowInput()) {
            showInput(false);
        } else {
            /** 处于评论回复状态 首先退出评论回复状态*/
            if (commentPresent.getParentCommentId() != null) {
                // Leaving reply mode clears the reply target and restores the empty input with its
                // normal hint.
                ToastManager.show(this, R.string.reply_canceled);
                commentPresent.clearParentComment();
                inputView.inputRevert();
                inputView.clearTextContent(getString(R.string.write_comment_hint));
            } else {
                if (onBackPressedInterceptSupport()) {
                    return;
                }
                if (canGoBack()) {
                    return;
                }
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Futures that are still running are cancelled so their results do not reach a destroyed
        // activity.
        for (Future<?> future : futures.keySet()) {
            if (!(future.isCancelled() || future.isDone())) {
                future.cancel();
            }
        }

        // The page is handed back to Controller and both references are dropped.
        Controller.get().recycle(webPage);
        webPage = null;
        webView = null;

        if(this.playVoice != null){
            playVoice.quit();
            playVoice = null;
        }
        // API 16 and later use removeOnGlobalLayoutListener; older versions only have the older
        // removeGlobalOnLayoutListener name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            inputView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        } else {
            inputView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Running futures lose flag bit 1073741824 while paused, the same bit proxyJob clears for
        // jobs submitted now.
        resumed = false;
        for (Future<?> future : futures.keySet()) {
            if (!(future.isCancelled() || future.isDone())) {
                // Only futures that are neither cancelled nor done are changed.
                future.removeFlag(1073741824);
            }
        }

        webPage.onPause();
        if(playVoice != null){
            // Voice playback stops when the activity leaves the foreground.
            playVoice.stopPlay();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The flag is set before the futures are updated, so proxyJob also adds the bit from now
        // on.
        resumed = true;
        webPage.onResume();
        for (Future<?> future : futures.keySet()) {
            if (!(future.isCancelled() || future.isDone())) {
                future.addFlag(1073741824);
            }
        }
        super.onResume();
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        refreshLayout.setRefreshing(refreshing);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The input view handles permission results first, and the superclass receives only those
        // it does not consume.
        if (null != inputView && inputView.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 999 always belongs to a web page request started through activityProxy.
        if (999 == requestCode) {
            if (pendingRequestResult != null) {
                pendingRequestResult.setResultData(resultCode, data);
                pendingRequestResult = null;
            }
        } else {
            if (requestResultListener != null) {
                // The listener is cleared before it is called, so it handles only one result even
                // if it starts a new request.
                RequestHandler.OnRequestForResultListener onActivityResultListener = requestResultListener;
                requestResultListener = null;
                onActivityResultListener.onActivityResult(requestCode, resultCode, data);
            } else {
                // With no pending listener, the presenter gets the result, for example a picked or
                // captured image, and then the superclass.
                commentPresent.onActivityResult(requestCode, resultCode, data);
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRefresh() {
        // hasMore is reset so paging can start again, and then the detail is reloaded. Through
        // showNewsDetail this also reloads comments when they are allowed.
        setHasMore(true);
        commentPresent.clearPageAnchor();
        clearFixedOrientation();
    }

    @Override
    public void inputReset() {
        // Called after a comment is sent. It restores the hint, drops the reply target and closes
        // the keyboard and panels.
        inputView.clearTextContent(getString(R.string.write_comment_hint));
        commentPresent.clearParentComment();
        inputView.hideAll();
        showInput(false);
    }

    @Override
    public void showPreviewImg(List<Image> images) {
        // Previews are shown, panels closed and the bar reset, and focus is requested 80 ms later
        // so it comes after these view changes.
        if (inputView != null) {
            inputView.showPreviewImg(images);
            inputView.hideAll();
            inputView.inputRevert();
            inputView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputView.setFocus();
                }
            }, 80);
        }
    }

    @Override
    public void showProgressMsg(String msg) {
        showProgress(msg);
    }

    @Override
    public void dismissProgress() {
        hideProgress();
    }

    @Override
    public void focusReplyComment(CharSequence name) {
        // The name is passed where other callers pass the hint text, and the previews are cleared
        // before focus is requested.
        inputView.clearTextContent(name.toString());
        inputView.clearPreviewImg();
        inputView.setFocus();
    }

    @Override
    public void notifyDataSetChanged() {
        commentViewHolder.notifyDataSetChanged();
    }

    @Override
    public void setLoading(boolean loading) {
        commentViewHolder.setLoading(loading);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        commentViewHolder.setHasMore(hasMore);
    }

    @Override
    public void showEmptyView(boolean show) {
        commentViewHolder.showEmptyView(show);
    }

    @Override
    public String getCameraPicturePath() {
        // Reads the camera output path from the input view's attachment view so the presenter can
        // find a captured picture.
        return inputView.mConversationAttachView.getCameraPicturePath();
    }


    @Override
    public void updateCommentCount(long commentCount) {
        // A count of zero or less shows the empty view and uses the plain title, while a positive
        // count uses the formatted title. This writes to newsDetail, so it assumes a detail has
        // been shown.
        showEmptyView(commentCount <= 0);
        newsDetail.setChildCount(commentCount);
        commentView.setText(String.valueOf(commentCount));
        if (commentCount <= 0) {
            commentCountView.setTitle(getString(R.string.comment));
            suspendTitleView.setTitle(getString(R.string.comment));
        } else {
            commentCountView.setTitle(getString(R.string.format_comment_num, commentCount));
            suspendTitleView.setTitle(getString(R.string.format_comment_num, commentCount));
        }
    }

    // Also performs the step back when it returns true, so callers only need to check the result.
    public boolean canGoBack() {
        if (null != webView && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean onBackPressedInterceptSupport() {
        // When the page supports intercepting back, the press is sent out as a local broadcast for
        // listeners in this app and is consumed here.
        if (null != webView && webView.isValid() && webView.isOnBackPressedInterceptSupport()) {
            Intent intent = new Intent(EHAction.EH_LOCAL_ACTION_WEBVIEW_BACK_PRESSED);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            return true;
        }
        return false;
    }

    public boolean isShowInput() {
        // The input counts as open if the extra panel, the expression panel or the keyboard is
        // showing.
        return inputView.mLlOthers.isShown() || inputView.mExpressionView.isShown() || SmileyUtils.isKeyBoardShow(this);
    }

    public void showInput(boolean visible) {
        if (visible) {
            // Opening shows the keyboard on the edit box. Closing hides the panels, and also the
            // keyboard when it is showing.
            SmileyUtils.showKeyBoard(this, inputView.mEtContent);
        } else {
            inputView.hideAll();
            if (SmileyUtils.isKeyBoardShow(this)) {
                SmileyUtils.hideSoftInput(this, inputView.mEtContent);
            }
        }
    }
}
