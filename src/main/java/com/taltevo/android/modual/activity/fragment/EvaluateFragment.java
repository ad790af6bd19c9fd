/*
 * Shows the comments of a forum post and lets the user write text, image or audio replies in an
 * input dialog that is created once and reused. The post arrives as JSON in the fragment arguments
 * and is parsed in onCreate. onCreateView then builds a CommentPresent for loading and sending and
 * a CommentRecycleViewHolder that displays the presenter's list. The presenter calls back through
 * the ICommentView methods here, which forward to the holder or the dialog. EventBus links it to
 * the host screen: it posts floating-button visibility and comment-count events, and receives
 * input requests addressed to its own id.
 */
package com.taltevo.android.modual.activity.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taltevo.android.R;
import com.taltevo.android.base.BaseFragment;
import com.taltevo.android.base.BaseFragmentActivity;
import com.taltevo.android.comment.CommentPresent;
import com.taltevo.android.comment.CommentRecycleViewHolder;
import com.taltevo.android.comment.ICommentPresent;
import com.taltevo.android.comment.ICommentView;
import com.taltevo.android.core.app.ModuleApplication;
import com.taltevo.android.gallery.module.Image;
import com.taltevo.android.modual.activity.event.ActivityDetailInputEvent;
import com.taltevo.android.modual.activity.event.UpdateActivityDetailFloatingActionButtonEvent;
import com.taltevo.android.modual.activity.event.UpdateCommentCountEvent;
import com.taltevo.android.sdk.widget.dialog.ForumInputDialog;
import com.taltevo.android.utils.DensityUtils;
import com.taltevo.android.volley.vendor.tools.GsonHelper;
import com.taltevo.rest.comment.ContentType;
import com.taltevo.rest.forum.PostDTO;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EvaluateFragment extends BaseFragment implements ICommentView {

    private LinearLayout commentsLayout;
    private ForumInputDialog inputDialog;

    /**
     * Created in initViews, so it is null until onCreateView has run; every view callback and
     * event handler that uses it depends on that.
     */
    private ICommentPresent commentPresent;
    private CommentRecycleViewHolder commentRecycleViewHolder;
    private InputMethodManager inputMethodManager;
    /**
     * Parsed from the "json" argument; its owner token is handed to the presenter, so it must be
     * set before initViews runs.
     */
    private PostDTO post;

    public EvaluateFragment() {
        // Required empty public constructor
    }

    /**
     * Depends on arguments set by newInstance; without them getArguments() returns null and this
     * throws. The forum id read on the last line is discarded.
     */
    private void loadDisplayName() {
        String json = getArguments().getString("json");
        post = GsonHelper.fromJson(json, PostDTO.class);
        post.getForumId();
    }

    /**
     * Hides the floating button while the dialog is open and shows it again on every dismiss. The
     * dialog and its listeners are built only on the first call.
     */
    private void showInputDialog() {
        EventBus.getDefault().post(new UpdateActivityDetailFloatingActionButtonEvent(false));
        if (inputDialog == null) {
            inputDialog = new ForumInputDialog(this, commentsLayout);
            inputDialog.setOnForumInputListener(new ForumInputDialog.OnForumInputListener() {
                @Override
                public void sendText(String content) {
                    // Images attached in the dialog are sent together with the typed text.
                    final List<Image> list = inputDialog.getImages();
                    commentPresent.sendText(content, list);
                }

                @Override
                public void sendRecord(String content, int duration) {
                    inputDialog.dismiss();
                    // The recording path is wrapped in an Image and uploaded with the audio
                    // content-type code.
                    commentPresent.upload(ContentType.AUDIO.getCode(), new Image(content), 0);
                }
            });
            inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // An empty dismissed dialog is reset to the hint with no previews or parent
                    // comment, so the next open starts a top-level comment. Non-empty text is kept
                    // as a draft.
                    if (TextUtils.isEmpty(inputDialog.getTextContent())) {
                        inputDialog.clearInput(getString(R.string.write_comment_hint));
                        inputDialog.clearPreviewImg();
                        commentPresent.clearParentComment();
                    }

                    EventBus.getDefault().post(new UpdateActivityDetailFloatingActionButtonEvent(true));
                }
            });
        }
        inputDialog.show();
        inputDialog.showKeyBoard();
    }

    /**
     * Stores the raw JSON under "json", the key loadDisplayName reads back.
     */
    public static EvaluateFragment newInstance(String json) {
        EvaluateFragment fragment = new EvaluateFragment();
        Bundle args = new Bundle();
        args.putString("json", json);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void dismissProgress() {
        ((BaseFragmentActivity) getActivity()).hideProgress();
    }

    @Override
    public void focusReplyComment(CharSequence nickName) {
        // Shows the dialog first so it exists, then passes the nickname to clearInput where other
        // callers pass the hint string.
        showInputDialog();
        inputDialog.clearInput(nickName.toString());
        inputDialog.clearPreviewImg();
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public String getCameraPicturePath() {
        // Reads from the dialog, so this relies on showInputDialog having run at least once.
        return inputDialog.getCameraPicturePath();
    }

    @Override
    public void inputReset() {
        // Resets the dialog to an empty top-level comment, with the hint text and no parent
        // comment.
        inputDialog.dismiss();
        inputDialog.clearInput(getString(R.string.write_comment_hint));
        commentPresent.clearParentComment();
    }

    public boolean isShowInputDialog() {
        return inputDialog != null && inputDialog.isShowing();
    }

    @Override
    public void notifyDataSetChanged() {
        commentRecycleViewHolder.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityDetailInputEvent(ActivityDetailInputEvent event) {
        if (event == null) {
            return;
        }
        // Events carry a target id, and only the fragment whose id matches opens its dialog, as a
        // fresh top-level comment.
        if (getId() == event.getId()) {
            if (inputDialog != null) {
                inputDialog.clearInput(getString(R.string.write_comment_hint));
            }
            commentPresent.clearParentComment();
            showInputDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter sees results before the superclass does.
        commentPresent.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadDisplayName();
        inputMethodManager = (InputMethodManager) ModuleApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evaluate, container, false);
        initViews(view);
        commentPresent.loadCommentList();
        // The check avoids registering twice, which EventBus rejects; onDestroyView unregisters,
        // so a recreated view registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Loads more only when the top of the last visible item is within the screen. With a display
     * height of 1920, an item at y=1800 triggers loading and one at y=2000 does not.
     */
    public void onLoadMore() {
        if (commentRecycleViewHolder != null && commentRecycleViewHolder.getLastVisibleItemView() != null) {
            int[] location = new int[2];
            commentRecycleViewHolder.getLastVisibleItemView().getLocationOnScreen(location);
            if (location[1] <= DensityUtils.displayHeight(getActivity())) {
                commentRecycleViewHolder.onLoadMore();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (null == inputDialog) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // The dialog handles the permission result first; when it reports it as handled, the
        // superclass is not called.
        if (inputDialog.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        commentRecycleViewHolder.setHasMore(hasMore);
    }

    @Override
    public void setLoading(boolean loading) {
        commentRecycleViewHolder.setLoading(loading);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
    }

    @Override
    public void showEmptyView(boolean show) {
        commentRecycleViewHolder.showEmptyView(show);
    }

    @Override
    public void showPreviewImg(List<Image> images) {
        if (inputDialog != null) {
            inputDialog.showPreviewImg(images);
            inputDialog.inputHideAll();
            inputDialog.inputRevert();
            // Focus is set 80 ms later, after the preview and input-panel changes just made.
            inputDialog.getEditText().postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputDialog.setFocusEdit();
                }
            }, 80);
        }
    }

    @Override
    public void showProgressMsg(String msg) {
        ((BaseFragmentActivity) getActivity()).showProgress(msg);
    }

    @Override
    public void updateCommentCount(long totalCount) {
        // A count of zero or less shows the empty view, and the count is broadcast to whoever
        // shows it elsewhere.
        showEmptyView(totalCount<=0);
        EventBus.getDefault().post(new UpdateCommentCountEvent(totalCount));
    }

    private void initViews(View view) {
        commentsLayout = (LinearLayout) view.findViewById(R.id.layout_comments);

        // The presenter must exist before the holder, because the holder takes the presenter's
        // list and click listeners.
        commentPresent = new CommentPresent((BaseFragmentActivity) getActivity(), this);
        commentPresent.setOwnToken(post.getOwnerToken()); //用于判断评论是否自己发的
        commentRecycleViewHolder = new CommentRecycleViewHolder(getActivity(), commentsLayout);
        // The holder shows the presenter's own list object, so presenter updates appear after
        // notifyDataSetChanged.
        commentRecycleViewHolder.setData(commentPresent.getList());
        commentRecycleViewHolder.setNestedScrollingEnabled(false);
        commentRecycleViewHolder.setOnLoadMoreListener(new CommentRecycleViewHolder.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Load-more reuses the same call as the first load, so paging state lives in the
                // presenter.
                commentPresent.loadCommentList();
            }
        });
        commentRecycleViewHolder.setOnItemClickListener(commentPresent.getItemClickListener());
        commentRecycleViewHolder.setOnItemLongClickListener(commentPresent.getItemLongClickListener());
    }

}
