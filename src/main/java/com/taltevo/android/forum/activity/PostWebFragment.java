/*
 * Shows a forum post's detail screen. A header holds the author, cover, subject, abstract, like
 * and view counts, and an embedded web view for the post's linked page; below it sit a paged
 * comment list and a comment input bar. After the view is created, the arguments are read: a post
 * passed as JSON is bound at once, otherwise the topic is fetched as request id 1 and the REST
 * callbacks switch between the loading, failed, invalid and success scenes. Like, delete and
 * favorite go through a PostHandler whose completions replace the held post, while comments go
 * through a CommentPresent that reports back through the ICommentView methods. The web page
 * reaches the host through an ActivityProxy to launch activities and submit background jobs, whose
 * futures are tracked so that pause, resume and destroy can retag or cancel them.
 */
package com.taltevo.android.forum.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.app.actions.EHAction;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.browser.ActivityProxy;
import com.taltevo.android.browser.Controller;
import com.taltevo.android.browser.MyWebView;
import com.taltevo.android.browser.RequestProxy;
import com.taltevo.android.browser.WebPage;
import com.taltevo.android.browser.features.MenuFeature;
import com.taltevo.android.comment.CommentPresent;
import com.taltevo.android.comment.CommentRecycleViewHolder;
import com.taltevo.android.comment.ICommentPresent;
import com.taltevo.android.comment.ICommentView;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.core.threadpool.Future;
import com.taltevo.android.core.threadpool.FutureListener;
import com.taltevo.android.core.threadpool.ThreadPool;
import com.taltevo.android.developer.ELog;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.utils.ForumUtils;
import com.taltevo.android.forum.widget.GroupTitleView;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.imageloader.RequestManager;
import com.taltevo.android.modual.address.standard.CommunityHelper;
import com.taltevo.android.modual.report.ReportActivity;
import com.taltevo.android.modual.report.ReportConstant;
import com.taltevo.android.rest.forum.CancelLikeTopicRequest;
import com.taltevo.android.rest.forum.GetTopicRequest;
import com.taltevo.android.rest.forum.LikeTopicRequest;
import com.taltevo.android.rest.user.CancelFavoriteRequest;
import com.taltevo.android.rest.user.FavoriteRequest;
import com.taltevo.android.sdk.widget.ZLInputView;
import com.taltevo.android.sdk.widget.dialog.BottomGridDialog;
import com.taltevo.android.sdk.widget.dialog.model.Column;
import com.taltevo.android.sdk.widget.dialog.model.Item;
import com.taltevo.android.sdk.widget.dialog.model.ShareEvent;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.sdk.widget.imageview.RoundedImageView;
import com.taltevo.android.services.ShareNotifyService;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.support.json.JSONObject;
import com.taltevo.android.tools.ShareHelper;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.framwork.toolbox.NetworkImageView;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.comment.ContentType;
import com.taltevo.rest.forum.GetTopicCommand;
import com.taltevo.rest.forum.GetTopicRestResponse;
import com.taltevo.rest.forum.InteractFlag;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.forum.PostLikeFlag;
import com.taltevo.rest.link.LinkDTO;
import com.taltevo.rest.share.PostShareData;
import com.taltevo.rest.share.ShareCommand;
import com.taltevo.rest.share.ShareType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//帖子详情页面，有加载中、分享的操作和留言的功能
public class PostWebFragment extends BaseFragment implements View.OnClickListener, RestCallback, ICommentView, OnRefreshListener {

    /**
     * Log tag, used only for the warning in proxyJob.
     */
    private static final String TAG = PostWebFragment.class.getSimpleName();
    /**
     * Current screen state. updateUiScene turns it into view visibility, and the first scene is
     * LOADING until the topic is bound or fails.
     */
    private UiScene uiScene = UiScene.LOADING;

    /**
     * Used only by the layout runnable to remember whether the input area was last seen expanded
     * or closed, so that each transition is handled once.
     */
    enum State {
        DEFAULT,
        EXPAND,
        CLOSE
    }

    /**
     * Both ids come from the arguments and default to 0. Both go into GetTopicCommand, and topicId
     * is also the target of a report.
     */
    private long forumId, topicId; // Topic id.
    /**
     * Passed to the topic request without change.
     */
    private String option;
    /**
     * Passed to the topic request without change.
     */
    private String entrancePrivilege; //入口权限

    /**
     * Taken from Controller in initViews and handed back to Controller.recycle in onDestroy, after
     * which both web fields are null.
     */
    private WebPage webPage; // webkit layer.
    private MyWebView webView; // webkit core.
    private Drawable likeDrawable;
    /**
     * Gets the same bounds as likeDrawable in initData, so swapping it in while the animation
     * plays leaves the button text where it was.
     */
    private Drawable placeholderDrawable; // Like动画播放时用来占位的Drawable
    private TextView likeButton;
    private LottieAnimationView likeAnimationView;
    private TextView abstractView;
    /**
     * Null until it is parsed from the argument JSON, wrapped from the topic response, or replaced
     * by a PostHandler completion. Most handlers read it without a null check, so they rely on one
     * of these having happened.
     */
    private Post post;
    /**
     * Set by the PostHandler's requestForResult and consumed at most once by onActivityResult.
     */
    private RequestHandler.OnRequestForResultListener requestResultListener;
    /**
     * Set by the web page's startActivityForResult through the proxy and consumed once, either by
     * a result with request code 999 or by the launch-failure path.
     */
    private RequestProxy.RequestResult requestResult;

    private PostHandler postHandler;
    private TextView deleteButton;
    private ProgressBar loadingProgress;
    private View warningLayout;
    private LinearLayout msgLayout;
    private ImageView errorImageView;
    private TextView retryTextView;
    /**
     * Cleared only by error 10006. Once false, tapping the message layout never starts another
     * fetch for the life of this fragment.
     */
    private boolean canRetry = true;

