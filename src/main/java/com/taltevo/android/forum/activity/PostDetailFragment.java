/*
 * Shows one forum topic, its comment list and a comment input bar inside a fragment. The topic
 * either comes as JSON in the arguments or is fetched with a GetTopicRequest whose id is 1. Either
 * way showPostLoaded sets uiScene, and updateUiScene switches between the loading, failure,
 * invalid and loaded layouts, binding the post into a header view that sits at the top of the
 * comment RecyclerView. Comment loading, paging and sending go through a CommentPresent that calls
 * back through the ICommentView methods here, while like, favorite and delete go through a
 * PostHandler whose onComplete replaces the post field by request id. EventBus events trigger a
 * refetch, a comment reload or a share report to the server.
 */
package com.taltevo.android.forum.activity;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.taltevo.android.R;
import com.taltevo.android.access.Access;
import com.taltevo.android.access.AccessController;
import com.taltevo.android.app.TaltevoApp;
import com.taltevo.android.app.LogonHelper;
import com.taltevo.android.app.mmkv.UserInfoCache;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.comment.CommentPresent;
import com.taltevo.android.comment.CommentRecycleViewHolder;
import com.taltevo.android.comment.ICommentPresent;
import com.taltevo.android.comment.ICommentView;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.events.forum.NewPostEvent;
import com.taltevo.android.forum.ForumConstant;
import com.taltevo.android.forum.PollSucEvent;
import com.taltevo.android.forum.Post;
import com.taltevo.android.forum.PostCategory;
import com.taltevo.android.forum.PostEmbedViewType;
import com.taltevo.android.forum.PostHandler;
import com.taltevo.android.forum.PostViewController;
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
import com.taltevo.android.sdk.widget.MildClickListener;
import com.taltevo.android.sdk.widget.ZLInputView;
import com.taltevo.android.sdk.widget.dialog.BottomGridDialog;
import com.taltevo.android.sdk.widget.dialog.model.Column;
import com.taltevo.android.sdk.widget.dialog.model.Item;
import com.taltevo.android.sdk.widget.dialog.model.ShareEvent;
import com.taltevo.android.sdk.widget.expression.SmileyUtils;
import com.taltevo.android.sdk.widget.imageview.CircleImageView;
import com.taltevo.android.services.ShareNotifyService;
import com.taltevo.android.support.audio.PlayVoice;
import com.taltevo.android.tools.ShareHelper;
import com.taltevo.android.user.profile.MyProfileEditorActivity;
import com.taltevo.android.user.profile.UserInfoActivity;
import com.taltevo.android.utils.DateUtils;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.utils.Utils;
import com.taltevo.android.utils.manager.ToastManager;
import com.taltevo.android.volley.framwork.Request;
import com.taltevo.android.volley.vendor.RequestHandler;
import com.taltevo.android.volley.vendor.RestCallback;
import com.taltevo.android.volley.vendor.RestRequestBase;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.RestResponseBase;
import com.taltevo.rest.approval.TrueOrFalseFlag;
import com.taltevo.rest.comment.ContentType;
import com.taltevo.rest.forum.ForumModuleType;
import com.taltevo.rest.forum.GetTopicCommand;
import com.taltevo.rest.forum.GetTopicRestResponse;
import com.taltevo.rest.forum.InteractFlag;
import com.taltevo.rest.forum.PostDTO;
import com.taltevo.rest.forum.PostLikeFlag;
import com.taltevo.rest.poll.PollDTO;
import com.taltevo.rest.poll.PollShowResultResponse;
import com.taltevo.rest.share.PostShareData;
import com.taltevo.rest.share.ShareCommand;
import com.taltevo.rest.share.ShareType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the REST callback for the topic request, as the view that CommentPresent drives, and
 * as the pull-to-refresh listener of its own SmartRefreshLayout.
 */
public class PostDetailFragment extends BaseFragment implements RestCallback, ICommentView, OnRefreshListener {
    /**
     * Filled from the arguments in readArguments and sent unchanged in every GetTopicCommand built
     * by requestTopic.
     */
    private long topicId;
    private long forumId;
    private String option;
    private String entrancePrivilege;
    private ViewGroup embedContainer;
    private ViewGroup contentContainer;
    private CircleImageView avatarView;
    private RelativeLayout displayNameLayout;
    private TextView displayNameView;
    private TextView companyView;
    private ImageView recommendIconView;
    private TextView createTimeView;
    private TextView deleteView;
    /**
     * The like button, its Lottie overlay and the view count live in the separately inflated
     * header view, not in the fragment layout.
     */
    TextView likeView;
    LottieAnimationView likeAnimationView;
    TextView browseCountView;
    private TextView tagView;
    private View headerView;
    private ProgressBar loadingProgress;
    private LinearLayout messageLayout;
    private ImageView errorImageView;
    private TextView retryTextView;
    private View warningLayout;
    private RelativeLayout commentsLayout;
    private GroupTitleView commentCountTitleView;

    /**
     * likeAnimationListener swaps these in as the like button's left drawable. Both need bounds
     * set in setupViews, because setCompoundDrawables draws a drawable only at the bounds it
     * already has.
     */
    private Drawable likeDrawableSelected, likeDrawable;
    private SmartRefreshLayout refreshLayout;

    /**
     * Null until the arguments supply JSON or the topic request completes. Later it is replaced by
     * the post carried by each like, cancel-like, favorite or cancel-favorite request that
     * completes.
     */
    private Post post;
    /**
     * Read by updateUiScene. Each of the four states shows exactly one of the progress bar,
     * message layout, warning layout or comment layout.
     */
    private UiScene uiScene = UiScene.LOADING;
    /**
     * Once this is false, taps on the message layout no longer retry the request. Only error 10006
     * clears it, and nothing sets it back to true.
     */
    private boolean loadEnabled = true;