    private PlayVoice playVoice;

    /**
     * Keys only, used as a weak set of futures submitted through proxyJob. The weak keys let an
     * entry disappear once nothing else holds its future, so finished jobs do not build up.
     */
    private WeakHashMap<Future, Void> pendingFutures = new WeakHashMap<>();
    private ThreadPool threadPool;
    /**
     * Read by proxyJob to decide whether a new job's priority carries the resumed flag bit.
     */
    private boolean resumed;
    private TextView tagView;

    private SmartRefreshLayout refreshLayout;
    private RelativeLayout commentsLayout;
    private LinearLayout webviewLayout;

    private FrameLayout contentLayout;
    private FrameLayout layoutContainer, inputLayout;
    private ZLInputView inputView;
    private CommentRecycleViewHolder commentViewHolder;
    private ICommentPresent commentPresent;
    private View headerView;
    private CircleImageView avatarView;
    private RoundedImageView coverView;
    private TextView subjectView;
    private RelativeLayout abstractLayout;
    private RelativeLayout displayNameLayout;
    private ImageView recommendView;
    private TextView creatorNameView;
    private TextView companyView;
    private TextView createTimeView;
    private GroupTitleView suspendCommentTitle;
    private GroupTitleView commentCountTitle;
    private View topView;
    /**
     * False until onPostLoaded reads the post's interact flag. It gates the comment title,
     * more-comment loading, the floating title and the input bar.
     */
    private boolean commentEnabled;
    private TextView browseCountView;