    private PostViewController viewController;
    private PostHandler postHandler;
    /**
     * Set in PostHandler.requestForResult and cleared in onActivityResult before it is invoked, so
     * each stored listener receives at most one result.
     */
    private RequestHandler.OnRequestForResultListener resultListener;

    private PlayVoice playVoice;
    private CommentRecycleViewHolder commentHolder;
    private ICommentPresent commentPresent;
    /**
     * Set from the post's interact flag in showPostLoaded. It gates comment loading, both count
     * titles, the floating title and the input bar. It is still false when findViews passes it to
     * the CommentRecycleViewHolder constructor; showPostLoaded then applies the real value with
     * setCommentEnable.
     */
    private boolean supportsComment;

    private ZLInputView inputView;
    private View topView;
    private FrameLayout inputLayout;
    private FrameLayout containerLayout;
    /**
     * Kept so that onDestroy can remove the same listener instance that initInputView added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener;

    private FrameLayout contentLayout;

    //评论数标题悬浮顶部
    private GroupTitleView suspendTitleView;

    /**
     * Stores the values under the keys that readArguments reads back. postStr may be null or
     * empty, in which case the topic is fetched instead of parsed.
     */
    public static PostDetailFragment newInstance(
            long forumId,
            long topicId,
            String option,
            String entrancePrivilege,
            String postStr
    ) {
        PostDetailFragment fragment = new PostDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("forumId", forumId);
        arguments.putLong("topicId", topicId);
        arguments.putString("OPTION", option);
        arguments.putString("ENTRANCE_PRIVILEGE", entrancePrivilege);
        arguments.putString("json", postStr);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Returns the input to its idle state: the hint text is restored, any reply target is dropped,
     * and the panels and keyboard are closed.
     */
    @Override
    public void inputReset() {
        inputView.clearTextContent(getString(R.string.write_comment_hint));
        commentPresent.clearParentComment();
        inputView.hideAll();
        showInput(false);
    }

    /**
     * Prepares the input for a reply. The given name replaces the text content, preview images are
     * removed and focus moves to the edit text.
     */
    @Override
    public void focusReplyComment(CharSequence name) {
        inputView.clearTextContent(name.toString());
        inputView.clearPreviewImg();
        inputView.setFocus();
    }

    /**
     * Does nothing if the input view has not been built yet.
     */
    @Override
    public void showPreviewImg(List<Image> images) {
        if (inputView != null) {
            inputView.showPreviewImg(images);
            inputView.hideAll();
            inputView.inputRevert();
            // Focus is requested 80 ms later instead of at once, after the panel changes made by
            // hideAll and inputRevert.
            inputView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputView.setFocus();
                }
            }, 80);
        }
    }

    @Override
    public String getCameraPicturePath() {
        // Reads the path from the input's attach view, so inputView must already exist when the
        // presenter asks.
        return inputView.mConversationAttachView.getCameraPicturePath();
    }

    @Override
    public void showProgressMsg(String msg) {
        showProgress(msg);
    }

    @Override
    public void dismissProgress() {
        hideProgress();
    }

    /**
     * These ICommentView calls only forward to the comment holder, which owns the list, its
     * loading footer and its empty view.
     */
    @Override
    public void notifyDataSetChanged() {
        commentHolder.notifyDataSetChanged();
    }

    @Override
    public void setLoading(boolean loading) {
        commentHolder.setLoading(loading);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        commentHolder.setHasMore(hasMore);
    }

    /**
     * Passing true shows the refresh state through autoRefresh; passing false only ends it.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        if(refreshing) refreshLayout.autoRefresh();
        else refreshLayout.finishRefresh();
    }

    @Override
    public void showEmptyView(boolean show) {
        commentHolder.showEmptyView(show);
    }

    /**
     * Does nothing until a post with a DTO is present. The count is written back into the DTO, and
     * both titles show it. A value of zero or below shows the empty view and the plain title: 0
     * gives the plain comment title, and 12 gives the formatted title with 12.
     */
    @Override
    public void updateCommentCount(long count) {
        if (post != null && post.getPostDTO() != null) {
            showEmptyView(count <= 0);
            post.getPostDTO().setChildCount(count);
            if(count <= 0) {
                commentCountTitleView.setTitle(getString(R.string.post_comment));
                suspendTitleView.setTitle(getString(R.string.post_comment));
            } else {
                commentCountTitleView.setTitle(getString(R.string.format_comment_num, count));
                suspendTitleView.setTitle(getString(R.string.format_comment_num, count));
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_more, menu);
    }

    /**
     * The home item runs the same back handling as the system back key, and its result is ignored.
     * The more item opens the action grid only after the AUTH check passes, and it is consumed
     * either way.
     */
    @Override
    public boolean onOptionsItemMildSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (item.getItemId() == R.id.menu_more) {
            if (AccessController.verify(getActivity(), Access.AUTH)) {
                loadDisplayName();
            }
            return true;
        }
        return super.onOptionsItemMildSelected(item);
    }

    /**
     * Back is consumed in two stages before the host handles it. First, an open keyboard or panel
     * is closed. Then a pending reply target is dropped with a toast, and the hint is restored.
     * The method returns false only when neither applies.
     */
    @Override
    public boolean onBackPressed() {
        if (isShowInput()) {
            showInput(false);
            return true;
        }

        if (commentPresent.getParentCommentId() != null) {
            ToastManager.show(getActivity(), R.string.reply_canceled);
            commentPresent.clearParentComment();
            inputView.inputRevert();
            inputView.clearTextContent(getString(R.string.write_comment_hint));
            return true;
        }
        return false;
    }

    /**
     * Builds a two-column BottomGridDialog: the share items from ShareHelper come first, followed
     * by the favorite, report and edit actions. Ids 1 to 3 are handled in the click listener, -100
     * does nothing, and every other id is passed to ShareHelper.share.
     */
    private void loadDisplayName() {
        Item reportItem = new Item(2, R.drawable.selector_logo_report, getString(R.string.post_to_report));
        Item editItem = new Item(3, R.drawable.selector_logo_edit, getString(R.string.post_edit));

        final ShareHelper shareHelper = new ShareHelper();
        ArrayList<Column> columns = new ArrayList<>();

        {
            Column column = new Column();
            column.setItems(shareHelper.shareItems(false, false));
            columns.add(column);
        }

        {
            Column column = new Column();
            ArrayList<Item> items = new ArrayList<>();

            // With flag 1, item 1 gets the cancel label and the collected icon. A null post, a
            // null flag or any other value gives the favorite label.
            Byte favoriteFlag = post == null ? null : post.getPostDTO().getFavoriteFlag();
            if (favoriteFlag != null &&
                    favoriteFlag == 1) {
                Item item = new Item(1, R.drawable.uikit_action_view_collected_btn_selector, getString(R.string.menu_cancel_favorite));
                items.add(item);
            } else {
                Item item = new Item(1, R.drawable.uikit_action_view_collect_btn_selector, getString(R.string.menu_favorite));
                items.add(item);
            }

            // Report is offered when the post or its creator id is unknown, or when the creator is
            // not the current user.
            if (post == null ||
                    post.getPostDTO().getCreatorUid() == null ||
                    UserInfoCache.getUid() != post.getPostDTO().getCreatorUid()) {
                items.add(reportItem);
            }

            // Edit is offered only to the creator. For a poll it is hidden when the embedded JSON
            // parses to a poll whose process status is 3.
            if (post != null &&
                    UserInfoCache.getUid() == post.getPostDTO().getCreatorUid()) {
                boolean hide = false;
                if (PostEmbedViewType.fromCode(post.getEmbedViewType()) == PostEmbedViewType.POLL) {
                    PollShowResultResponse response = GsonHelper.fromJson(post.getPostDTO().getEmbeddedJson(), PollShowResultResponse.class);
                    if (response != null && response.getPoll() != null) {
                        PollDTO pollDTO = response.getPoll();
                        if (pollDTO != null && pollDTO.getProcessStatus() != null && pollDTO.getProcessStatus() == 3) {
                            hide = true;
                        }
                    }
                }
                if (!hide) {
                    items.add(editItem);
                }
            }

            column.setItems(items);
            columns.add(column);
        }

        // Each click first repeats the AUTH check, and nothing happens if it fails.
        new BottomGridDialog(getContext(), columns, new BottomGridDialog.BottomGridItemClickListener() {
            @Override
            public void onClick(int id) {
                if (!AccessController.verify(getContext(), Access.AUTH)) {
                    return;
                }
                switch (id) {
                    case -100:
                        break;
                    case 1:
                        if (post == null) {
                            break;
                        }
                        // The flag is read again at click time from the current post, which a
                        // completed favorite request may already have replaced.
                        Byte favoriteFlag = post.getPostDTO().getFavoriteFlag();
                        if (favoriteFlag != null &&
                                favoriteFlag == 1) {
                            postHandler.cancelFavorite(post);
                        } else {
                            postHandler.favorite(post);
                        }
                        break;
                    case 2:
                        ReportActivity.actionActivity(getContext(), ReportConstant.FEEDBACK_TYPE_REPORT, ReportConstant.TARGET_TYPE_TOPIC, topicId);
                        break;
                    case 3:
                        // A post with hasPreviewData 1 only gets a tip dialog. A poll opens
                        // PostEditorActivity with the VOTE category, and anything else opens
                        // NewTopicActivity. Both editors receive the post as JSON and the tag text
                        // currently shown in the header.
                        boolean hasPreviewData = false;
                        PostDTO postDTO = post.getPostDTO();
                        if (postDTO.getHasPreviewData() != null && postDTO.getHasPreviewData() == 1) {
                            hasPreviewData = true;
                        }
                        if (hasPreviewData) {
                            new AlertDialog.Builder(getContext())
                                    .setMessage(R.string.post_is_under_review_tip)
                                    .setNegativeButton(R.string.confirm, null)
                                    .show();
                        } else if (PostEmbedViewType.fromCode(post.getEmbedViewType()) == PostEmbedViewType.POLL) {
                            //进入投票编辑模式
                            PostEditorActivity.actionActivity(getContext(),
                                    PostCategory.VOTE,
                                    forumId,
                                    ForumConstant.DEFAULT_FORUM,
                                    tagView.getText().toString(),
                                    post.getPostDTO().getForumEntryId(),
                                    ForumModuleType.FORUM.getCode(),
                                    GsonHelper.toJson(post),
                                    2);
                        } else {
                            NewTopicActivity.actionActivity(getContext(),
                                    PostCategory.GENERAL,
                                    forumId,
                                    ForumConstant.DEFAULT_FORUM,
                                    tagView.getText().toString(),
                                    post.getPostDTO().getForumEntryId(),
                                    ForumModuleType.FORUM.getCode(),
                                    GsonHelper.toJson(post),
                                    2);
                        }
                        break;
                    default:
                        // Share ids go to ShareHelper with the post serialized as JSON. A
                        // ShareEvent with status 0 later reaches onShareEvent, which reports the
                        // share.
                        shareHelper.share(getContext(), id, GsonHelper.toJson(post));
                        break;
                }
            }
        }).show();
    }

    /**
     * Resets the paging state and then refetches the topic. The comment list reloads from its
     * first page when the response reaches showPostLoaded.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        setHasMore(true);
        commentPresent.clearPageAnchor();
        requestTopic();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_post_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The order matters. readArguments fills the ids and possibly the post, findViews creates
        // commentPresent and commentHolder, and setupViews uses both. The isRegistered check is
        // needed because EventBus throws if the same subscriber registers twice.
        super.onViewCreated(view, savedInstanceState);

        readArguments();
        findViews();
        setupViews();

        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering together with the views means no event handler runs against a view
        // hierarchy that is being torn down.
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Quits and drops the player, then removes the keyboard listener. The removal method is
        // chosen by API level, using the older method name before JELLY_BEAN.
        if (playVoice != null) {
            playVoice.quit();
            playVoice = null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            inputView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);
        } else {
            inputView.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
        }
        super.onDestroy();
    }

    /**
     * Playback stops whenever the fragment pauses, but the player itself is kept until onDestroy.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (playVoice != null) {
            playVoice.stopPlay();
        }
    }

    /**
     * LOADING shows the progress bar, LOADING_FAILED the retry message, INVALID the warning
     * layout, and LOADING_SUCCESS the comment list with the post bound.
     */
    private enum UiScene {
        LOADING, LOADING_FAILED, INVALID, LOADING_SUCCESS
    }

    /**
     * initPresenters must run first. It builds postHandler, viewController and inputView, which
     * bindPost and updateInputVisibility use when showPostLoaded runs below.
     */
    private void setupViews() {
        initPresenters();
        commentHolder.addHeaderView(headerView);

        likeDrawableSelected = new BitmapDrawable();
        likeDrawable = getResources().getDrawable(R.drawable.selector_like_post);
        // Both drawables take the normal drawable's minimum size, so swapping them during the like
        // animation does not move the button text.
        likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
        likeDrawableSelected.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());

        // A post parsed from the arguments is shown at once without any request. Otherwise the
        // topic is fetched.
        if (post != null) {
            showPostLoaded();
        } else {
            requestTopic();
        }
    }

    /**
     * The input is built in code. A recorded clip is uploaded as an AUDIO comment by its id, and
     * typed text is sent together with the selected images. A global-layout listener then follows
     * the keyboard to switch the input between an expanded and a collapsed look.
     */
    private void initInputView() {
        inputView = new ZLInputView(getContext()) {
            @Override
            public void sendRecord(String id, int time) {
                commentPresent.upload(ContentType.AUDIO.getCode(), new Image(id), 0);
            }

            @Override
            public void sendText() {
                commentPresent.sendText(mEtContent.getText().toString(), inputView.getImages());
            }
        };
        inputView.init(this, commentHolder.getRecyclerView(), playVoice, false, false, true);
        keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // The state lives inside the runnable, so each change between keyboard shown and
            // hidden applies its view changes once rather than on every layout pass.
            private Runnable keyboardRunnable = new Runnable() {
                private State currentState = State.DEFAULT;

                @Override
                public void run() {
                    // This runs after a delay, so it stops if the host has started finishing in
                    // the meantime.
                    if (isHostFinishing()) {
                        return;
                    }
                    // Expanded when the keyboard is up or the bottom panel is open. The
                    // touch-catching top view appears, the text may grow to 4 lines, and the
                    // previews are shown.
                    if (SmileyUtils.isKeyBoardShow(getActivity()) || inputView.isExpandBottom()) {
                        if (currentState != State.EXPAND) {
                            currentState = State.EXPAND;

                            topView.setVisibility(View.VISIBLE);
                            inputView.getEditText().setMaxLines(4);
                            inputView.showPreviewImg();
                        }
                    } else {
                        // Collapsed: the top view is hidden, the text is limited to one line and
                        // the previews are hidden. If nothing was typed, the hint, the previews
                        // and the reply target are all reset, so an empty reply is dropped.
                        if (currentState != State.CLOSE) {
                            currentState = State.CLOSE;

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

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // Layout passes come in bursts while the keyboard moves. Cancelling the pending
                // runnable and posting it again 300 ms later means the check runs once, after the
                // last pass.
                topView.removeCallbacks(keyboardRunnable);
                topView.postDelayed(keyboardRunnable, 300);
            }
        };
        inputView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        inputView.setEditHintText(getString(R.string.write_comment_hint));
        inputLayout.addView(inputView);
    }


    /**
     * Passing true opens the keyboard on the edit text. Passing false closes the panels and hides
     * the keyboard only if it is currently shown.
     */
    public void showInput(boolean show) {
        if (show) {
            SmileyUtils.showKeyBoard(getActivity(), inputView.mEtContent);
        } else {
            inputView.hideAll();
            if (SmileyUtils.isKeyBoardShow(getActivity())) {
                SmileyUtils.hideSoftInput(getActivity(), inputView.mEtContent);
            }
        }
    }


    /**
     * Returns true when the options panel, the expression panel or the keyboard is visible.
     * onBackPressed uses it to decide whether back should only close the input.
     */
    public boolean isShowInput() {
        return inputView.mLlOthers.isShown() || inputView.mExpressionView.isShown() || SmileyUtils.isKeyBoardShow(getActivity());
    }


    /** 新的feed流 通知刷新 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewPostEvent(NewPostEvent event) {
        // Refetches the topic. The comment reload follows in showPostLoaded once the response
        // arrives.
        requestTopic();
    }

    private void findViews() {
        // The status views and the comments layout are looked up on the activity, while the
        // refresh layout and the input containers are looked up on this fragment's view.
        loadingProgress = (ProgressBar) getActivity().findViewById(R.id.progress_loading);
        messageLayout = (LinearLayout) getActivity().findViewById(R.id.layout_msg);
        errorImageView = (ImageView) getActivity().findViewById(R.id.image_view);
        retryTextView = (TextView) getActivity().findViewById(R.id.tv_retry);
        warningLayout = getActivity().findViewById(R.id.layout_warning);
        refreshLayout = (SmartRefreshLayout) findViewByRes(R.id.swipe_refresh_layout);
        // Load-more on the refresh layout is turned off. Paging goes through the holder's
        // OnLoadMoreListener instead.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnabled(false);
        commentsLayout = (RelativeLayout) getActivity().findViewById(R.id.layout_comments);

        // Inflated with no parent, so it can be added as the RecyclerView header in setupViews.
        // The post fields below are all found inside it.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.post_detail, null, false);
        contentContainer = (ViewGroup) headerView.findViewById(R.id.layout_content);
        embedContainer = (ViewGroup) headerView.findViewById(R.id.layout_embed);
        avatarView = (CircleImageView) headerView.findViewById(R.id.img_post_avatar);
        displayNameLayout = (RelativeLayout) headerView.findViewById(R.id.layout_post_display_name);
        companyView = (TextView) headerView.findViewById(R.id.tv_post_company);
        recommendIconView = (ImageView) headerView.findViewById(R.id.iv_detail_recommend);
        displayNameView = (TextView) headerView.findViewById(R.id.tv_post_display_name);
        createTimeView = (TextView) headerView.findViewById(R.id.tv_post_creat_time);
        deleteView = (TextView) headerView.findViewById(R.id.tv_post_delete);
        likeView = (TextView) headerView.findViewById(R.id.tv_post_like);
        likeAnimationView = (LottieAnimationView) headerView.findViewById(R.id.lottie_post_detail_like);
        browseCountView = (TextView) headerView.findViewById(R.id.tv_post_browse);
        tagView = (TextView) headerView.findViewById(R.id.tv_tag);

        displayNameLayout.setOnClickListener(clickListener);
        messageLayout.setOnClickListener(clickListener);
        deleteView.setOnClickListener(clickListener);
        likeView.setOnClickListener(clickListener);
        likeAnimationView.addAnimatorListener(likeAnimationListener);
        refreshLayout.setOnRefreshListener(PostDetailFragment.this);
        contentLayout = (FrameLayout) findViewByRes(R.id.content_layout);
        suspendTitleView = (GroupTitleView) findViewByRes(R.id.suspend_comment_title);
        commentCountTitleView = headerView.findViewById(R.id.comment_count_view);
        commentCountTitleView.showTopLine(true);
        suspendTitleView.setVisibility(View.GONE);
        commentCountTitleView.setVisibility(View.GONE);
        // The presenter and the holder share one list. The holder displays the presenter's list,
        // and the presenter reports changes back through the ICommentView methods above.
        commentPresent = new CommentPresent((BaseFragmentActivity) getActivity(), this);
        commentHolder = new CommentRecycleViewHolder(getActivity(), contentLayout, supportsComment, true);
        commentHolder.setData(commentPresent.getList());
        commentHolder.setOnLoadMoreListener(new CommentRecycleViewHolder.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (supportsComment) {
                    commentPresent.loadCommentList();
                }
            }
        });

        // Shows the floating comment title once the header title's text reaches the bottom of the
        // action bar, measured from the top of the screen. For example, with a 24 px status bar
        // and a 56 px action bar, a y of 80 or less shows it and 81 hides it.
        commentHolder.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!supportsComment) {
                    return;
                }

                final int[] location = new int[2];
                commentCountTitleView.getTvTitle().getLocationOnScreen(location);
                final int y = location[1];

                boolean showInput = y <= DensityUtils.getActionBarHeight(getActivity()) + DensityUtils.getStatusBarHeight(getActivity()) ? true : false;
                final int visible = showInput ? 1 : 0;
                suspendTitleView.setVisibility(visible == 0 ? View.GONE : View.VISIBLE);
            }
        });
        commentHolder.setOnItemClickListener(commentPresent.getItemClickListener());
        commentHolder.setOnItemLongClickListener(commentPresent.getItemLongClickListener());
        containerLayout = (FrameLayout) findViewByRes(R.id.layout_container);
        inputLayout = (FrameLayout) findViewByRes(R.id.layout_input);
        topView = findViewByRes(R.id.top_view);
        // While the top view is visible it takes every touch over the list and closes the input on
        // the next frame. When it is gone, touches pass through to the list.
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
     * Runs for every post that arrives, so a refetch can turn comments on or off. The owner token
     * is given to the presenter before the first comment page is requested.
     */
    private void showPostLoaded() {
        uiScene = UiScene.LOADING_SUCCESS;
        InteractFlag interactFlag = InteractFlag.fromCode(post.getPostDTO().getInteractFlag());
        // Only the SUPPORT code enables comments. Any other code, including one fromCode cannot
        // match, disables them.
        supportsComment = interactFlag == InteractFlag.SUPPORT ? true : false;
        updateInputVisibility(LogonHelper.isLoggedIn());
        updateUiScene();
        commentPresent.setOwnToken(post.getPostDTO().getOwnerToken());
        if (supportsComment) {
            commentPresent.loadCommentList();
            commentCountTitleView.setVisibility(View.VISIBLE);
        } else {
            commentCountTitleView.setVisibility(View.GONE);
            suspendTitleView.setVisibility(View.GONE);
        }
        commentHolder.setCommentEnable(supportsComment);
    }

    /** 请求帖子详情 */
    private void requestTopic() {
        GetTopicCommand cmd = new GetTopicCommand();
        cmd.setForumId(forumId);
        cmd.setTopicId(topicId);
        // The community id is read from CommunityHelper at call time, not from the arguments.
        cmd.setCommunityId(CommunityHelper.getCommunityId());
        cmd.setOption(option);
        cmd.setEntrancePrivilege(entrancePrivilege);

        RestRequestBase request = new GetTopicRequest(getActivity(), cmd);
        // Id 1 marks this request. onRestComplete, onRestError and the QUIT branch of
        // onRestStateChanged act only on this id.
        request.setId(1);
        request.setRestCallback(this);
        executeRequest(request.call());
    }

    /**
     * Missing keys give 0 for the ids and null for the strings. A non-empty json string is parsed
     * into post, which lets setupViews skip the first request.
     */
    private void readArguments() {
        forumId = getArguments().getLong("forumId", 0L);
        topicId = getArguments().getLong("topicId", 0L);
        option = getArguments().getString("OPTION");
        entrancePrivilege = getArguments().getString("ENTRANCE_PRIVILEGE");
        String postStr = getArguments().getString("json");
        if (!Utils.isNullString(postStr)) {
            post = GsonHelper.fromJson(postStr, Post.class);
        }
    }

    /**
     * Shared by the name layout, avatar, delete, like and message views. Every branch acts only
     * after the AUTH check passes, and the retry branch also needs loadEnabled.
     */
    private MildClickListener clickListener = new MildClickListener() {
        @Override
        public void onMildClick(View v) {
            if (v.getId() == R.id.img_post_avatar || v.getId() == R.id.layout_post_display_name) {
                if (AccessController.verify(getContext(), Access.AUTH)) {
                    // The creator is sent to their own profile editor, and anyone else to the
                    // creator's profile page.
                    if (UserInfoCache.getUid() == post.getPostDTO().getCreatorUid()) {
                        MyProfileEditorActivity.actionActivity(getContext());
                    } else {
                        UserInfoActivity.actionActivity(getContext(), post.getPostDTO().getCreatorUid());
                    }
                }

            } else if (v.getId() == R.id.tv_post_delete) {
                if (AccessController.verify(getContext(), Access.AUTH)) {
                    postHandler.delete(post);
                }

            } else if (v.getId() == R.id.tv_post_like) {
                if (AccessController.verify(getContext(), Access.AUTH)) {
                    // A null or NONE flag means the user has not liked the post, so this tap likes
                    // it. The button changes at once, before the request completes;
                    // refreshLikeState later redraws the count and state from the returned post.
                    if (post.getPostDTO().getLikeFlag() == null || post.getPostDTO().getLikeFlag().byteValue() == PostLikeFlag.NONE.getCode()) {
                        postHandler.like(post);
                        likeView.setSelected(true);
                        likeView.setTextColor(ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_016));
                    } else {
                        postHandler.cancelLike(post);
                        likeView.setSelected(false);
                        likeView.setTextColor(ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_black_light_opaque_more));
                    }

                }

            } else if (v.getId() == R.id.layout_msg) {
                // Switches to LOADING first, so the progress bar replaces the message while the
                // request runs.
                if (loadEnabled && AccessController.verify(getContext(), Access.AUTH)) {
                    uiScene = UiScene.LOADING;
                    updateUiScene();
                    requestTopic();
                }
            }

        }
    };

    private void initPresenters() {
        playVoice = TaltevoApp.getPlayVoice();
        // Requests from this handler go through the fragment's executeRequest. Their results come
        // back to onComplete, keyed by request id.
        postHandler = new PostHandler(getActivity()) {
            @Override
            public void call(Request request) {
                PostDetailFragment.this.executeRequest(request);
            }

            @Override
            public void onComplete(RestRequestBase request, RestResponseBase response) {
                // Ids 1, 2, 5 and 6 each carry a post that replaces the field. Only the two like
                // cases also redraw the like button. Id 3 finishes the host activity, and other
                // ids do nothing here.
                int id = request.getId();
                switch (id) {
                    case 1:
                        LikeTopicRequest likeTopicRequest = (LikeTopicRequest) request;
                        post = likeTopicRequest.getPost();
                        refreshLikeState();
                        break;

                    case 2:
                        CancelLikeTopicRequest cancelLikeTopicRequest = (CancelLikeTopicRequest) request;
                        post = cancelLikeTopicRequest.getPost();
                        refreshLikeState();
                        break;

                    case 3:
                        getActivity().finish();
                        break;

                    case 5:
                        FavoriteRequest favoriteRequest = (FavoriteRequest) request;
                        post = favoriteRequest.getPost();
                        break;

                    case 6:
                        CancelFavoriteRequest cancelFavoriteRequest = (CancelFavoriteRequest) request;
                        post = cancelFavoriteRequest.getPost();
                        break;

                    default:
                        break;
                }
            }

            @Override
            public boolean onError(RestRequestBase request, int errorCode, String errorDescription) {
                return false;
            }

            @Override
            public void progressShow() {
                showDefaultProgress();
            }

            @Override
            public void progressHide() {
                hideProgress();
            }

            @Override
            public void requestForResult(RequestHandler.OnRequestForResultListener listener, Intent intent, int requestCode) {
                // Stores the listener so that onActivityResult sends the next result to it instead
                // of to the comment presenter.
                PostDetailFragment.this.resultListener = listener;
                PostDetailFragment.this.startActivityForResult(intent, requestCode);
            }

            @Override
            public void cancel(Request request) {

            }
        };

        viewController = new PostViewController(getActivity(), postHandler, true);
        initInputView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The input view gets the first chance at permission results. If it reports them as
        // handled, the default handling is skipped.
        if (inputView != null && inputView.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A pending PostHandler listener takes the result and the method returns early, so neither
        // the comment presenter nor super sees it.
        if (resultListener != null) {
            RequestHandler.OnRequestForResultListener listener = resultListener;
            resultListener = null;
            listener.onActivityResult(requestCode, resultCode, data);
            return;
        }
        commentPresent.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * While the Lottie like animation plays, the overlay is visible and the button's own icon is
     * swapped for likeDrawableSelected. When it ends, the overlay is hidden and the normal icon
     * returns.
     */
    private Animator.AnimatorListener likeAnimationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            likeAnimationView.setVisibility(View.VISIBLE);
            likeView.setCompoundDrawables(likeDrawableSelected, null, null, null);
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            likeAnimationView.setVisibility(View.INVISIBLE);
            likeView.setCompoundDrawables(likeDrawable, null, null, null);
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * Redraws the like button after a like or cancel-like completes. A count of 0 shows the like
     * label, and any other count shows formatCount's text.
     */
    private void refreshLikeState() {
        PostDTO postDTO = post.getPostDTO();
        if (postDTO.getLikeCount() == 0) {
            likeView.setText(getString(R.string.post_like));
        } else {
            likeView.setText(formatCount(postDTO.getLikeCount()));
        }

        if (postDTO.getLikeFlag().byteValue() == PostLikeFlag.NONE.getCode()) {
            likeView.setSelected(false);
            likeView.setTextColor(ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_gray_dark));
        } else {
            likeView.setSelected(true);
            likeView.setTextColor(ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_016));
        }
    }

    @Override
    public boolean onRestError(RestRequestBase request, int errorCode, String errorDescription) {
        // Only the topic request is handled here; other ids return false.
        if (request.getId() != 1) {
            return false;
        }

        switch (errorCode) {
            // Error 10004 shows the warning layout, and any code other than 10004 or 10006 shows
            // the retry message unchanged. Every handled code ends with updateUiScene.
            case 10004:
                uiScene = UiScene.INVALID;
                break;

            // Error code 10006 shows the failure view with the server's description in the retry
            // text and turns off retry, because loadEnabled gates the retry click.
            case 10006:
                uiScene = UiScene.LOADING_FAILED;
                loadEnabled = false;
                retryTextView.setText(errorDescription);
                errorImageView.setBackgroundResource(R.drawable.uikit_blankpage_error_interface_icon);
                break;
            default:
                uiScene = UiScene.LOADING_FAILED;
                break;
        }

        updateUiScene();
        return true;
    }

    @Override
    public boolean onRestComplete(RestRequestBase request, RestResponseBase response) {
        // Wraps the topic response in a Post and shows it. This replaces any post from the
        // arguments or from earlier requests. The method returns false for every id.
        if (request.getId() == 1) {
            GetTopicRestResponse restResponse = (GetTopicRestResponse) response;
            post = Post.wrap(restResponse.getResponse());
            showPostLoaded();
        }

        return false;
    }

    @Override
    public void onRestStateChanged(RestRequestBase request, RestRequestBase.RestState state) {
        // Every state change of any request ends the pull-to-refresh state. A QUIT of the topic
        // request also shows the failure view.
        setRefreshing(false);
        switch (state) {
            case QUIT:
                if (request.getId() == 1) {
                    uiScene = UiScene.LOADING_FAILED;
                    updateUiScene();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Each case hides the other three views before showing its own. Only LOADING_SUCCESS binds the
     * post and updates the input bar, and bindPost returns early if post is null.
     */
    private void updateUiScene() {
        switch (uiScene) {
            case LOADING:
                messageLayout.setVisibility(View.GONE);
                warningLayout.setVisibility(View.GONE);
                commentsLayout.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.VISIBLE);

                break;

            case LOADING_FAILED:
                warningLayout.setVisibility(View.GONE);
                commentsLayout.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                messageLayout.setVisibility(View.VISIBLE);
                break;

            case LOADING_SUCCESS:
                messageLayout.setVisibility(View.GONE);
                warningLayout.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);
                commentsLayout.setVisibility(View.VISIBLE);
                bindPost(post);
                updateInputVisibility(LogonHelper.isLoggedIn());
                break;

            case INVALID:
                messageLayout.setVisibility(View.GONE);
                commentsLayout.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.GONE);

                warningLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The input shows only for a logged-in user on a post that allows comments. The container's
     * bottom margin follows it: 56 dp when the bar is shown and 0 otherwise, so the list stops
     * above the bar.
     */
    private void updateInputVisibility(boolean logon) {
        if(inputView == null)
            return;
        boolean show = logon && supportsComment;
        inputView.setVisibility(show ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) containerLayout.getLayoutParams();
        lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, show ? DensityUtils.dp2px(getActivity(), 56) : 0);
        containerLayout.setLayoutParams(lp);
    }

    /**
     * Returns "0" for null and "1000+" for anything above 1000, while 1000 itself prints as is.
     * For example, 999 gives "999" and 1001 gives "1000+".
     */
    private String formatCount(Long count) {
        long MAX = 1000;
        if (count == null) {
            return "0";
        } else if (count > MAX) {
            return "1000+";
        }
        return String.valueOf(count.longValue());
    }

    /**
     * The title is chosen first, then viewController builds the content and embed views from the
     * post. These replace the previous children of their containers. Header fields are filled only
     * when the DTO is present.
     */
    private void bindPost(Post post) {
        if (post == null) {
            return;
        }

        // A poll takes priority. After that, embedded app ids 36 and 37 each get their own title,
        // and everything else gets the general title.
        if (PostEmbedViewType.fromCode(post.getEmbedViewType()) == PostEmbedViewType.POLL) {
            setTitle(R.string.forum_post_poll);
        } else if(post.getPostDTO().getEmbeddedAppId() != null
                && post.getPostDTO().getEmbeddedAppId() == 36L) {
            setTitle(R.string.menu_new_property_repair);
        } else if(post.getPostDTO().getEmbeddedAppId() != null
                && post.getPostDTO().getEmbeddedAppId() == 37L) {
            setTitle(R.string.menu_new_advice);
        } else {
            setTitle(R.string.forum_post_general);
        }

        viewController.bindData(post);

        PostDTO dto = post.getPostDTO();
        if (dto != null) {
            String tag = dto.getTag();
            if (Utils.isNullString(tag)) {
                tagView.setVisibility(View.GONE);
            } else {
                tagView.setVisibility(View.VISIBLE);
                tagView.setText(tag);
            }

            displayNameView.setText(dto.getCreatorNickName());
            // Holds the prefix for the time when an org name is shown: "..." for names longer than
            // 16 characters, followed by a space. A 20-character name gives "... " before the
            // time, and a 10-character name gives " ".
            String blank = "";
            if (dto.getShowCreatorOrgFlag() != null
                    && dto.getShowCreatorOrgFlag().equals(TrueOrFalseFlag.TRUE.getCode())
                    && !Utils.isNullString(post.getPostDTO().getCurrentOrgName())) {
                companyView.setText(post.getPostDTO().getCurrentOrgName());
                blank = post.getPostDTO().getCurrentOrgName().length() > 16 ? "..." : "";
                blank += " ";
            }

            createTimeView.setText(blank + DateUtils.formatTimeForComment(dto.getCreateTime().getTime(), getActivity()));
            if (dto.getStickFlag() != null && dto.getStickFlag().equals(TrueOrFalseFlag.TRUE.getCode())) {
                recommendIconView.setVisibility(View.VISIBLE);
            } else {
                recommendIconView.setVisibility(View.GONE);
            }
            int padding = getResources().getDimensionPixelSize(R.dimen.sdk_spacing_xl);
            // Only the left padding is set; top and right become 0 and the bottom is kept.
            avatarView.setPadding(padding, 0, 0, avatarView.getPaddingBottom());

            RequestManager.applyPortrait(avatarView, R.drawable.user_avatar_icon, dto.getCreatorAvatarUrl());
            // Delete is visible only when the current user is the creator.
            if (UserInfoCache.getUid() == dto.getCreatorUid()) {
                deleteView.setVisibility(View.VISIBLE);
            } else {
                deleteView.setVisibility(View.GONE);
            }
            if (dto.getLikeCount() == 0) {
                likeView.setText(R.string.post_like);
            } else {
                likeView.setText(formatCount(dto.getLikeCount()));
            }

            // Uses the same rule as the click handler: a null or NONE flag shows the unselected
            // gray state.
            if (dto.getLikeFlag() == null || dto.getLikeFlag().byteValue() == PostLikeFlag.NONE.getCode()) {
                likeView.setSelected(false);
                likeView.setTextColor(ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_gray_dark));
            } else {
                likeView.setSelected(true);
                likeView.setTextColor(ContextCompat.getColor(ModuleApplication.getContext(), R.color.sdk_color_016));
            }
            // The view count uses the same cap, so 1500 views appears as 1000+ inside the format
            // string.
            browseCountView.setText(getString(R.string.post_preview_format, formatCount(dto.getViewCount())));
        }

        if (viewController.getContentView() != null) {
            contentContainer.removeAllViews();
            contentContainer.addView(viewController.getContentView());
            contentContainer.setVisibility(View.VISIBLE);
        } else {
            contentContainer.setVisibility(View.GONE);
        }

        if (viewController.getEmbedView() != null) {
            embedContainer.removeAllViews();
            embedContainer.addView(viewController.getEmbedView());
            embedContainer.setVisibility(View.VISIBLE);
        } else {
            embedContainer.setVisibility(View.GONE);
        }

        // The avatar's click listener is attached only here, so taps on the avatar do nothing
        // until a post has been bound.
        avatarView.setOnClickListener(clickListener);
        deleteView.setOnClickListener(clickListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PollSucEvent event) {
        // After a poll event, the comments reload from the first page, but only for a post that
        // allows comments.
        if (supportsComment && commentPresent != null) {
            commentPresent.clearPageAnchor();
            commentPresent.loadCommentList();
        }
    }

    /**
     * Keyboard states tracked by keyboardRunnable. DEFAULT is only the starting value, so the
     * first check always applies either EXPAND or CLOSE.
     */
    enum State {
        DEFAULT, EXPAND, CLOSE
    }

    //分享成功后通知服务端
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareEvent(ShareEvent event) {
        // Events can arrive while the host is closing, and nothing is sent then.
        if (isHostFinishing()) {
            return;
        }

        // Only status 0 is reported, and only when a post is loaded. The POST-type share command
        // wraps the post id as JSON and is sent through ShareNotifyService.
        if (event.getStatus() != 0 || post == null) {
            return;
        }

        ShareCommand cmd = new ShareCommand();
        cmd.setShareType(ShareType.POST.getCode());

        PostShareData data = new PostShareData();
        data.setPostId(post.getPostDTO().getId());
        cmd.setShareData(GsonHelper.toJson(data));
        ShareNotifyService.startService(getActivity(), GsonHelper.toJson(cmd));
    }
}