    /**
     * The bundle keys must match those read in readArguments. A null or empty json makes the
     * fragment fetch the topic instead of binding a passed post.
     */
    public static PostWebFragment newInstance(long forumId, long topicId, String option, String entrancePrivilege, String json) {
        PostWebFragment fragment = new PostWebFragment();
        Bundle args = new Bundle();
        args.putLong("forumId", forumId);
        args.putLong("topicId", topicId);
        args.putString("OPTION", option);
        args.putString("ENTRANCE_PRIVILEGE", entrancePrivilege);
        args.putString("json", json);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Has a side effect: when the web view has history, it steps back and returns true. It returns
     * false when there is no web view or no history, and the caller then handles back itself.
     */
    public boolean canGoBack() {
        if (null != webView) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return false;
    }

    @Override
    public void dismissProgress() {
        hideProgress();
    }

    @Override
    public void focusReplyComment(CharSequence name) {
        // name must not be null, because toString is called on it. Any preview images from an
        // earlier draft are dropped before focus moves to the input.
        inputView.clearTextContent(name.toString());
        inputView.clearPreviewImg();
        inputView.setFocus();
    }

    @Override
    public String getCameraPicturePath() {
        return inputView.mConversationAttachView.getCameraPicturePath();
    }

    @Override
    public void inputReset() {
        inputView.clearTextContent(getString(R.string.write_comment_hint));
        commentPresent.clearParentComment();
        inputView.hideAll();
        showInput(false);
    }

    public boolean isShowInput() {
        // True if the extra panel, the emoji panel or the soft keyboard is showing. onBackPressed
        // uses it to close the input before anything else.
        return inputView.mLlOthers.isShown() || inputView.mExpressionView.isShown() || SmileyUtils.isKeyBoardShow(getActivity());
    }

    @Override
    public void notifyDataSetChanged() {
        commentViewHolder.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for a web-initiated launch goes back to the web page's stored request. Any
        // other result goes to the PostHandler listener that asked for it. The field is cleared
        // before the call so the listener can start another request and set a new one.
        if (requestCode == 999 && requestResult != null) {
            RequestProxy.RequestResult r = requestResult;
            requestResult = null;
            r.setResultData(resultCode, data);
        } else if (requestResultListener != null) {
            RequestHandler.OnRequestForResultListener l = requestResultListener;
            requestResultListener = null;
            l.onActivityResult(requestCode, resultCode, data);
        } else {
            // Only when neither stored request claims the result does the comment presenter see
            // it, followed by the default handling.
            commentPresent.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Each step that acts consumes the press, in this order: close the open input, cancel a
     * pending reply, let the web page intercept, then step back in web history. Returning false
     * leaves the press to the host.
     */
    @Override
    public boolean onBackPressed() {
        if (isShowInput()) {
            showInput(false);
            return true;
        }

        // A non-null parent comment id means a reply is being written. Back cancels the reply and
        // restores the plain input instead of leaving the screen.
        if (commentPresent.getParentCommentId() != null) {
            ToastManager.show(getActivity(), R.string.reply_canceled);
            commentPresent.clearParentComment();
            inputView.inputRevert();
            inputView.clearTextContent(getString(R.string.write_comment_hint));
            return true;
        }

        if (onBackPressedInterceptSupport()) {
            return true;
        }

        if (canGoBack()) {
            return true;
        }
        return false;
    }

    public boolean onBackPressedInterceptSupport() {
        // When the loaded page asks to intercept back, a local broadcast is sent for the web layer
        // to handle, and the fragment does nothing more with the press.
        if (webView != null
                && webView.isValid()
                && webView.isOnBackPressedInterceptSupport()) {

            Intent intent = new Intent(EHAction.EH_LOCAL_ACTION_WEBVIEW_BACK_PRESSED);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

            return true;
        }
        return false;
    }

    /**
     * Every branch first needs AccessController to pass AUTH verification. If verification fails,
     * the click does nothing further here.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_post_avatar || view.getId() == R.id.layout_post_display_name) {
            if (AccessController.verify(getActivity(), Access.AUTH)) {
                // Tapping your own avatar or name opens the profile editor. Any other creator's
                // uid opens that user's info page.
                if (UserInfoCache.getUid() == post.getPostDTO().getCreatorUid()) {
                    MyProfileEditorActivity.actionActivity(getActivity());
                } else {
                    UserInfoActivity.actionActivity(getActivity(), post.getPostDTO().getCreatorUid());
                }

            }
        } else if (view.getId() == R.id.tv_post_delete) {
            if (AccessController.verify(getActivity(), Access.AUTH)) {
                postHandler.delete(post);
            }

        } else if (view.getId() == R.id.tv_post_like) {
            if (AccessController.verify(getActivity(), Access.AUTH)) {
                // A null flag counts as not liked. The button is toggled at once, before any
                // response, and updateLikeState later rewrites its count and state from the post
                // returned by the like or cancel-like request.
                if (post.getPostDTO().getLikeFlag() == null || post.getPostDTO().getLikeFlag() == PostLikeFlag.NONE.getCode()) {
                    postHandler.like(post);
                    likeButton.setSelected(true);
                    likeButton.setTextColor(ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_016));
                } else {
                    postHandler.cancelLike(post);
                    likeButton.setSelected(false);
                    likeButton.setTextColor(ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_black_light_opaque_more));
                }
            }
        } else if (view.getId() == R.id.layout_msg) {
            // Retrying shows the loading scene first, so the failure view is hidden while the
            // topic is fetched again.
            if (canRetry) {
                if (AccessController.verify(getActivity(), Access.AUTH)) {
                    uiScene = UiScene.LOADING;
                    updateUiScene();
                    requestTopic();
                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_more, menu);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_post_detail, container, false);
    }

    @Override
    public void onDestroy() {
        // Only futures that are neither cancelled nor done are cancelled. Entries already dropped
        // from the weak map are not reached.
        for (Future future : pendingFutures.keySet()) {
            if (!future.isCancelled() && !future.isDone()) {
                future.cancel();
            }
        }
        Controller.get().recycle(webPage);
        webPage = null;
        webView = null;
        if (playVoice != null) {
            playVoice.quit();
            playVoice = null;
        }

        // removeOnGlobalLayoutListener exists from Jelly Bean on, and older releases only offer
        // removeGlobalOnLayoutListener. The listener was added in initInputView.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            inputView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        } else {
            inputView.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        // Home runs the same back chain as the system back key, and the click is consumed whatever
        // that chain returns.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.menu_more) {
            // The more menu opens only for an authorized user, but the click is consumed either
            // way.
            if (AccessController.verify(getActivity(), Access.AUTH)) {
                showMoreMenu();
            }
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    @Override
    public void onPause() {
        // Clearing resumed first makes jobs submitted from now on start without the flag bit.
        resumed = false;
        // Removes from each unfinished tracked future the flag bit that onResume adds and that
        // proxyJob sets while resumed.
        for (Future future : pendingFutures.keySet()) {
            if (!future.isCancelled() && !future.isDone()) {
                future.removeFlag(0x40000000);
            }
        }
        webPage.onPause();
        if (playVoice != null) {
            playVoice.stopPlay();
        }
        super.onPause();
    }

    /**
     * Resets comment paging and fetches the topic again. A successful response runs onPostLoaded,
     * which reloads the comments from the first page when comments are enabled.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        setHasMore(true);
        commentPresent.clearPageAnchor();
        requestTopic();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // inputView gets the result first. Only when it does not consume it does the default
        // handling run.
        if (inputView != null && inputView.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Only the topic request, id 1, is handled here. Its response is wrapped into a Post and bound
     * through onPostLoaded, and every path returns false.
     */
    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        switch (request.getId()) {
            case 1:
                GetTopicRestResponse restResponse = (GetTopicRestResponse) response;
                this.post = Post.wrap(restResponse.getResponse());
                onPostLoaded();
                return false;
        }
        return false;
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String restErrorDescription) {
        switch (request.getId()) {
            case 1:
                // 10004 shows the invalid-post warning. 10006 disables retry and puts the server's
                // description on the failure view. Any other code shows the retryable failure
                // view.
                if (errorCode == 10004) {
                    uiScene = UiScene.INVALID;
                } else if (errorCode == 10006) {
                    uiScene = UiScene.LOADING_FAILED;
                    canRetry = false;
                    retryTextView.setText(restErrorDescription);
                    errorImageView.setBackgroundResource(R.drawable.uikit_blankpage_error_interface_icon);
                } else {
                    uiScene = UiScene.LOADING_FAILED;
                }
                updateUiScene();
                // Returning true marks the topic error as handled here. Errors for any other
                // request id return false.
                return true;
        }
        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Any state change of any request ends the pull-to-refresh indicator.
        setRefreshing(false);
        switch (state) {
            // When the topic request quits, the retryable failure scene is shown.
            case QUIT:
                switch (request.getId()) {
                    case 1:
                        uiScene = UiScene.LOADING_FAILED;
                        updateUiScene();
                        break;
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // Setting resumed before retagging makes jobs submitted from now on carry the flag bit
        // too.
        resumed = true;
        webPage.onResume();
        // Adds the flag bit back to each unfinished tracked future, mirroring onPause.
        for (Future future : pendingFutures.keySet()) {
            if (!future.isCancelled() && !future.isDone()) {
                future.addFlag(0x40000000);
            }
        }
        super.onResume();
    }

    /**
     * Delivered on the main thread by EventBus. It does nothing if the host is finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareEvent(ShareEvent event) {
        if (isHostFinishing()) {
            return;
        }
        // Only status 0 with a loaded post is reported. A share command of type POST, carrying the
        // post id as JSON share data, is handed to ShareNotifyService.
        if (event.getStatus() == 0 && post != null) {
            ShareCommand command = new ShareCommand();
            command.setShareType(ShareType.POST.getCode());

            PostShareData data = new PostShareData();
            data.setPostId(post.getPostDTO().getId());
            command.setShareData(GsonHelper.toJson(data));
            ShareNotifyService.startService(getActivity(), GsonHelper.toJson(command));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters. Arguments must be read before the views are built, and initData needs
        // those views to bind a passed post or to show the loading result.
        readArguments();
        initViews();
        initData();
    }

    @Override
    public void setHasMore(boolean hasMore) {
        commentViewHolder.setHasMore(hasMore);
    }

    @Override
    public void setLoading(boolean loading) {
        commentViewHolder.setLoading(loading);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // true starts the refresh layout's automatic refresh, and false finishes an ongoing one.
        if (refreshing) {
            refreshLayout.autoRefresh();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void showEmptyView(boolean showEmptyView) {
        commentViewHolder.showEmptyView(showEmptyView);
    }

    public void showInput(boolean show) {
        // Showing only opens the keyboard on the edit field. Hiding collapses every panel and
        // closes the keyboard only if it is open.
        if (show) {
            SmileyUtils.showKeyBoard(getActivity(), inputView.mEtContent);
        } else {
            inputView.hideAll();
            if (SmileyUtils.isKeyBoardShow(getActivity())) {
                SmileyUtils.hideSoftInput(getActivity(), inputView.mEtContent);
            }
        }
    }

    @Override
    public void showPreviewImg(List<Image> images) {
        // The images are shown, the panels collapse and the input reverts. Focus is requested 80
        // ms later, after those changes have been posted.
        if (null != inputView) {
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
    public void showProgressMsg(String message) {
        showProgress(message);
    }

    @Override
    public void updateCommentCount(long total) {
        // Ignored until a post with a DTO is loaded. The count is also stored in the DTO so the
        // held post stays current.
        if (null == post || null == post.getPostDTO()) {
            return;
        }
        showEmptyView(total <= 0);
        post.getPostDTO().setChildCount(total);
        // A total of 0 or less shows the empty view and the plain title. A total of 12, for
        // example, puts format_comment_num with 12 on both the in-list and the floating title.
        if (total <= 0) {
            commentCountTitle.setTitle(getString(R.string.comment));
            suspendCommentTitle.setTitle(getString(R.string.comment));
        } else {
            commentCountTitle.setTitle(getString(R.string.format_comment_num, total));
            suspendCommentTitle.setTitle(getString(R.string.format_comment_num, total));
        }
    }

    /**
     * Builds a two-row bottom dialog: share items first, then actions. Item id 1 is favorite or
     * cancel favorite, and id 2 is report. The click listener switches on the position it receives
     * using these same ids.
     */
    private void showMoreMenu() {
        Item postToReport = new Item(2, R.drawable.selector_logo_report, getString(R.string.post_to_report));

        final ShareHelper shareHelper = new ShareHelper();
        ArrayList<Column> columns = new ArrayList<>();
        //第一行为分享
        Column shareItems = new Column();
        shareItems.setItems(shareHelper.shareItems(false, false));
        columns.add(shareItems);

        //第二行为动作，select为：收藏、举报
        Column selectItems = new Column();
        ArrayList<Item> items = new ArrayList<>();

        // Read now only to pick the icon and label. The click handler reads the flag again so it
        // acts on the post held at click time.
        Byte favoriteFlag = post != null ? post.getPostDTO().getFavoriteFlag() : null;
        if (favoriteFlag != null && favoriteFlag == (byte) 1) {
            items.add(new Item(1, R.drawable.uikit_action_view_collected_btn_selector, getString(R.string.menu_cancel_favorite)));
        } else {
            items.add(new Item(1, R.drawable.uikit_action_view_collect_btn_selector, getString(R.string.menu_favorite)));
        }
        //不是自己发的帖子才能举报
        if (post == null || post.getPostDTO().getCreatorUid() == null || UserInfoCache.getUid() != post.getPostDTO().getCreatorUid()) {
            items.add(postToReport);
        }
        selectItems.setItems(items);
        columns.add(selectItems);

        new BottomGridDialog(getActivity(), columns, new BottomGridDialog.BottomGridItemClickListener() {
            @Override
            public void onClick(int position) {
                if (!AccessController.verify(getActivity(), Access.AUTH)) {
                    return;
                }
                // Positions 1 and 2 match the action item ids. Any other value except -100 goes to
                // ShareHelper.share with the held post serialized as JSON.
                switch (position) {
                    case 1:
                        if (post == null) {
                            break;
                        }
                        Byte favoriteFlag = post.getPostDTO().getFavoriteFlag();
                        if (favoriteFlag != null && favoriteFlag == (byte) 1) {
                            postHandler.cancelFavorite(post);
                        } else {
                            postHandler.favorite(post);
                        }
                        break;
                    case 2:
                        ReportActivity.actionActivity(getActivity(), ReportConstant.FEEDBACK_TYPE_REPORT, ReportConstant.TARGET_TYPE_TOPIC, topicId);
                        break;
                    default:
                        if (position != -100) {
                            shareHelper.share(getActivity(), position, GsonHelper.toJson(post));
                        }
                        break;
                }
            }
        }).show();
    }

    private void initData() {
        // initPostHandler must run after initViews, because it builds the input view, which needs
        // the comment list's recycler view.
        setTitle(R.string.article);
        initPostHandler();
        placeholderDrawable = new BitmapDrawable();
        likeDrawable = getResources().getDrawable(R.drawable.selector_like_post);
        // Both drawables get likeDrawable's minimum size as bounds, so the animator listener can
        // swap them without changing the button's layout.
        likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
        placeholderDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
        // A post passed as JSON is bound without a network call, while one without it starts the
        // topic request.
        if (post != null) {
            onPostLoaded();
        } else {
            requestTopic();
        }
    }

    private void initInputView() {
        // Recordings are uploaded as AUDIO content built from the file path. Typed text is sent
        // together with the images picked in the input.
        inputView = new ZLInputView(getActivity()) {
            @Override
            public void sendRecord(String path, int duration) {
                commentPresent.upload(ContentType.AUDIO.getCode(), new Image(path), 0);
            }

            @Override
            public void sendText() {
                commentPresent.sendText(mEtContent.getText().toString(), inputView.getImages());
            }
        };
        // playVoice and commentViewHolder must already be set, which initPostHandler ensures by
        // assigning playVoice before calling here.
        inputView.init(this, commentViewHolder.getRecyclerView(), playVoice, false, false, true);
        // The listener registered here is removed in onDestroy. It fires on every layout pass of
        // the input view.
        inputView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        inputView.setEditHintText(getString(R.string.write_comment_hint));

        inputLayout.addView(inputView);
    }

    /**
     * Builds the header and the comment list around the web view. Several views are looked up
     * through the activity rather than this fragment's own view.
     */
    private void initViews() {
        // The page from Controller may come with a web view that is still attached elsewhere. It
        // is detached so it can be added to the header, and when the page has no web view a new
        // one is created and given to the page.
        webPage = Controller.get().createPage();
        webView = webPage.getWebView();
        if (null != webView) {
            if (webView.getParent() != null && webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
        } else {
            webView = new MyWebView(getContext());
            webPage.init(webView);
        }
        webView.setActivityProxy(activityProxy);

        loadingProgress = (ProgressBar) getActivity().findViewById(R.id.progress_loading);
        msgLayout = (LinearLayout) getActivity().findViewById(R.id.layout_msg);
        errorImageView = (ImageView) getActivity().findViewById(R.id.image_view);
        retryTextView = (TextView) getActivity().findViewById(R.id.tv_retry);
        warningLayout = getActivity().findViewById(R.id.layout_warning);
        refreshLayout = findViewByRes(R.id.swipe_refresh_layout);
        // Load-more and pull-to-refresh are both switched off on the refresh layout. Loading more
        // comments goes through the list's own load-more listener.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnabled(false);
        commentsLayout = (RelativeLayout) getActivity().findViewById(R.id.layout_comments);
        /**头部**/
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.post_detail_for_web, null, false);
        subjectView = (TextView) headerView.findViewById(R.id.tv_subject);
        abstractLayout = (RelativeLayout) headerView.findViewById(R.id.llt_post_contentAbstract);
        abstractView = (TextView) headerView.findViewById(R.id.tv_post_contentAbstract);
        avatarView = (CircleImageView) headerView.findViewById(R.id.img_post_avatar);
        displayNameLayout = (RelativeLayout) headerView.findViewById(R.id.layout_post_display_name);
        coverView = (RoundedImageView) headerView.findViewById(R.id.img_post_attach_bg);
        avatarView.setConfig(new NetworkImageView.Config(1));
        creatorNameView = (TextView) headerView.findViewById(R.id.tv_post_display_name);
        companyView = (TextView) headerView.findViewById(R.id.tv_post_company);
        recommendView = (ImageView) headerView.findViewById(R.id.iv_detail_recommend);
        createTimeView = (TextView) headerView.findViewById(R.id.tv_post_creat_time);
        deleteButton = (TextView) headerView.findViewById(R.id.tv_post_delete);
        likeButton = (TextView) headerView.findViewById(R.id.tv_post_like);
        likeAnimationView = (LottieAnimationView) headerView.findViewById(R.id.lottie_post_web_like);
        browseCountView = (TextView) headerView.findViewById(R.id.tv_post_browse);
        tagView = (TextView) headerView.findViewById(R.id.tv_tag);
        headerView.findViewById(R.id.view_post_avatar_divider).setVisibility(View.VISIBLE);

        webviewLayout = (LinearLayout) headerView.findViewById(R.id.layout_webview);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        webviewLayout.addView(webView, layoutParams);

        int verticalPadding = getResources().getDimensionPixelSize(R.dimen.sdk_spacing_medium);
        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.sdk_spacing_xl);
        displayNameLayout.setBackgroundResource(R.color.sdk_color_001);
        displayNameLayout.setPadding(horizontalPadding, verticalPadding, 0, verticalPadding);
        displayNameLayout.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        likeAnimationView.addAnimatorListener(likeAnimatorListener);
        refreshLayout.setOnRefreshListener(this);

        //布局
        contentLayout = findViewByRes(R.id.content_layout);
        suspendCommentTitle = findViewByRes(R.id.suspend_comment_title);
        commentCountTitle = (GroupTitleView) headerView.findViewById(R.id.comment_count_view);
        commentCountTitle.showTopLine(true);
        suspendCommentTitle.setVisibility(View.GONE);
        commentCountTitle.setVisibility(View.GONE);

        commentPresent = new CommentPresent((BaseFragmentActivity) getActivity(), this);

        // commentEnabled is still false here. onPostLoaded later updates the holder with
        // setCommentEnable.
        commentViewHolder = new CommentRecycleViewHolder(getActivity(), contentLayout, commentEnabled, true);
        commentViewHolder.setData(commentPresent.getList());
        commentViewHolder.setOnItemLongClickListener(commentPresent.getItemLongClickListener());
        commentViewHolder.setOnItemClickListener(commentPresent.getItemClickListener());
        commentViewHolder.setOnLoadMoreListener(new CommentRecycleViewHolder.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Later pages are loaded only when the post allows comments.
                if (commentEnabled) {
                    commentPresent.loadCommentList();
                }
            }
        });
        commentViewHolder.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!commentEnabled) {
                    return;
                }
                int[] location = new int[2];
                commentCountTitle.getTvTitle().getLocationOnScreen(location);
                // The floating title shows once the in-list title has scrolled up to the bottom of
                // the status bar plus action bar. With a 24 px status bar and a 56 px action bar,
                // a title at y = 70 shows it and one at y = 90 hides it.
                boolean show = location[1] <= DensityUtils.getActionBarHeight(getActivity()) + DensityUtils.getStatusBarHeight(getActivity());
                suspendCommentTitle.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
        commentViewHolder.addHeaderView(headerView);

        layoutContainer = findViewByRes(R.id.layout_container);
        inputLayout = findViewByRes(R.id.layout_input);
        topView = findViewByRes(R.id.top_view);
        // While topView is visible, the input is expanded, and any touch on it is consumed and
        // posts a collapse of the input. While it is hidden, touches pass through.
        topView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
    }

    /**
     * commentEnabled is set before the input visibility and the scene are updated, because both
     * read it. The owner token is passed before the first comment load.
     */
    private void onPostLoaded() {
        uiScene = UiScene.LOADING_SUCCESS;
        commentEnabled = InteractFlag.fromCode(post.getPostDTO().getInteractFlag()) == InteractFlag.SUPPORT;

        updateInputVisibility(LogonHelper.isLoggedIn());
        updateUiScene();
        // The owner token from the post is handed to the comment presenter.
        commentPresent.setOwnToken(post.getPostDTO().getOwnerToken());
        if (commentEnabled) {
            commentPresent.loadCommentList();
            commentCountTitle.setVisibility(View.VISIBLE);
        } else {
            commentCountTitle.setVisibility(View.GONE);
            suspendCommentTitle.setVisibility(View.GONE);
        }
        // The list holder is told the final comment setting last, after the titles have been set.
        commentViewHolder.setCommentEnable(commentEnabled);
    }

    /**
     * Uses request id 1, which onRestComplete, onRestError and onRestStateChanged switch on. The
     * PostHandler's own ids go to its separate callbacks.
     */
    private void requestTopic() {

        GetTopicCommand cmd = new GetTopicCommand();
        cmd.setForumId(forumId);
        cmd.setTopicId(topicId);
        cmd.setCommunityId(CommunityHelper.getCommunityId());
        cmd.setOption(option);
        cmd.setEntrancePrivilege(entrancePrivilege);
        RestRequestBase request = new GetTopicRequest(getActivity(), cmd);
        request.setId(1);
        request.setRestCallback(this);
        // The call's result is handed to the base class's executeRequest.
        executeRequest(request.call());
    }

    private void readArguments() {
        // Missing ids default to 0.
        forumId = getArguments().getLong("forumId", 0);
        topicId = getArguments().getLong("topicId", 0);
        option = getArguments().getString("OPTION");
        entrancePrivilege = getArguments().getString("ENTRANCE_PRIVILEGE");
        String json = getArguments().getString("json");
        // Only a non-empty json is parsed. Otherwise post stays null and initData fetches the
        // topic.
        if (!Utils.isNullString(json)) {
            post = GsonHelper.fromJson(json, Post.class);
        }
    }

    /**
     * The handler's network requests go through this fragment's executeRequest, and its progress
     * calls map onto the base progress dialog.
     */
    private void initPostHandler() {
        playVoice = TaltevoApp.getPlayVoice();
        postHandler = new PostHandler(getActivity()) {
            @Override
            public void call(Request request) {
                executeRequest(request);
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                // Like and cancel like (ids 1 and 2) replace the post and refresh the like button.
                // Delete (id 3) closes the host activity. Favorite and cancel favorite (ids 5 and
                // 6) only replace the post, which the more menu reads when it is next opened.
                switch (request.getId()) {
                    case 1:
                        post = ((LikeTopicRequest) request).getPost();
                        updateLikeState();
                        break;
                    case 2:
                        post = ((CancelLikeTopicRequest) request).getPost();
                        updateLikeState();
                        break;
                    case 3:
                        getActivity().finish();
                        break;
                    case 5:
                        post = ((FavoriteRequest) request).getPost();
                        break;
                    case 6:
                        post = ((CancelFavoriteRequest) request).getPost();
                        break;
                }
            }

            @Override
            public void progressHide() {
                hideProgress();
            }

            @Override
            public void progressShow() {
                showDefaultProgress();
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int i) {
                // Stored so that onActivityResult can route the result back to this listener,
                // whatever request code it uses.
                requestResultListener = listener;
                startActivityForResult(intent, i);
            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String errorMessage) {
                // Returning false leaves these errors to be handled elsewhere.
                return false;
            }

            @Override
            public void cancel(Request request) {

            }
        };

        initInputView();
    }

    private void updateLikeState() {
        PostDTO postDTO = post.getPostDTO();
        // A count of 0 shows the plain like label. Other counts are formatted, so 1500 shows as
        // 1000+.
        if (postDTO.getLikeCount() == 0) {
            likeButton.setText(getString(R.string.post_like));
        } else {
            likeButton.setText(formatLikeCount(postDTO.getLikeCount()));
        }
        // Only the NONE code shows the unselected gray state. Any other flag shows the selected,
        // highlighted state.
        if (postDTO.getLikeFlag() == PostLikeFlag.NONE.getCode()) {
            likeButton.setSelected(false);
            likeButton.setTextColor(ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_gray_dark));
        } else {
            likeButton.setSelected(true);
            likeButton.setTextColor(ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_016));
        }
    }

    private void updateUiScene() {
        // Each scene leaves exactly one of the four areas visible: the message layout, the
        // progress, the comment area, or the invalid warning.
        switch (uiScene) {
            case LOADING_FAILED:
                warningLayout.setVisibility(View.GONE);
                commentsLayout.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                msgLayout.setVisibility(View.VISIBLE);
                break;
            case LOADING:
                msgLayout.setVisibility(View.GONE);
                warningLayout.setVisibility(View.GONE);
                commentsLayout.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.VISIBLE);
                break;
            case LOADING_SUCCESS:
                msgLayout.setVisibility(View.GONE);
                warningLayout.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                commentsLayout.setVisibility(View.VISIBLE);
                // The post is bound and the input visibility reapplied only on success.
                bindPostData(post);
                updateInputVisibility(LogonHelper.isLoggedIn());
                break;
            case INVALID:
                msgLayout.setVisibility(View.GONE);
                commentsLayout.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                warningLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void updateInputVisibility(boolean loggedIn) {
        // Calls made before the input view exists are ignored.
        if (inputView == null) {
            return;
        }

        // The input shows only for a logged-in user on a post that allows comments.
        boolean show = loggedIn && commentEnabled;
        inputView.setVisibility(show ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutContainer.getLayoutParams();
        // The 56 dp bottom margin keeps the list clear of the visible input bar. With no input
        // bar, the margin is 0 and the list reaches the bottom.
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, show ? DensityUtils.dp2px(getActivity(), 56) : 0);
        layoutContainer.setLayoutParams(layoutParams);
    }

    /**
     * Fills every header view from the DTO and points the web view at the embedded link. It does
     * nothing for a null post, and when the DTO is null only the click listeners are set.
     */
    private void bindPostData(Post post) {
        if (post == null) {
            return;
        }
        PostDTO postDTO = post.getPostDTO();
        if (postDTO != null) {
            String tag = postDTO.getTag();
            if (Utils.isNullString(tag)) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(tag);
            }

            creatorNameView.setText(postDTO.getCreatorNickName());
            String timePrefix = "";
            // The org name shows only when the show-org flag equals TRUE and the name is
            // non-empty. A name longer than 16 characters puts "... " before the time, a shorter
            // one puts " ", and with no org name the time stands alone.
            if (postDTO.getShowCreatorOrgFlag() != null && postDTO.getShowCreatorOrgFlag().equals(TrueOrFalseFlag.TRUE.getCode()) && !Utils.isNullString(post.getPostDTO().getCurrentOrgName())) {
                companyView.setText(post.getPostDTO().getCurrentOrgName());
                if (post.getPostDTO().getCurrentOrgName().length() > 16) {
                    timePrefix = "...";
                }
                timePrefix += " ";
            } else {
                companyView.setText("");
            }
            createTimeView.setText(timePrefix + DateUtils.formatTimeForComment(postDTO.getCreateTime().getTime(), this.getActivity()));

            if (postDTO.getStickFlag() != null && postDTO.getStickFlag().equals(TrueOrFalseFlag.TRUE.getCode())) {
                recommendView.setVisibility(View.VISIBLE);
            } else {
                recommendView.setVisibility(View.GONE);
            }

            RequestManager.applyPortrait(avatarView, R.drawable.user_avatar_icon, postDTO.getCreatorAvatarUrl());
            int displayWidth = DensityUtils.displayWidth(this.getActivity());
            ViewGroup.LayoutParams params = coverView.getLayoutParams();
            params.width = displayWidth;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            coverView.setLayoutParams(params);
            // The cover may be at most the display width and 9/21 of it in height. A 1080 px wide
            // display gives 9720 / 21, which integer division truncates to 462 px.
            int maxHeight = displayWidth * 9 / 21;
            coverView.setMaxWidth(displayWidth);
            coverView.setMaxHeight(maxHeight);

            ForumUtils.loadGlideInto(this.getActivity(), postDTO.getCoverUrl(), coverView, R.drawable.forum_article_cover_default_img);

            // The delete button shows only when the current user created the post.
            if (UserInfoCache.getUid() == postDTO.getCreatorUid()) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
            // An empty subject leaves whatever text the view already had.
            if (!Utils.isNullString(postDTO.getSubject())) {
                subjectView.setText(postDTO.getSubject());
            }

            if (!Utils.isNullString(postDTO.getContentAbstract())) {
                abstractLayout.setVisibility(View.VISIBLE);
                abstractView.setText(postDTO.getContentAbstract());
            } else {
                abstractLayout.setVisibility(View.GONE);
            }

            if (postDTO.getLikeCount() == 0) {
                likeButton.setText(R.string.post_like);
            } else {
                likeButton.setText(formatLikeCount(postDTO.getLikeCount()));
            }

            // A null flag is treated the same as NONE: not selected, and gray.
            if (postDTO.getLikeFlag() != null && postDTO.getLikeFlag() != PostLikeFlag.NONE.getCode()) {
                likeButton.setSelected(true);
                likeButton.setTextColor(ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_016));
            } else {
                likeButton.setSelected(false);
                likeButton.setTextColor(ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_gray_dark));
            }

            // The view count uses the same capped formatting as likes.
            browseCountView.setText(getString(R.string.post_preview_format, formatLikeCount(postDTO.getViewCount())));

            LinkDTO linkDTO = null;
            try {
                // The embedded JSON is read as a LinkDTO, and its content is sent as the url
                // parameter of the page load. Any parse or load exception is printed, and then no
                // page is loaded.
                linkDTO = GsonHelper.fromJson(postDTO.getEmbeddedJson(), LinkDTO.class);
                if (linkDTO != null) {
                    JSONObject params_ = new JSONObject();
                    params_.put("url", linkDTO.getContent());
                    webView.loadPage(0, params_.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Set again on every bind, alongside the listeners already set in initViews.
        avatarView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

    }


    private String formatLikeCount(Long value) {
        // null gives "0", and any value above 1000 gives "1000+". So 1000 shows as "1000" and 1001
        // as "1000+".
        if (value == null) {
            return "0";
        } else if (value > 1000) {
            return "1000+";
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * Whenever the Lottie like animation plays, the button's static icon is replaced by a blank
     * placeholder of the same size. The icon is restored when the animation ends, and nothing is
     * done on cancel or repeat.
     */
    private Animator.AnimatorListener likeAnimatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            likeAnimationView.setVisibility(View.VISIBLE);
            likeButton.setCompoundDrawables(placeholderDrawable, null, null, null);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            likeAnimationView.setVisibility(View.INVISIBLE);
            // 还原Like按钮的左侧图标
            likeButton.setCompoundDrawables(likeDrawable, null, null, null);
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
        }
    };

    /**
     * Gives the web page access to the host. Title, menu, title-bar and waiting-dialog requests
     * are ignored. finish and setDataForResult do nothing when there is no activity or it is
     * already finishing.
     */
    private final ActivityProxy activityProxy = new ActivityProxy() {


        @Override
        public void setTitle(String title) {
            // do not implemented.
        }

        @Override
        public void invalidateOptionsMenu(MenuFeature menuFeature) {
            // do not implemented.
        }

        @Override
        public void showTitleBar(boolean displayTitleBar) {
            // do not implemented.
        }

        @Override
        public void showWaitingDialog(String msg) {
            // do not implemented.
        }

        @Override
        public void dismissWaitingDialog() {
            // do not implemented.
        }

        @Override
        public void finish() {
            Activity me = getActivity();
            if (me == null || me.isFinishing()) {
                return;
            }

            me.finish();
        }

        @Override
        public Activity getActivity() {
            return PostWebFragment.this.getActivity();
        }

        @Override
        public Context getContext() {
            return PostWebFragment.this.getContext();
        }

        @Override
        public void onBackPressed() {
            // Web history goes back first. Only when there is none does the host activity finish.
            if (canGoBack()) {
                return;
            }

            Activity me = getActivity();
            if (me == null || me.isFinishing()) {
                return;
            }
            me.finish();
        }

        @Override
        public <T> Future<T> proxyJob(ThreadPool.Job<T> job, FutureListener<T> listener, boolean gc, int priority) {
            // The shared thread pool is fetched lazily on the first job.
            if (threadPool == null) {
                threadPool = TaltevoApp.getThreadPool();
            }

            // add flag if webFragment resumed.
            priority = resumed ? (priority | 0x40000000) :
                    (priority & ~0x40000000);

            // The future is tracked only while the host is not finishing, so pause, resume and
            // destroy can reach it. Otherwise only a warning is logged, and the future is still
            // returned.
            Future<T> future = threadPool.submit(job, listener, gc, priority);
            if (!isHostFinishing()) {
                pendingFutures.put(future, null);
            } else {
                ELog.w(TAG, "proxyJob, You'd better not use proxyJob when Activity.Finished");
            }
            return future;
        }

        @Override
        public void setDataForResult(int resultCode, Intent data) {
            final Activity me = getActivity();
            if (me == null || me.isFinishing()) {
                return;
            }
            me.setResult(resultCode, data);
        }

        @Override
        public void startActivity(Intent intent) {
            PostWebFragment.this.startActivity(intent);
        }

        @Override
        public void startActivityForResult(RequestProxy.RequestResult result) {
            // Kept so onActivityResult or the cancel path can report back. Request code 999 is
            // used for every web-initiated launch.
            requestResult = result;
            try {
                Activity me = getActivity();
                // Nothing is launched without a result, an activity, or while finishing. The
                // result stays stored in requestResult even then.
                if (result != null && me != null && !me.isFinishing()) {
                    me.startActivityForResult(result.getIntent(), 999);
                }
            } catch (ActivityNotFoundException e) {
                // When no activity can handle the intent, a toast is shown and the stored request
                // is told at once that it was cancelled, then cleared.
                Toast.makeText(ModuleApplication.getContext(), R.string.not_application_and_not_deal_with, Toast.LENGTH_SHORT).show();
                requestResult.setResultData(Activity.RESULT_CANCELED, null);
                requestResult = null;
            }
        }
    };

    /**
     * Debounces layout changes of the input view. Each pass cancels the pending runnable and posts
     * it again 300 ms later, so it runs once after layout has been quiet for that long.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        private Runnable layoutRunnable = new Runnable() {
            private State state = State.DEFAULT;

            @Override
            public void run() {
                if (isHostFinishing()) {
                    return;
                }

                // Counts as expanded while the soft keyboard or the input's bottom panel is
                // showing. Expanded shows the touch-catching topView, lets the edit box grow to 4
                // lines and shows the picked images.
                if (SmileyUtils.isKeyBoardShow(getActivity()) || inputView.isExpandBottom()) {  //扩展键盘显示
                    if (state != State.EXPAND) {
                        state = State.EXPAND;
                        topView.setVisibility(View.VISIBLE);
                        inputView.getEditText().setMaxLines(4);
                        inputView.showPreviewImg();
                    }
                } else {   // 扩展键盘隐藏
                    // Closing hides topView and the previews and shrinks the edit box to one line.
                    // If no text was typed, the hint, images and reply target are reset, so a
                    // reply with no text is dropped when the input closes.
                    if (state != State.CLOSE) {
                        state = State.CLOSE;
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
            }
        };

        @Override
        public void onGlobalLayout() {
            topView.removeCallbacks(layoutRunnable);
            topView.postDelayed(layoutRunnable, 300);
        }
    };

    /**
     * The four screen states that updateUiScene can show.
     */
    private enum UiScene {
        LOADING,
        LOADING_FAILED,
        INVALID,
        LOADING_SUCCESS
    }
}
